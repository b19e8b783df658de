/*
 * Provides a titled dialog with a right-aligned button row at the bottom of the content pane.
 * Callers either pass their own buttons or choose a standard type. For a standard type, the
 * constructor builds localized buttons whose handlers record the matching option and close the
 * dialog. The caller reads that option afterwards through getOption. setButtons replaces the whole
 * row, and the array passed to it is kept as the buttons field.
 */
package talneno.view.control.dialog;

import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

public class ButtonsDialog extends TitledDialog {

    public static enum ButtonsDialogType {

        OK, CANCEL, OK_CANCEL, YES_NO
    }

    public static enum ButtonsDialogOption {

        OK_OPTION, CANCEL_OPTION, YES_OPTION, NO_OPTION
    }
    /**
     * Null until one of the standard buttons is pressed; buttons passed in by the caller never set
     * it, and closing without a button leaves it null.
     */
    protected ButtonsDialogOption option = null;
    protected HBox buttonHBox = new HBox();
    /**
     * Stays null if no buttons are ever set, e.g. when the type constructor gets a null type.
     */
    protected Button[] buttons = null;

    // Constructor
    public ButtonsDialog(String titleText) {
        super(titleText);
        buttonHBox.setAlignment(Pos.CENTER_RIGHT);
        buttonHBox.setSpacing(3);
        buttonHBox.setPadding(new Insets(5, 0, 5, 0));
        contentPane.setBottom(buttonHBox);
    }

    // Constructor
    public ButtonsDialog(String titleText, Button... button) {
        // Runs the base constructor first so the HBox is already placed in the content pane when
        // buttons are added.
        this(titleText);
        setButtons(button);
    }

    // Constructor
    public ButtonsDialog(String titleText, ButtonsDialogType type) {
        this(titleText);
        final ResourceBundle rb = ResourceBundle.getBundle("talneno/resource/Commons");
        // The type is compared by equals from the constant side, so a null type matches no branch
        // and the dialog gets no buttons.
        if (ButtonsDialogType.OK.equals(type)) {
            Button okButton = new Button(rb.getString("ok"));
            okButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    option = ButtonsDialogOption.OK_OPTION;
                    close();
                }
            });
            setButtons(okButton);
        } else if (ButtonsDialogType.OK_CANCEL.equals(type)) {
            Button okButton = new Button(rb.getString("ok"));
            okButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    option = ButtonsDialogOption.OK_OPTION;
                    close();
                }
            });
            Button cancelButton = new Button(rb.getString("cancel"));
            cancelButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    option = ButtonsDialogOption.CANCEL_OPTION;
                    close();
                }
            });
            // The argument order is the left-to-right order, so OK appears before Cancel.
            setButtons(okButton, cancelButton);
        } else if (ButtonsDialogType.YES_NO.equals(type)) {
            Button yesButton = new Button(rb.getString("yes"));
            yesButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    option = ButtonsDialogOption.YES_OPTION;
                    close();
                }
            });
            Button noButton = new Button(rb.getString("no"));
            noButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    option = ButtonsDialogOption.NO_OPTION;
                    close();
                }
            });
            setButtons(yesButton, noButton);
        } else if (ButtonsDialogType.CANCEL.equals(type)) {
            Button cancelButton = new Button(rb.getString("cancel"));
            cancelButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    option = ButtonsDialogOption.CANCEL_OPTION;
                    close();
                }
            });
            setButtons(cancelButton);
        }
    }

    // buttonHBox getter
    public HBox getButtonHBox() {
        return buttonHBox;
    }

    // buttons getter
    public Button[] getButtons() {
        // Returns the stored array itself; editing its entries does not change what the HBox
        // shows.
        return buttons;
    }

    // buttons setter
    public final void setButtons(Button... buttons) {
        this.buttons = buttons;
        // Clearing first makes each call replace the previous row rather than append to it;
        // calling with no arguments empties the row.
        buttonHBox.getChildren().clear();
        buttonHBox.getChildren().addAll(buttons);
    }

    // option getter
    public ButtonsDialogOption getOption() {
        // Read after the dialog closes to learn which standard button was pressed.
        return option;
    }

}
