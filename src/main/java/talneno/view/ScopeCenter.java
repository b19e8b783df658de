/*
 * Vertical layout with an optional scope node on top followed by a separator, and a center node
 * below that takes all extra height. Setters remove the old node before adding the new one, so the
 * scope stays at index 0 and its separator at index 1.
 */
package talneno.view;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Separator;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ScopeCenter extends VBox implements View {
    
    private Controller controller=null;
    
    private Node scope = null;
    private Node center = null;
    private Separator separator;

    public ScopeCenter() {
        super();
        setPadding(new Insets(3));
    }
    
    public Controller getController() {
        return controller;
    }

    public void setController(Controller controller) {
        // setView runs before the field changes, so it still sees the previous controller through
        // getController and clears that controller's view.
        controller.setView(this);
        this.controller = controller;
    }
    
    public Node getCenter() {
        return center;
    }

    public void setCenter(Node center) {
        if (this.center!=null) {
            getChildren().remove(this.center);
        }
        if (center!=null) {
            // The center is appended, so it ends up below the scope and separator whichever setter
            // runs first.
            getChildren().add(center);
            setVgrow(center,Priority.ALWAYS);
        }
        this.center = center;
    }

    public Node getScope() {
        return scope;
    }

    public void setScope(Node scope) {
        if (this.scope!=null) {
            getChildren().remove(this.scope);
            getChildren().remove(separator);
        }
        if (scope!=null) {
            getChildren().add(0,scope);
            setVgrow(scope, Priority.NEVER);
            // A new separator is built each time a scope is set; the old one was removed above.
            separator = new Separator(Orientation.HORIZONTAL);
            getChildren().add(1,separator);
        }
        this.scope = scope;
    }
    
}
