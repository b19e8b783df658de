/*
 * Tests the in-scene dialogs. A Dialog shown inside a StackPane of a real stage disables the
 * existing content and adds its main pane on top at the pane's size. It fires showing, shown,
 * hiding, hidden, closing and closed events, and it is removed only when the closing event is not
 * consumed. Button and message dialogs record the chosen option and close themselves. The
 * authentication dialog passes user and password to a caller-supplied authenticator and reacts to
 * each result. Several steps finish later, so the test waits on its own thread between Fx.run
 * blocks.
 */
package talneno.view.control.dialog;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.junit.Test;

import talneno.Fx;
import talneno.view.control.dialog.AuthenticationDialog.AuthenticationResult;

public class DialogTest {

    /**
     * Builds and shows a 600×400 stage on the FX thread whose root holds one button, so tests can
     * check that the dialog disables and later restores existing content.
     */
    static StackPane shownPane() throws Exception {
        return Fx.call(() -> {
            StackPane pane = new StackPane(new Button("behind"));
            Stage stage = new Stage();
            stage.setScene(new Scene(pane, 600, 400));
            stage.show();
            return pane;
        });
    }

    @Test
    public void showHideAndCloseUnlessTheClosingIsConsumed() throws Exception {
        StackPane pane = shownPane();
        Dialog dialog = new Dialog();
        List<String> events = new ArrayList<String>();
        Fx.run(() -> {
            dialog.setOnShowing(e -> events.add("showing"));
            dialog.setOnShown(e -> events.add("shown"));
            dialog.setOnHiding(e -> events.add("hiding"));
            dialog.setOnHidden(e -> events.add("hidden"));
            dialog.setOnClosed(e -> events.add("closed"));
            dialog.setOnClosing(e -> { events.add("closing"); e.consume(); });
            dialog.show(pane);
            // While the dialog is shown, the original child is disabled and the dialog's main pane
            // is added above it, sized to the pane's 600 width.
            assertTrue(pane.getChildren().get(0).isDisabled());
            assertSame(dialog.getMainStackPane(), pane.getChildren().get(1));
            assertEquals(600, dialog.getMainStackPane().getWidth(), 0);
        });
        // shown is expected to arrive after show returns, so the test waits up to three seconds
        // before hiding.
        Fx.waitFor(() -> events.contains("shown"), 3000);
        Fx.run(() -> {
            dialog.hide();
            // hide only makes the main pane invisible. The close that follows fires closing, which
            // the handler consumes.
            assertFalse(dialog.getMainStackPane().isVisible());
            dialog.close();
        });
        // The pause gives that close time to finish if it were going to, so the next checks show
        // that consuming closing kept the dialog in the pane.
        Thread.sleep(500);
        Fx.run(() -> {
            assertSame(pane, dialog.getParent());
            assertTrue(pane.getChildren().contains(dialog.getMainStackPane()));
            // This handler does not consume the event, so the close goes through to closed.
            dialog.setOnClosing(e -> events.add("closing"));
            dialog.close();
        });
        Fx.waitFor(() -> events.contains("closed"), 3000);
        Fx.run(() -> {
            // After closing, only the original child remains and is enabled again, and the dialog
            // has no parent.
            assertEquals(1, pane.getChildren().size());
            assertFalse(pane.getChildren().get(0).isDisabled());
            assertNull(dialog.getParent());
        });
        // closing appears twice, once for the consumed attempt and once for the close that went
        // through.
        assertEquals("[showing, shown, hiding, hidden, closing, closing, closed]", events.toString());
    }

    @Test
    public void modalShadeAndShake() throws Exception {
        Fx.run(() -> {
            Dialog dialog = new Dialog();
            dialog.setModal(false);
            assertFalse(dialog.getMainStackPane().getChildren().contains(dialog.getBlockRectangle()));
            dialog.setModal(true);
            // A modal dialog puts the block rectangle first in the main pane, which places it
            // behind the other children. A non-modal dialog leaves it out.
            assertSame(dialog.getBlockRectangle(), dialog.getMainStackPane().getChildren().get(0));
            dialog.shake();
            // shake starts shakeTimeline straight away.
            assertEquals(Animation.Status.RUNNING, dialog.shakeTimeline.getStatus());
        });
    }

