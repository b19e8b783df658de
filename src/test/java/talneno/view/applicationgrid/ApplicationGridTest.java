/*
 * Checks that the application grid stacks toolbar, central row and bottom bar in that order. It
 * also checks that setting a central node animates it to full opacity, and that swapping in
 * another node ends with only that node present at full opacity. The waits poll from the test
 * thread because the animation plays over time on the FX thread.
 */
package talneno.view.applicationgrid;

import static org.junit.Assert.*;

import java.util.Arrays;

import javafx.scene.control.Label;

import org.junit.Test;

import talneno.Fx;

public class ApplicationGridTest {

    @Test
    public void applicationGridFadesToTheNewCentral() throws Exception {
        ApplicationGrid grid = Fx.call(() -> new ApplicationGrid());
        Label first = new Label("first");
        Label second = new Label("second");
        Fx.run(() -> {
            assertEquals(Arrays.asList(grid.getToolbarStackPane(), grid.getCentralRowStackPane(), grid.getBottombarStackPane()), grid.getChildren());
            grid.setCentral(first);
        });
        Fx.waitFor(() -> grid.centralStackPane.getChildren().contains(first) && first.getOpacity() == 1.0, 3000);
        assertEquals(1.0, Fx.call(() -> grid.centralStackPane.getOpacity()), 0.01);
        Fx.run(() -> grid.setCentral(second));
        // The wait needs both the children to be just the second node and centralInOut to have
        // stopped, so the opacity check sees the finished state.
        Fx.waitFor(() -> grid.centralStackPane.getChildren().equals(Arrays.asList(second)) && !grid.centralInOut.getStatus().equals(javafx.animation.Animation.Status.RUNNING), 3000);
        assertEquals(1.0, Fx.call(() -> second.getOpacity()), 0.01);
    }
}
