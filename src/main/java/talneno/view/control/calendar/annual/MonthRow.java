package talneno.view.control.calendar.annual;

import java.util.Stack;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

import org.joda.time.LocalDate;

/**
 * Clase que representa una fila de un calendario anual con los días de un mes concreto
 * 
 *
 * El número de días a mostrar es variable según el mes y el año.
 */
public class MonthRow extends Pane{
	/**
	 * A horizontal band holding one cell per day of the month. Its x offset puts day 1 under its
	 * weekday column.
	 */
	private YearCalendarD yearCalendar;
	private int month;
	public LocalDate startDate;
	/**
	 * Propiedad usada internamente
	 * 
	 * Este atributo se usa internamente.
	 */
	public SimpleIntegerProperty startDayOfWeek = new SimpleIntegerProperty();
	/**
	 * Propiedad usada internamente
	 * 
	 * Este atributo se usa internamente.
	 */
	public SimpleIntegerProperty endDayOfMonth = new SimpleIntegerProperty();
	/**
	 * Cells taken out when the month shrinks. They are pushed from the last day downward, so
	 * popping re-adds them in ascending order and children stay days 1..n.
	 */
	protected Stack<DayCell> dayCellPaneCache = new Stack<DayCell>();
	
	/**
	 * Constructor de la clase
	 * 
	 * @param initYearCalendar Calendario donde se encontrará la clase
	 * @param initMonth Mes correspondiente a la fila del calendario
	 */
	public MonthRow(YearCalendarD initYearCalendar,int initMonth){
		yearCalendar = initYearCalendar;
		month = initMonth;
		
		//Por defecto, su ancho, alto y posición dependen del mes al que representan y del calendario al
		//que pertenecen
		setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        // The row is two horizontal strokes shorter than rowHeight.
        prefHeightProperty().bind(yearCalendar.rowHeight.subtract(yearCalendar.horizontalStrokeWidth.multiply(2)));//Tiene dos horizontalStroke menos, uno abajo y otro arriba
        // For example, 30 days with 20 px columns and a 0.5 px stroke gives 599.5 px.
        prefWidthProperty().bind(endDayOfMonth.multiply(yearCalendar.columnWidth).subtract(yearCalendar.verticalStrokeWidth));
        // Monday is column 0. A month starting on Wednesday (3) is shifted two columns right.
        layoutXProperty().bind(startDayOfWeek.subtract(1).multiply(yearCalendar.columnWidth).add(yearCalendar.verticalStrokeWidth.divide(2)));
        // For example, March with 40 px rows and a 1 px stroke starts at 80 + 1.5 = 81.5.
        layoutYProperty().bind(yearCalendar.rowHeight.multiply(month-1).add(yearCalendar.horizontalStrokeWidth.multiply(1.5)));
        setStyle("-fx-background-color:rgb(0,128,0,0.2)");
        
        //Cuando cambia el año se cambia el día de comienzo de mes (ya que puede variar) y cuáles serán los últimos días
        yearCalendar.yearProperty.addListener(new ChangeListener<Integer>() {
			@Override
			public void changed(ObservableValue<? extends Integer> observable,
					Integer oldV, Integer newV) {
				// Runs on the first year set, from null, and on year changes. It then recomputes
				// the weekday offset and month length, then resizes the cell list.
				if (oldV != null && oldV!=newV || oldV==null && newV!=null){
		        	startDate = new LocalDate(newV,month,1);
		    		startDayOfWeek.set(startDate.dayOfWeek().get());
		    		// Last day of the month in that year. For example, February 2024 gives 29.
		    		endDayOfMonth.set(startDate.dayOfMonth().withMaximumValue().dayOfMonth().get());
		    		build();
				}
			}
		});
        
        //Si cambia la factoria de celdas hay que volver a construir las celdas para ponerle las nuevas
        yearCalendar.getDayCellFactoryProperty().addListener(new ChangeListener<DayCellFactory>(){
            @Override
            public void changed(ObservableValue<? extends DayCellFactory> observable,
                    DayCellFactory oldFactory, DayCellFactory newFactory){
                getChildren().clear();
                // Always creates 31 cells. build then trims them to the month length, sending the
                // rest to the cache.
                for (int i=0;i<31;i++){
                	getChildren().add(MonthRow.this.yearCalendar.getDayCellFactory().getCell(MonthRow.this,i+1));
                }
            	build();
            }
        });
	}
	
	/**
	 * Método en el que se pide una celda en concreto
	 * 
	 * @param day El día correspondiente a la celda
	 * @return El objeto DayCell que representa al día solicitado
	 */
	public DayCell getCell(int day){
		// Only the upper bound is checked, so day must be at least 1.
		if (day<=getChildren().size()){
			return (DayCell)getChildren().get(day-1);
		}
		return null;
	}
	
	/**
	 * Método en el que se solicita el mes correspondiente a esta fila
	 * 
	 * @return El mes de la fila
	 */
	public int getMonth(){
		return month;
	}
	
	/**
	 * Método en el que se solicita el calendario al que pertenece la fila
	 * 
	 * @return El calendario en el que está la fila
	 */
	public YearCalendarD getYearCalendar(){
		return yearCalendar;
	}

	/**
	 * Brings the child count to endDayOfMonth. For example, 31 cells in April removes day 31 to
	 * the cache. Growing pops from the cache, which must hold enough cells or pop throws.
	 */
	private void build() {
		int currentSize = getChildren().size();
		int difference = getChildren().size() - endDayOfMonth.get();
		if (difference > 0) {//Si hay menos días de los actuales en la fila, sobrarán nodos
			for (int i = currentSize-1; i>=currentSize - difference; i--) {
				dayCellPaneCache.push((DayCell) getChildren().remove(i));
			}
		}else if (difference < 0) {//Si hacen falta más, habrá que añadirlos desde el cache
			for (int i = difference; i < 0; i++) {
				getChildren().add(dayCellPaneCache.pop());
			}
		}
	}
	
	/**
	 * Método usado para borrar los datos del Node.
	 * 
	 * Este método se encarga de eliminar toda la información que pudiera tener el Node
	 */
	public void clear(){
		// Both parked and visible cells are cleared.
		for (DayCell cell:dayCellPaneCache){
			cell.clear();
		}
		for (Node n:getChildren()){
			if (n instanceof DayCell){
				((DayCell)n).clear();
			}
		}
	}
}
