/*
 * Shows a label node centered between two horizontal separators that stretch to fill the remaining
 * width. Calling setLabel stores the node in labelProperty, whose listener rebuilds the children.
 * Until a label is first set, the box has no children at all, because the listener only runs on a
 * change.
 */
package talneno.view.control.labeledseparator;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class LabeledSeparator<T extends Node> extends HBox{
    protected Separator separatorA = new Separator(Orientation.HORIZONTAL);
    protected Separator separatorB = new Separator(Orientation.HORIZONTAL);
    protected SimpleObjectProperty<T> labelProperty = new SimpleObjectProperty<>();
    
    public LabeledSeparator(){
        setSpacing(5);
        setAlignment(Pos.CENTER);
        
        // Clears and re-adds the children on every change; a null label leaves just the two
        // separators side by side.
        labelProperty.addListener(new ChangeListener<Node>(){
            @Override
            public void changed(ObservableValue<? extends Node> observable, Node oldV, Node newV) {
                getChildren().clear();
                if(newV!=null){
                    getChildren().addAll(separatorA,newV,separatorB);
                    HBox.setHgrow(newV, Priority.NEVER);
                }else{
                    getChildren().addAll(separatorA,separatorB); 
                    
                }
            }
            
        });
        // Both separators grow equally, so the label, which never grows, stays centered.
        setHgrow(separatorA,Priority.ALWAYS);
        setHgrow(separatorB,Priority.ALWAYS);
        
    }
    
    public T getLabel(){
        return labelProperty.get();
    }
    
    public void setLabel(T node){
        labelProperty.set(node);
    }
    
}
