/*
 * A password field that drops any edit whose resulting text would not fully match an optional
 * regex, and on each action runs an optional validator, emptying the text when it reports an
 * error. The validator and the handler a caller sets both run through one internal action handler.
 * A listener on onAction moves any handler the caller sets into a private slot and puts the
 * internal handler back, so setOnAction still works. Gaining focus records the text, and losing
 * focus with a changed text fires the action as if Enter were pressed.
 */
package talneno.view.control.textfield;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.PasswordField;

public class PPasswordField extends PasswordField {

    /**
     * Exposed only as a read-only view through getError.
     */
    protected ReadOnlyStringWrapper errorProperty = new ReadOnlyStringWrapper(null);
    protected Pattern pattern;
    protected PTextField.PTextFieldValidator validator;
    private EventHandler<ActionEvent> userOnAction = null;
    private String oldText;

    /**
     * Creates a new PPasswordField.
     */
    public PPasswordField() {
        EventHandler<ActionEvent> pTextAction = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                // A validator reports an error by returning any non-null string and success by
                // returning null; with no validator every text is accepted.
                String error = validator != null ? validator.isValid(getText()) : null;
                if (error != null) {
                    setText("");
                }
                if (userOnAction != null) {
                    userOnAction.handle(t);
                }
            }
        };
        onActionProperty().addListener(new ChangeListener<EventHandler<ActionEvent>>() {
            // ChangeListener -> OnAction of control, force to replace with pTextAction

            @Override
            public void changed(ObservableValue<? extends EventHandler<ActionEvent>> ov, EventHandler<ActionEvent> t, EventHandler<ActionEvent> newEv) {
                // Putting pTextAction back below fires this listener again with newEv equal to
                // pTextAction, and this check ends that second call. Setting null stores null as
                // the user handler and still keeps the internal one installed.
                if (newEv != pTextAction) {
                    userOnAction = newEv;
                    PPasswordField.this.onActionProperty().set(pTextAction);
                }
            }
        });
        // Installed from the start, so the validator runs even when no handler is ever set.
        onActionProperty().set(pTextAction);
        focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldV, Boolean newV) {
                // On focus gain the text is saved; on focus loss it is compared with that
                // snapshot, so focus passing through without an edit fires nothing.
                if (newV) {
                    oldText = PPasswordField.this.getText();
                } else {
                    if (!PPasswordField.this.getText().equals(oldText)) {
                        // After the constructor this is always pTextAction, so leaving focus runs
                        // the same validation as Enter.
                        if (PPasswordField.this.getOnAction() != null) {
                            PPasswordField.this.getOnAction().handle(new ActionEvent());
                        }
                    }
                }
            }
        });
    }

    public ReadOnlyStringProperty getError() {
        return errorProperty.getReadOnlyProperty();
    }

    public PTextField.PTextFieldValidator getValidator() {
        return validator;
    }

    public void setValidator(PTextField.PTextFieldValidator validator) {
        this.validator = validator;
    }

    /**
     * @return Pattern pattern of this TextField
     */
    public Pattern getPattern() {
        return pattern;
    }

    /**
     * To set a pattern for this TextField
     *
     * @param pattern
     */
    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    /**
     * To set a pattern for this TextField
     *
     * @param pattern
     */
    public void setPattern(String pattern) {
        // Pattern.compile throws PatternSyntaxException on bad syntax, leaving the previous
        // pattern in place.
        this.pattern = Pattern.compile(pattern);
    }

    @Override
    public void replaceText(int start, int end, String text) {
        boolean patternOK = true;

        if (pattern != null) {
            // The whole candidate text must match, not just the inserted piece. With ^[0-9]{0,3}$
            // and text "12", typing "a" at 2 gives "12a", which fails, so the edit is silently
            // dropped.
            StringBuilder sb = new StringBuilder(getText());
            String newText = sb.replace(start, end, text).toString();
            Matcher match = pattern.matcher(newText);
            patternOK = match.matches();
        }

        if (patternOK) {
            super.replaceText(start, end, text);
        }
    }

}
