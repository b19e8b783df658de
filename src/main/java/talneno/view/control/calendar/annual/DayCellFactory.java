package talneno.view.control.calendar.annual;

/**
 * Interfaz que se usa para construir celdas para el calendario anual
 */
public interface DayCellFactory {
	/**
	 * Método en el que se construyen celdas para un calendario anual
	 * 
	 * @param row Objeto MonthRow en el que se cerá incluida la celda
	 * @param day Dia correspondiente a la celda
	 * @return El objeto DayCell con las características requeridas y listo para ser agregado 
	 */
	public DayCell getCell(MonthRow row,int day);
}
