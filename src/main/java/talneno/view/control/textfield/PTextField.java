package talneno.view.control.textfield;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;

/**
 * Text field that vets edits against an optional pattern and validates on action, either reporting
 * the error or reverting the text.
 */
public class PTextField extends TextField {

    /**
     * Returns null for valid text, otherwise an error message.
     */
    public static interface PTextFieldValidator {

        public String isValid(String text);
    }
    protected boolean autoCorrect = false;
    protected ReadOnlyStringWrapper errorProperty = new ReadOnlyStringWrapper(null);
    protected Pattern pattern;
    protected PTextFieldValidator validator;
    private String oldText;
    private EventHandler<ActionEvent> userOnAction = null;

    /**
     * Creates a new PTextField.
     */
    public PTextField() {
        // On a validator error, autoCorrect restores the text captured when focus was last gained;
        // otherwise the message goes to the error property, which a valid text clears. The user's
        // handler runs in every case.
        EventHandler<ActionEvent> pTextAction = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                String error = validator != null ? validator.isValid(getText()) : null;
                if (error != null) {
                    if (autoCorrect) {
                        PTextField.this.setText(oldText);
                        errorProperty.set(null);
                    } else {
                        errorProperty.set(error);
                    }
                } else {
                    errorProperty.set(null);
                }
                if (userOnAction != null) {
                    userOnAction.handle(t);
                }
            }
        };
        // Any handler set is stored as userOnAction and replaced by pTextAction; the identity
        // check ends the recursion caused by that replacement.
        onActionProperty().addListener(new ChangeListener<EventHandler<ActionEvent>>() {
            // ChangeListener -> OnAction of control, force to replace with pTextAction

            @Override
            public void changed(ObservableValue<? extends EventHandler<ActionEvent>> ov, EventHandler<ActionEvent> t, EventHandler<ActionEvent> newEv) {
                if (newEv != pTextAction) {
                    userOnAction = newEv;
                    PTextField.this.onActionProperty().set(pTextAction);
                }
            }
        });
        // Installed from the start, so the validator runs even when no handler is ever set.
        onActionProperty().set(pTextAction);
        // Focus loss with changed text fires the action, so validation also happens without Enter.
        focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldV, Boolean newV) {
                if (newV) {
                    oldText = PTextField.this.getText();
                } else {
                    if (!PTextField.this.getText().equals(oldText)) {
                        if (PTextField.this.getOnAction() != null) {
                            PTextField.this.getOnAction().handle(new ActionEvent());
                        }
                    }
                }
            }
        });
    }

    public boolean isAutoCorrect() {
        return autoCorrect;
    }

    public void setAutoCorrect(boolean autoCorrect) {
        this.autoCorrect = autoCorrect;
    }

    public ReadOnlyStringProperty getError() {
        return errorProperty.getReadOnlyProperty();
    }

    public PTextFieldValidator getValidator() {
        return validator;
    }

    public void setValidator(PTextFieldValidator validator) {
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
        this.pattern = Pattern.compile(pattern);
    }

    /**
     * Example with pattern ^[0-9]{0,3}$: text "12", inserting "3" gives "123" and is kept;
     * inserting another digit gives "1234" and is rejected.
     */
    @Override
    public void replaceText(int start, int end, String text) {
        boolean patternOK = true;

        if (pattern != null) {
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
