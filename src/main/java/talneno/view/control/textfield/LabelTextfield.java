/*
 * Text field whose background turns white when it becomes non-editable and returns to its
 * stylesheet look when editable again; the style changes only on a toggle, not at construction.
 */
package talneno.view.control.textfield;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

public class LabelTextfield extends TextField{
    public LabelTextfield(){
       editableProperty().addListener(new ChangeListener<Boolean>(){
            @Override
            public void changed(ObservableValue<? extends Boolean> ov,Boolean oldV,Boolean newV) {
                if(newV){setStyle("");}else{setStyle("-fx-background-color:white;");}
            }
       });
    }
}
