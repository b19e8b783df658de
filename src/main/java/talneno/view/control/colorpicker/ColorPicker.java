/*
 * Shows a popup grid of 24 clickable color swatches and records which one the user clicks. The
 * constructor builds a 4x6 grid from the palette. Each swatch's click handler stores its parsed
 * color in selectedColor and hides the popup. The caller reads the choice back through
 * getSelectedColor. A static reference shared by every instance makes each show overload hide the
 * previously shown picker first, so at most one picker is on screen at a time.
 */
package talneno.view.control.colorpicker;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.Popup;
import javafx.stage.Window;

public class ColorPicker extends Popup {

    /**
     * Shared by all instances and holds the last picker shown; it is not cleared on hide, so a
     * later show may call hide on a picker that is already hidden.
     */
    private static ColorPicker currentShowing = null;
    private GridPane colorGrid = new GridPane();
    /**
     * Null until a swatch is clicked; it keeps the last pick across repeated showings.
     */
    private Color selectedColor = null;

    /**
     * Holds 24 name/hex pairs, exactly filling the 4x6 grid; only the name at index 0 is read,
     * both for the CSS style and for Color.valueOf.
     */
    private static final String[][] webPalette
            = {{"silver", "#c0c0c0"}, {"gainsboro", "#dcdcdc"}, {"gold", "#ffd700"}, {"antiquewhite", "#faebd7"},
            {"blanchedalmond", "#ffebcd"}, {"cornsilk", "#fff8dc"}, {"bisque", "#ffe4c4"}, {"burlywood", "#deb887"},
            {"aquamarine", "#7fffd4"}, {"cyan", "#00ffff"}, {"mediumturquoise", "#48d1cc"}, {"cornflowerblue", "#6495ed"},
            {"steelblue", "#4682b4"}, {"darkblue", "#00008b"}, {"blueviolet", "#8a2be2"}, {"chartreuse", "#7fff00"},
            {"darkcyan", "#008b8b"}, {"cadetblue", "#5f9ea0"}, {"coral", "#ff7f50"}, {"crimson", "#dc143c"},
            {"brown", "#a52a2a"}, {"darkgoldenrod", "#b8860b"}, {"chocolate", "#d2691e"}, {"gray", "#808080"}};

    public ColorPicker() {
        // Row-major index into webPalette: cell (r, c) reads entry r*6+c, e.g. r=1, c=2 gives
        // entry 8, "aquamarine".
        int currentColor = 0;
        // Build grid 4x6 based on webPalette
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 6; c++) {
                // A fresh variable on each iteration, so every anonymous handler captures its own
                // swatch's name.
                String colorName = webPalette[currentColor][0];
                StackPane currentPane = new StackPane();
                currentPane.setStyle("-fx-background-color: " + colorName);
                colorGrid.add(currentPane, c, r);
                // Lets the cells expand to take up the grid's space instead of staying at their
                // empty-pane size.
                GridPane.setHgrow(currentPane, Priority.ALWAYS);
                GridPane.setVgrow(currentPane, Priority.ALWAYS);
                // Select color & hide popup
                currentPane.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        // Parses the same CSS color name used for the swatch background, so the
                        // returned Color matches what was displayed.
                        selectedColor = Color.valueOf(colorName);
                        hide();
                    }
                });
                currentColor++;
            }
        }
        // Configure grid pane
        colorGrid.setStyle("-fx-background-color: dimgray ; -fx-border-width: 1 ; -fx-border-color:black");
        colorGrid.setGridLinesVisible(false);
        colorGrid.setHgap(1);
        colorGrid.setVgap(1);
        // USE_PREF_SIZE ties min and max to the 250x150 preferred size.
        colorGrid.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        colorGrid.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        colorGrid.setPrefSize(250, 150);
        // Add shadow
        colorGrid.setEffect(new DropShadow(5, 3, 3, Color.GRAY));
        getContent().add(colorGrid);
    }

    public Color getSelectedColor() {
        return selectedColor;
    }

    // Supports one popup showing at the same time
    @Override
    public void show(Window window) {
        // Hides the previous picker before replacing the shared reference; without this, two
        // pickers could stay open.
        if (currentShowing != null) {
            currentShowing.hide();
        }
        currentShowing = this;
        super.show(window);
    }

    // Supports one popup showing at the same time
    @Override
    public void show(Node node, double anchorX, double anchorY) {
        if (currentShowing != null) {
            currentShowing.hide();
        }
        currentShowing = this;
        super.show(node, anchorX, anchorY);
    }

    // Supports one popup showing at the same time
    @Override
    public void show(Window window, double anchorX, double anchorY) {
        if (currentShowing != null) {
            currentShowing.hide();
        }
        currentShowing = this;
        super.show(window, anchorX, anchorY);
    }

    /**
     * Resizes the inner grid, replacing the 250x150 default; because min and max are tied to the
     * preferred size, this alone also changes them unless setMinSize or setMaxSize are called.
     */
    public void setPrefSize(double width, double height) {
        colorGrid.setPrefSize(width, height);
    }

    public void setMinSize(double width, double height) {
        colorGrid.setMinSize(width, height);
    }

    public void setMaxSize(double width, double height) {
        colorGrid.setMaxSize(width, height);
    }

}
