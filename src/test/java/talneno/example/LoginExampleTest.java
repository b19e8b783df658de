/*
 * Runs LoginExample on the JavaFX thread through Fx. A wrong password leaves the dialog attached
 * to the grid, while the printed login detaches it and leaves the toolbar enabled.
 */
package talneno.example;

import static org.junit.Assert.*;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.junit.Test;

import talneno.Fx;
import talneno.database.TestFactory;
import talneno.view.applicationgrid.ApplicationGrid;

public class LoginExampleTest {

    /**
     * Relies on the order of the dialog's GridPane: children 0 and 1 are the two text fields, and
     * child 3 is the button that gets fired. Call this on the FX thread.
     */
    static void login(LoginExample example, String user, String password) {
        GridPane fields = (GridPane) example.dialog.getContentPane().getCenter();
        ((TextField) fields.getChildren().get(0)).setText(user);
        ((TextField) fields.getChildren().get(1)).setText(password);
        ((Button) fields.getChildren().get(3)).fire();
    }

    @Test
    public void thePrintedLoginClosesTheDialog() throws Exception {
        TestFactory.shared();
        LoginExample example = Fx.call(LoginExample::new);
        Fx.run(() -> {
            example.start(new Stage());
            assertTrue(ApplicationGrid.currentApplicationGrid.getChildren().contains(example.dialog.getMainStackPane()));
            login(example, LoginExample.USER, "wrong");
        });
        // Gives the wrong login time to act before checking that the dialog is still on the grid.
        Thread.sleep(500);
        assertSame(ApplicationGrid.currentApplicationGrid, Fx.call(() -> example.dialog.getParent()));
        Fx.run(() -> login(example, LoginExample.USER, LoginExample.PASSWORD));
        // Polls from the test thread for up to 3000 ms, checking the dialog's parent on the FX
        // thread each time.
        Fx.waitFor(() -> example.dialog.getParent() == null, 3000);
        assertFalse(Fx.call(() -> ApplicationGrid.currentApplicationGrid.getToolbarStackPane().isDisabled()));
    }
}
