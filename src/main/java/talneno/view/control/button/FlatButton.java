package talneno.view.control.button;

import javafx.scene.Node;
import javafx.scene.control.Button;

/**
 * Clase que representa un botón con forma plana
 * 
 */
public class FlatButton extends Button
{
    /**
     * Constructor de la clase
     * 
     * @param text Texto del botón
     * @param graphic Gráfico del botón 
     */
    public FlatButton(String text, Node graphic)
    {
        super(text, graphic);
        // Each constructor adds the "flat-button" style class, so the look comes entirely from a
        // stylesheet rule for that class. Without such a rule, this renders as a plain Button.
        this.getStyleClass().add("flat-button");
    }
    
    /**
     * Constructor de la clase
     * 
     * @param text Texto del botón
     */
    public FlatButton(String text)
    {
        super(text);
        this.getStyleClass().add("flat-button");
    }
    
    /**
     * Constructor de la clase
     */
    public FlatButton()
    {
        this.getStyleClass().add("flat-button");
    }
}
