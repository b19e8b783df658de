/*
 * Puts a text label in the center of the content pane of a ButtonsDialog, which receives the title
 * and the button type.
 */
package talneno.view.control.dialog;

import javafx.scene.control.Label;

public class MessageDialog extends ButtonsDialog {

    protected Label messageLabel = new Label();

    public MessageDialog(String titleText, String messageText, ButtonsDialogType type) {
        super(titleText, type);
        messageLabel.setText(messageText);

        contentPane.setCenter(messageLabel);
    }

    public MessageDialog(String titleText, String messageText) {
        // Falls back to ButtonsDialogType.OK when no type is given.
        this(titleText, messageText, ButtonsDialogType.OK);
    }

    public void setMessageText(String messageText) {
        messageLabel.setText(messageText);
    }

    public Label getMessageLabel() {
        return messageLabel;
    }
}
