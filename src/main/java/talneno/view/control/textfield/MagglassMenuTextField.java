/*
 * A search box in which a magnifier icon, a MenuTextField and a clear icon sit in a horizontal box
 * over a rounded white rectangle that serves as the border. The box height follows the text field,
 * and the icons resize with the box. Clicking the magnifier runs the text field's action handler,
 * which by default looks up menu items for the typed text. The clear icon appears only while there
 * is text and empties the field when clicked.
 */
package talneno.view.control.textfield;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;

public class MagglassMenuTextField extends HBox{
    protected MenuTextField textField = new MenuTextField();
    /**
     * Both icons are read from the classpath when the control is built.
     */
    protected ImageView magglass = new ImageView(new Image(this.getClass().getResourceAsStream("/talneno/resource/image/magglass.png")));
    protected ImageView circle_x = new ImageView(new Image(this.getClass().getResourceAsStream("/talneno/resource/image/circle_x.png")));
    protected Rectangle backgroundRectangle = new Rectangle();
    
    public MagglassMenuTextField(){
        // The box height follows the text field's height. USE_PREF_SIZE pins the minimum and
        // maximum to that preferred height.
        prefHeightProperty().bind(textField.heightProperty());
        setMaxHeight(USE_PREF_SIZE);
        setMinHeight(USE_PREF_SIZE);
        setPadding(new Insets(1,5,0,5));
        setAlignment(Pos.CENTER);
        
        heightProperty().addListener(new ChangeListener<Number>(){
            @Override
            public void changed(ObservableValue<? extends Number> ov,Number oldV,Number newV) {
                double newVDouble = newV.doubleValue();
                // Icons are 6 pixels shorter than the box, rounded to a whole number, so a
                // 30-pixel box gives 24-pixel icons.
                magglass.setFitHeight(Math.rint(newVDouble-6));
                circle_x.setFitHeight(Math.rint(newVDouble-6));
                
            }
        });
        
        // Consumes every event whose route reaches the rectangle, so events on the bare background
        // stop there and do not continue along the event route.
        backgroundRectangle.addEventFilter(EventType.ROOT, new EventHandler() {
            @Override
            public void handle(Event event) {
                event.consume();
            }
        });
        backgroundRectangle.setSmooth(true);
        backgroundRectangle.setStrokeType(StrokeType.OUTSIDE);
        backgroundRectangle.setFill(Color.WHITE);
        backgroundRectangle.setStroke(Color.GRAY);
        backgroundRectangle.setStrokeWidth(1.5);
        backgroundRectangle.setArcHeight(15);
        backgroundRectangle.setArcWidth(15);
        // Unmanaged, so the box's layout neither positions nor sizes it; the bindings below make
        // it cover the whole box.
        backgroundRectangle.setManaged(false);
        backgroundRectangle.heightProperty().bind(this.heightProperty());
        backgroundRectangle.widthProperty().bind(this.widthProperty());
        
        // Index 0 puts it first among the children, so it is drawn behind the icons and the field.
        getChildren().add(0, backgroundRectangle);
        
        magglass.setPreserveRatio(true);
        magglass.setSmooth(true);
        magglass.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                // Calls the field's current action handler directly, the same one that pressing
                // Enter triggers.
                textField.getOnAction().handle(new ActionEvent());
            }
        });
        
        // Transparent so the rectangle shows through as the field's background.
        textField.setStyle("-fx-background-color:rgba(0,0,0,0);");
        
        textField.setMaxWidth(Double.MAX_VALUE);
        textField.setMaxHeight(USE_PREF_SIZE);
        textField.setMinHeight(USE_PREF_SIZE);
        textField.textProperty().addListener(new ChangeListener<String>(){
            @Override
            public void changed(ObservableValue<? extends String> ov, String oldV, String newV) {
                // Shows the clear icon only while the field has text.
                circle_x.setVisible(newV.length()>0);
            }
        });
        
        circle_x.setOpacity(0.5);
        circle_x.hoverProperty().addListener(new ChangeListener<Boolean>(){
            @Override
            public void changed(ObservableValue<? extends Boolean> ov,Boolean oldV,Boolean newV) {
                if(newV){circle_x.setOpacity(1.0);}else{circle_x.setOpacity(0.5);}
            }
        });
        
        
        circle_x.setPreserveRatio(true);
        circle_x.setVisible(false);
        circle_x.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                // Clearing the text also hides this icon through the text listener above.
                textField.clear();
            }
        });
        
        getChildren().addAll(magglass,textField,circle_x);
        HBox.setHgrow(textField,Priority.ALWAYS);
    }
    
    public MenuTextField getTextField(){return textField;}
    public void setMenuItemsFactory(MenuTextField.MenuItemsFactory menuItemsFactory){
        textField.setMenuItemsFactory(menuItemsFactory);
    }
    
    public MenuTextField.MenuItemsFactory getMenuItemsFactory(){
        return textField.getMenuItemsFactory();
    }
    
    
}
