/*
 * Two-method contract through which a controller and its view are paired.
 */
package talneno.view;

public interface View {    
    public Controller getController();
    public void setController(Controller controller);
}
