/*
 * Checks three colour picker behaviours. Showing a second picker hides the first. The picker's
 * grid places its colour cells at row and column indices. Clicking a cell sets that picker's
 * selected colour and closes it, while the other picker's colour stays null.
 */
package talneno.view.control.colorpicker;

import static org.junit.Assert.*;

import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.Test;

import talneno.Fx;

public class ColorPickerTest {

    @Test
    public void onePickerShowsAtATimeAndACellPicksItsColour() throws Exception {
        Fx.run(() -> {
            Stage stage = Fx.show(new StackPane());
            ColorPicker first = new ColorPicker();
            ColorPicker second = new ColorPicker();
            first.show(stage);
            second.show(stage);
            assertFalse(first.isShowing());
            assertTrue(second.isShowing());

            GridPane grid = (GridPane) second.getContent().get(0);
            // The cell at child index 9 is expected at row 1, column 3 and to pick cyan.
            Node cell = grid.getChildren().get(9);
            assertEquals(Integer.valueOf(1), GridPane.getRowIndex(cell));
            assertEquals(Integer.valueOf(3), GridPane.getColumnIndex(cell));
            Fx.click(cell, 1);
            assertEquals(Color.valueOf("cyan"), second.getSelectedColor());
            assertFalse(second.isShowing());
            assertNull(first.getSelectedColor());
        });
    }
}
