package talneno.view.control.calendar.annual;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.TextAlignment;

import org.joda.time.LocalDate;

/**
 * Clase que representa en un calendario con los días y meses de un año entero en forma de tabla
 * 
 * 
 */
public class YearCalendarD extends Pane {
	/**
	 * Setting a different factory makes every MonthRow discard its cells and build 31 new ones.
	 */
	protected SimpleObjectProperty<DayCellFactory> dayCellFactoryProperty = new SimpleObjectProperty<DayCellFactory>();
	protected MonthRow[] monthRows = new MonthRow[12];
	/**
	 * Integer, not int, so it is null until the constructor sets it. getYear and getCell unbox it.
	 */
	protected SimpleObjectProperty<Integer> yearProperty = new SimpleObjectProperty<Integer>();
	protected SimpleDoubleProperty horizontalStrokeWidth = new SimpleDoubleProperty(1);
	protected SimpleObjectProperty<Paint> horizontalStroke = new SimpleObjectProperty<Paint>(Color.BLACK);
	protected SimpleDoubleProperty verticalStrokeWidth = new SimpleDoubleProperty(0.5);
	protected SimpleObjectProperty<Paint> verticalStroke = new SimpleObjectProperty<Paint>(Color.LIGHTGRAY);
	protected SimpleDoubleProperty columnWidth = new SimpleDoubleProperty();
	protected SimpleDoubleProperty columnHeaderHeight = new SimpleDoubleProperty(35);
	protected SimpleDoubleProperty rowHeaderWidth = new SimpleDoubleProperty(100);
	protected SimpleDoubleProperty rowHeight = new SimpleDoubleProperty();
	protected ImageView backwardButton = new ImageView(
			new Image(getClass().getResourceAsStream("/talneno/resource/image/previous.png")));
	protected ImageView forwardButton = new ImageView(
			new Image(getClass().getResourceAsStream("/talneno/resource/image/next.png")));
	protected Label yearLabel = new Label();
	protected HBox yearHBox = new HBox();
	protected Pane workoutsPane = new Pane();
	protected Label[] dayLabels;
	protected Label[] monthLabels;
	protected Label currentDay;
	protected Label currentMonth;
	