    @Test
    public void buttonsRecordTheOptionAndClose() throws Exception {
        StackPane pane = shownPane();
        ButtonsDialog yesNo = new ButtonsDialog("Question", ButtonsDialog.ButtonsDialogType.YES_NO);
        MessageDialog message = Fx.call(() -> new MessageDialog("Note", "Saved", ButtonsDialog.ButtonsDialogType.OK_CANCEL));
        Fx.run(() -> {
            assertEquals("Yes", yesNo.getButtons()[0].getText());
            yesNo.show(pane);
            yesNo.hide();
            yesNo.show(pane);
            // Showing, hiding and showing again still leaves a working dialog. Firing the second
            // YES_NO button records NO_OPTION.
            yesNo.getButtons()[1].fire();
            assertEquals(ButtonsDialog.ButtonsDialogOption.NO_OPTION, yesNo.getOption());
            assertEquals("Saved", message.getMessageLabel().getText());
            message.show(pane);
            message.getButtons()[1].fire();
            assertEquals(ButtonsDialog.ButtonsDialogOption.CANCEL_OPTION, message.getOption());
            // A message dialog built without a type has one button, and the CANCEL type also gives
            // one.
            assertEquals(1, new MessageDialog("Note", "Plain").getButtons().length);
            assertEquals(1, new ButtonsDialog("Cancel", ButtonsDialog.ButtonsDialogType.CANCEL).getButtons().length);
        });
        // Each fired button closes its dialog, so eventually only the original child remains,
        // enabled.
        Fx.waitFor(() -> pane.getChildren().size() == 1 && !pane.getChildren().get(0).isDisabled(), 3000);
    }

    @Test
    public void authenticationAsksTheAuthenticator() throws Exception {
        StackPane pane = shownPane();
        AuthenticationDialog dialog = Fx.call(() -> new AuthenticationDialog());
        List<String> closed = new ArrayList<String>();
        Fx.run(() -> {
            // The authenticator maps user "down" to ERROR, password "secret1" to USER_PASSWORD_OK
            // and anything else to USER_PASSWORD_INVALID, so each branch of the dialog can be
            // reached.
            dialog.setAuthenticator((user, password) -> "down".equals(user) ? AuthenticationResult.ERROR
                    : "secret1".equals(password) ? AuthenticationResult.USER_PASSWORD_OK : AuthenticationResult.USER_PASSWORD_INVALID);
            dialog.setOnClosed(e -> closed.add("closed"));
            dialog.show(pane);
            dialog.userTxt.requestFocus();
            dialog.userTxt.setText("maria");
            dialog.userTxt.fireEvent(new javafx.event.ActionEvent());
            // An action on the user field moves focus to the password field.
            assertSame(dialog.passwordTxt, pane.getScene().getFocusOwner());

            dialog.passwordTxt.setText("wrong");
            // An action on the password field submits. An invalid result sets the message and
            // starts the shake.
            dialog.passwordTxt.fireEvent(new javafx.event.ActionEvent());
            assertEquals(AuthenticationResult.USER_PASSWORD_INVALID, dialog.getResult());
            assertEquals("Invalid user or password", dialog.messageLabel.getText());
            assertEquals(Animation.Status.RUNNING, dialog.shakeTimeline.getStatus());

            dialog.userTxt.setText("down");
            dialog.connectButton.fire();
            // ERROR shows the connection message instead.
            assertEquals("Could not connect to the server", dialog.messageLabel.getText());

            dialog.userTxt.setText("maria");
            dialog.passwordTxt.setText("secret1");
            // A valid pair closes the dialog, which removes its main pane from the pane once
            // closed fires.
            dialog.connectButton.fire();
        });
        Fx.waitFor(() -> closed.size() == 1, 3000);
        assertFalse(Fx.call(() -> pane.getChildren().contains(dialog.getMainStackPane())));
    }
}
