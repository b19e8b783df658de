package talneno.view.control.calendar.annual;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * Clase que representa la celda de un día en el calendario anual
 * 
 * 
 * Extends StackPane para poder añadirle otros Nodes e ir creando su interfaz, por defecto tiene un Label para
 *   dar información acerca del dia
 */
public class DayCell extends StackPane {
	/**
	 * Day of the month, from 1 to 31. The cell for a day the month lacks (for example, 31 in
	 * April) stays alive and is parked in the row's cache.
	 */
	private int day;
	protected MonthRow monthRow;
	/**
	 * Text colour restored when the pointer leaves the cell. setColors resets it, so anything that
	 * changes it must keep the hover listener's style in step.
	 */
	protected String textFill = "dimgray";
	protected Label dayLabel = new Label();

	/**
	 * Constructor de la clase
	 * 
	 * @param initMonthRow Fila correspondiente al mes en el que se encuentra la celda
	 * @param initDay Número del día
	 */
	public DayCell(MonthRow initMonthRow, int initDay) {
		monthRow = initMonthRow;
		day = initDay;
		
		// Hovering turns the number bold and black. Leaving restores the font size and textFill,
		// but drops the bold.
		hoverProperty().addListener(new ChangeListener<Boolean>(){
			@Override
			public void changed(
					ObservableValue<? extends Boolean> ov, Boolean t,
					Boolean t1) {
				if (t1){
					dayLabel.setStyle("-fx-font-size:0.9em;-fx-text-fill:black;-fx-font-weight:bold");
				}else{
					dayLabel.setStyle("-fx-font-size:0.9em;-fx-text-fill:"+textFill);
				}
			}
		});
		
		//Cuando cambia el día de comienzo del mes se cambian los colores para ajustarse a los días de la semana
		monthRow.startDayOfWeek.addListener(new ChangeListener<Number>() {
			public void changed(ObservableValue<? extends Number> observable,
					Number oldV, Number newV){
				setColors();
			}
		});
		
		//Por defecto, el ancho y el alto de la celda dependen de la fila y columna donde se encuentre
		setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        prefHeightProperty().bind(monthRow.heightProperty());
        // Cells are one vertical stroke narrower than a column, leaving room for the line. For
        // example, a 20 px column with a 0.5 px stroke gives 19.5 px.
        prefWidthProperty().bind(monthRow.getYearCalendar().columnWidth.subtract(monthRow.getYearCalendar().verticalStrokeWidth));
        // The offset is relative to the MonthRow, which is already shifted by its start weekday.
        // For example, day 3 with 20 px columns and a 0.5 px stroke gives 40 - 0.25 = 39.75.
        layoutXProperty().bind(monthRow.getYearCalendar().columnWidth.multiply(day - 1).subtract(monthRow.getYearCalendar().verticalStrokeWidth.divide(2)));
        
        // Mouse events go to the cell instead of the label.
        dayLabel.setMouseTransparent(true);
        dayLabel.setText(String.valueOf(day));
        dayLabel.setMaxSize(Double.MAX_VALUE,Double.MAX_VALUE);
        // A zero minimum lets the label shrink below its text width when columns get narrow.
        dayLabel.setMinSize(0,0);
        dayLabel.setTextAlignment(TextAlignment.CENTER);
        dayLabel.setAlignment(Pos.CENTER);
        dayLabel.setStyle("-fx-font-size:0.9em;-fx-text-fill:dimgray");
        getChildren().addAll(dayLabel);
        
        setColors();
	}

	/**
	 * Método en el que se escogen los colores de la celda. Los sábados y los domingos serán blancos y
	 * el resto transparentes.
	 */
    protected void setColors() {
    	// Null while the year is unset or when the day does not exist in the month. In that case
    	// the cell keeps its previous style.
    	LocalDate date = getDate();
    	if (date!=null){
	        int dayOfWeek = getDate().dayOfWeek().get();
	        if (dayOfWeek==DateTimeConstants.SATURDAY || dayOfWeek==DateTimeConstants.SUNDAY){//Los sábados y domingos son blancos
	            setStyle("-fx-background-color:white");
	            dayLabel.setOpacity(0.7);
	        }else{
	            setStyle("-fx-background-color:transparent"); 
	            dayLabel.setOpacity(1);
	        }
	        textFill = "dimgray";
	        dayLabel.setStyle("-fx-font-size:0.9em;-fx-text-fill:"+textFill);
    	}
    }

	/**
	 * Método que devuelve el día de la celda
	 * 
	 * @return El número del día
	 */
    public int getDay() {
        return day;
    }

    /**
     * Método para obtener fecha correspondiente a la celda
     * 
     * @return La fecha o nulo en caso de no poder obtenerla
     */
    public LocalDate getDate(){
    	try{
    		// Joda rejects impossible dates, such as February 30, by throwing. The unset (null)
    		// year also fails here, when it is unboxed.
    		return new LocalDate(monthRow.getYearCalendar().getYear(),monthRow.getMonth(),getDay());
    	}catch (Exception e){
    		return null;
    	}
    }
    
    /**
     * Método usado para borrar los datos del Node.
     * 
     * Este método se encarga de eliminar toda la información que pudiera tener el Node
     */
    public void clear(){
    }
}