	/**
	 * Constructor de la clase
	 */
	public YearCalendarD() {
		// Rows must exist before the factory and year are set, so their listeners see those first
		// values and build their cells.
		for (int i = 0; i < monthRows.length; i++) {
			monthRows[i] = new MonthRow(this, i + 1);
		}
		
		// Default factory producing plain DayCells. Setting it here fills each row with 31 cells.
		dayCellFactoryProperty.set(new DayCellFactory() {
			@Override
			public DayCell getCell(MonthRow row, int day) {						
				return new DayCell(row, day);
			}
		});
		
        // Registered before the year is set so the label shows the initial year.
        yearProperty.addListener(new ChangeListener<Integer>(){
			@Override
			public void changed(ObservableValue<? extends Integer> observable,
					Integer oldV, Integer newV) {
				yearLabel.setText(String.valueOf(newV));
			}
		});
		
        // Setting the year makes every row compute its start weekday and length, and pull its
        // cells back from the cache.
        yearProperty.set(new LocalDate().getYear());//Se pone el año a año actual
        // 37 columns is 31 days plus at most 6 weekday offset. For example, width 840 with a 100
        // px header gives 20 px columns.
        columnWidth.bind(widthProperty().subtract(rowHeaderWidth).divide(37));
        // For example, height 515 with a 35 px header gives 40 px rows.
        rowHeight.bind(heightProperty().subtract(columnHeaderHeight).divide(12));
        backwardButton.setPreserveRatio(true);
        backwardButton.fitHeightProperty().bind(yearHBox.heightProperty().multiply(0.6));
        backwardButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent arg0) {
				// Going back stops once the year is negative, so -1 is the lowest reachable year.
				if (yearProperty.get() >= 0){
					yearProperty.set(yearProperty.get()-1);
				}
			}
		});
        forwardButton.setPreserveRatio(true);
        forwardButton.fitHeightProperty().bind(yearHBox.heightProperty().multiply(0.6));
        forwardButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent arg0) {
				// There is no upper bound.
				yearProperty.set(yearProperty.get()+1);
			}
		});
        yearLabel.setTextAlignment(TextAlignment.CENTER);
        yearLabel.setAlignment(Pos.CENTER);
        yearLabel.setStyle("-fx-font-size:1.1em;-fx-font-weight:bold");
        yearHBox.setSpacing(5);
        yearHBox.setAlignment(Pos.CENTER);
        yearHBox.setMaxSize(USE_PREF_SIZE,Pane.USE_PREF_SIZE);
        yearHBox.setMinSize(USE_PREF_SIZE,Pane.USE_PREF_SIZE);
        yearHBox.prefHeightProperty().bind(columnHeaderHeight.subtract(horizontalStrokeWidth.divide(2)));
        yearHBox.prefWidthProperty().bind(rowHeaderWidth.subtract(verticalStrokeWidth.divide(2)));
        yearHBox.getChildren().addAll(backwardButton,yearLabel,forwardButton);
        workoutsPane.setMaxSize(USE_PREF_SIZE,Pane.USE_PREF_SIZE);
        workoutsPane.setMinSize(USE_PREF_SIZE,Pane.USE_PREF_SIZE);
        workoutsPane.prefHeightProperty().bind(heightProperty().subtract(columnHeaderHeight));
        workoutsPane.prefWidthProperty().bind(widthProperty().subtract(rowHeaderWidth));
        workoutsPane.layoutXProperty().bind(rowHeaderWidth);
        workoutsPane.layoutYProperty().bind(columnHeaderHeight);
        // Rows live inside workoutsPane, so their layout coordinates start at its origin
        // (rowHeaderWidth, columnHeaderHeight), not at this pane's corner.
        workoutsPane.getChildren().addAll(monthRows);
        setStyle("-fx-background-color:white");
        build();
	}
	
	/**
	 * Método para construir el calendario
	 * 
	 * Se crean todos los componentes necesarios para dibujar el calendario y se añaden.
	 */
    private void build(){
    	// Every key below must exist in this bundle, or getString throws MissingResourceException.
    	ResourceBundle rb = ResourceBundle.getBundle("talneno/resource/Commons");
        ArrayList<Node> newContent = new ArrayList<>();
        Rectangle columnHeaderRectangle = new Rectangle();
        columnHeaderRectangle.setFill(Color.SILVER);
        columnHeaderRectangle.setOpacity(0.1);//Rectángulo de fondo para la cabecera superior, de alto columnHeaderHeight
        columnHeaderRectangle.heightProperty().bind(columnHeaderHeight);
        columnHeaderRectangle.widthProperty().bind(widthProperty());
        newContent.add(columnHeaderRectangle);
        Rectangle rowHeaderRectangle = new Rectangle();
        rowHeaderRectangle.setFill(Color.SILVER);
        rowHeaderRectangle.setOpacity(0.1);//Rectángulo de fondo para la parte izquierda, de ancho rowHeaderWidth
        rowHeaderRectangle.heightProperty().bind(heightProperty());
        rowHeaderRectangle.widthProperty().bind(rowHeaderWidth);
        newContent.add(rowHeaderRectangle);
        newContent.add(yearHBox);
        newContent.add(workoutsPane);
        String[] dayText = {rb.getString("mondayShort"),rb.getString("tuesdayShort"),rb.getString("wednesdayShort"),
        					rb.getString("thursdayShort"),rb.getString("fridayShort"),rb.getString("saturdayShort"),rb.getString("sundayShort")};
        // Weekday names repeat Monday to Sunday across the 37 columns. Column 0 is Monday,
        // matching MonthRow's startDayOfWeek - 1 offset.
        dayLabels = new Label[37];
        int dayTextCont = 0;
        for (int column=0;column<37;column++){
            Rectangle vLine = new Rectangle();
            vLine.setSmooth(false);//Para que no se vea borroso
            // Subtracting half the stroke centres each line on its column boundary.
            vLine.layoutXProperty().bind(rowHeaderWidth.add(columnWidth.multiply(column)).subtract(verticalStrokeWidth.divide(2)));
            vLine.fillProperty().bind(verticalStroke);
            vLine.heightProperty().bind(heightProperty());//heigth el total
            vLine.widthProperty().bind(verticalStrokeWidth);
            Label dayLabel = new Label(dayText[dayTextCont]);
            dayLabel.setTextFill(Color.BLACK);
            dayLabel.setAlignment(Pos.CENTER);
            dayLabel.setTextAlignment(TextAlignment.CENTER);
            dayLabel.layoutXProperty().bind(rowHeaderWidth.add(columnWidth.multiply(column)).subtract(verticalStrokeWidth.divide(2)));
            dayLabel.setLayoutY(0);
            dayLabel.setMaxSize(USE_PREF_SIZE,USE_PREF_SIZE);
            dayLabel.setMinSize(USE_PREF_SIZE,USE_PREF_SIZE);
            dayLabel.prefHeightProperty().bind(columnHeaderHeight.subtract(horizontalStrokeWidth.divide(2)));
            dayLabel.prefWidthProperty().bind(columnWidth);
            dayLabel.setTextOverrun(OverrunStyle.CLIP);//cortes en vez de puntos
            
            // Wraps back to Monday after Sunday, index 6.
            if (dayTextCont==6)
            	dayTextCont=0; //que vuelva a empezar en caso de que sea el domingo
            else
            	dayTextCont++;
            newContent.add(vLine);
            newContent.add(dayLabel);
            dayLabels[column] = dayLabel;
        }
        String[] monthsText = {rb.getString("january"),rb.getString("february"),rb.getString("march"),
        					   rb.getString("april"),rb.getString("may"),rb.getString("june"),rb.getString("july"),
        					   rb.getString("august"),rb.getString("september"),rb.getString("october"),rb.getString("november"),
        					   rb.getString("december")};
        monthLabels = new Label[12];
        for (int row=0;row<12;row++){
            Rectangle hLine = new Rectangle();
            hLine.setSmooth(false);//Para que no se vea borroso
            // One line sits at the top of each month row. There is no line below December.
            hLine.layoutYProperty().bind(rowHeight.multiply(row).add(columnHeaderHeight));
            hLine.fillProperty().bind(horizontalStroke);
            hLine.widthProperty().bind(widthProperty());//widtht el total
            hLine.heightProperty().bind(horizontalStrokeWidth);
            Label monthLabel = new Label(monthsText[row]);
            monthLabel.setTextFill(Color.BLACK);
            monthLabel.setAlignment(Pos.CENTER);
            monthLabel.setTextAlignment(TextAlignment.CENTER);
            monthLabel.layoutYProperty().bind(rowHeight.multiply(row).add(columnHeaderHeight));
            monthLabel.setLayoutX(0);
            monthLabel.setMaxSize(USE_PREF_SIZE,USE_PREF_SIZE);
            monthLabel.setMinSize(USE_PREF_SIZE,USE_PREF_SIZE);
            monthLabel.prefWidthProperty().bind(rowHeaderWidth.subtract(verticalStrokeWidth.divide(2)));
            monthLabel.prefHeightProperty().bind(rowHeight);
            newContent.add(monthLabel);
            newContent.add(hLine);
            monthLabels[row] = monthLabel;
        }
        // setAll replaces everything added before, so this list is the whole content of the pane.
        getChildren().setAll(newContent);
        // Keeps the rows and cells above the header rectangles and grid lines, for drawing and for
        // mouse events.
        workoutsPane.toFront();
        //Por último se añaden listeners para hacer que el día y el mes que se esta seleccionando se "pinte" de un color más oscurecido.
        //Primero se guarda los componentes para luego poder manejarlos.
        currentDay = dayLabels[0];
        currentMonth = monthLabels[0];
        workoutsPane.hoverProperty().addListener(new ChangeListener<Boolean>(){
        	@Override
        	public void changed(ObservableValue<? extends Boolean> ov, Boolean t,Boolean t1){
        		if (!t1){
		            currentDay.setStyle("-fx-background-color:transparent");
		            currentMonth.setStyle("-fx-background-color:transparent");
        		}
        	}
        });
        workoutsPane.setOnMouseMoved(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent t){
	        	currentDay.setStyle("-fx-background-color:transparent");
		        currentMonth.setStyle("-fx-background-color:transparent");
	            // Coordinates are relative to workoutsPane. For example, x = 45 with 20 px columns
	            // gives column 2.
	            int newDay=(int)(t.getX()/columnWidth.get());
	            int newMonth=(int)(t.getY()/rowHeight.get());
	            currentDay = dayLabels[newDay];
	            currentMonth = monthLabels[newMonth];
	            currentDay.setStyle("-fx-background-color:rgb(192,192,192,0.5)");//para colorear la columna y la fila concretas
	            currentMonth.setStyle("-fx-background-color:rgb(192,192,192,0.5)");
	        }
        });
    }
	
	/**
	 * Método para obtener la celda correspondiente al día dado
	 * 
	 * @param day Día que se quiere obtener la celda
	 * @return La celda del dia buscado o nulo si no existe
	 */
    public DayCell getCell(LocalDate day){
		// Returns null for dates outside the shown year. Inside it, rows hold exactly one cell per
		// existing day.
		if (day.getYear()==yearProperty.get()){
			MonthRow month = monthRows[day.getMonthOfYear()-1];
			return month.getCell(day.getDayOfMonth());
		}
		return null;
    }

    /**
     * Método para establecer la factoría de celdas
     * 
     * @param factory La factoría de celdas
     */
    public void setDayCellFactory(DayCellFactory factory){
        // Setting the instance already in use fires no change, so the rows keep their cells.
        dayCellFactoryProperty.set(factory);
    }

    /**
     * Método en el que se solicita la factoría de celdas que se está usando en el calendario
     * 
     * @return La factoría de celdas usada en el calendario
     */
    public DayCellFactory getDayCellFactory(){
        return dayCellFactoryProperty.get();
    }
    
    /**
     * Método para obtener la propiedad factoría de celdas
     * 
     * @return La propiedad factoría de celdas
     */
    protected SimpleObjectProperty<DayCellFactory> getDayCellFactoryProperty(){
        return dayCellFactoryProperty;
    }

    /**
     * Método en el que se solicita el el año que se está usando
     * 
     * @return El año que se está utilizando
     */
    public int getYear(){
    	return yearProperty.get();
    }

    /**
     * Método para obtener la propiedad año del calendario
     * 
     * @return La propiedad año
     */
    public SimpleObjectProperty<Integer> getYearProperty(){
    	return yearProperty;
    }
	
	/**
	 * Método usado para borrar los datos del Node.
	 * 
	 * Este método se encarga de eliminar toda la información que pudiera tener el Node
	 */
	public void clear(){
		// Each row clears both its visible and its cached cells.
		for (MonthRow monthRow:monthRows){
			monthRow.clear();
		}
	}
}
