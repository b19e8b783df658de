/*
 * A time editor laid out as a row holding one PTextField for each "hh", "mm" or "ss" token of a
 * colon-separated format, with ":" labels between them. The total is kept as a joda-time Seconds
 * value. setSeconds pushes the total into the fields through updateTextFields. When a field fires
 * its action (Enter, or losing focus after an edit), updateSecondsProperty parses all fields back
 * into a total and rewrites them in normalized form, and then the caller's onAction runs. All
 * fields share one editable property and one tooltip.
 */
package talneno.view.control.textfield;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

import org.joda.time.Seconds;

public class TimeTextField extends HBox {

    protected Tooltip tooltip;
    protected SimpleBooleanProperty editableProperty = new SimpleBooleanProperty(true);
    protected PTextField hourTextField;
    protected PTextField minuteTextField;
    protected PTextField secondTextField;
    /**
     * The fields are always rewritten from this total, so it is the value that matters.
     */
    protected Seconds seconds = Seconds.seconds(0);
    /**
     * Kept here rather than on any child, and fired only after seconds has been recomputed.
     */
    protected EventHandler<ActionEvent> onAction;

    public TimeTextField(String timeFormat, Seconds sec) {
        super();
        this.setFillHeight(true);
        this.setAlignment(Pos.CENTER);
        this.setStyle("-fx-background-color:white ; "
                + "-fx-background-radius: 4 ; "
                + "-fx-border-width:1 ; "
                + "-fx-border-color:cornflowerblue ; "
                + "-fx-border-radius:4");
        this.setSpacing(1);
        // No fields exist yet, so this only stores the value; setTimeFormat then builds the fields
        // and fills them from it.
        setSeconds(sec);
        setTimeFormat(timeFormat);
    }

    public TimeTextField() {
        // getBundle throws MissingResourceException if the bundle or the "timeFormat" key is
        // absent.
        this(ResourceBundle.getBundle("talneno/resource/Commons").getString("timeFormat"),
                Seconds.seconds(0));
    }

    /**
     * The tooltip is stored so that fields built later by setTimeFormat receive it too.
     */
    public final void setTooltip(Tooltip tltp) {
        tooltip = tltp;
        if (hourTextField != null) {
            hourTextField.setTooltip(tltp);
        }
        if (minuteTextField != null) {
            minuteTextField.setTooltip(tltp);
        }
        if (secondTextField != null) {
            secondTextField.setTooltip(tltp);
        }
    }

    public EventHandler<ActionEvent> getOnAction() {
        return onAction;
    }

    public void setOnAction(EventHandler<ActionEvent> onAction) {
        this.onAction = onAction;
    }

    private void fireOnAction() {
        if (onAction != null) {
            onAction.handle(new ActionEvent());
        }
    }

    public final void setTimeFormat(String timeFormat) {
        // Rebuilding discards the old fields and their handlers, but the stored seconds are kept
        // and shown again at the end.
        this.getChildren().clear();
        hourTextField = null;
        minuteTextField = null;
        secondTextField = null;
        // Tokens other than hh, mm and ss add nothing. A repeated token adds another field, and
        // the reference points to the last one.
        StringTokenizer timeTokenizer = new StringTokenizer(timeFormat, ":");
        while (timeTokenizer.hasMoreTokens()) {
            String token = timeTokenizer.nextToken();
            if ("hh".equals(token)) {
                hourTextField = new PTextField();
                hourTextField.setAlignment(Pos.CENTER);
                hourTextField.editableProperty().bind(editableProperty);
                // At most three digits are allowed, including none. An empty field fails parseInt
                // in updateSecondsProperty and falls back to the current value.
                hourTextField.setPattern("^[0-9]{0,3}$");
                hourTextField.setText("00");                
                hourTextField.setStyle("-fx-background-color:transparent");
                hourTextField.setPrefColumnCount(3);
                if (tooltip != null) {
                    hourTextField.setTooltip(tooltip);
                }
                // PTextField stores this as its user handler behind its own action handler. No
                // validator is set here, so only this handler does work.
                hourTextField.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        updateSecondsProperty();
                        fireOnAction();
                    }
                });
                this.getChildren().add(hourTextField);
            } else if ("mm".equals(token)) {
                minuteTextField = new PTextField();
                minuteTextField.setAlignment(Pos.CENTER);
                minuteTextField.editableProperty().bind(editableProperty);
                minuteTextField.setPattern("^[0-9]{0,3}$");
                minuteTextField.setText("00");                
                minuteTextField.setStyle("-fx-background-color:transparent");
                minuteTextField.setPrefColumnCount(3);
                if (tooltip != null) {
                    minuteTextField.setTooltip(tooltip);
                }
                minuteTextField.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        updateSecondsProperty();
                        fireOnAction();
                    }
                });
                this.getChildren().add(minuteTextField);
            } else if ("ss".equals(token)) {
                secondTextField = new PTextField();
                secondTextField.setAlignment(Pos.CENTER);
                secondTextField.editableProperty().bind(editableProperty);
                secondTextField.setPattern("^[0-9]{0,3}$");
                secondTextField.setText("00");                
                secondTextField.setStyle("-fx-background-color:transparent");
                secondTextField.setPrefColumnCount(3);
                if (tooltip != null) {
                    secondTextField.setTooltip(tooltip);
                }
                secondTextField.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        updateSecondsProperty();
                        fireOnAction();
                    }
                });
                this.getChildren().add(secondTextField);
            }
        }
        // put a ":" label between each pair of fields
        for (int i = 1; i < this.getChildren().size(); i += 2) {
            this.getChildren().add(i, new Label(":"));
        }
        updateTextFields();
    }

    protected void updateTextFields() {
        // The leading field present takes all higher units. With 3725 s and all three fields,
        // hour=1, min=(3725-3600)/60=2, sec=5, shown as "01","02","05". With only mm:ss the same
        // total shows "62","05". With hh:ss it shows "01","125".
        if (hourTextField != null && minuteTextField != null && secondTextField != null) {
            int hour = seconds.getSeconds() / 3600;
            int min = (seconds.getSeconds() - hour * 3600) / 60;
            int sec = (seconds.getSeconds() - hour * 3600 - min * 60);
            hourTextField.setText(String.format("%02d", hour));
            minuteTextField.setText(String.format("%02d", min));
            secondTextField.setText(String.format("%02d", sec));
        } else if (hourTextField != null && minuteTextField != null && secondTextField == null) {
            int hour = seconds.getSeconds() / 3600;
            int min = (seconds.getSeconds() - hour * 3600) / 60;
            hourTextField.setText(String.format("%02d", hour));
            minuteTextField.setText(String.format("%02d", min));
        } else if (hourTextField != null && minuteTextField == null && secondTextField != null) {
            int hour = seconds.getSeconds() / 3600;
            int sec = (seconds.getSeconds() - hour * 3600);
            hourTextField.setText(String.format("%02d", hour));
            secondTextField.setText(String.format("%02d", sec));
        } else if (hourTextField == null && minuteTextField != null && secondTextField != null) {
            int min = seconds.getSeconds() / 60;
            int sec = (seconds.getSeconds() - min * 60);
            minuteTextField.setText(String.format("%02d", min));
            secondTextField.setText(String.format("%02d", sec));
        } else if (hourTextField == null && minuteTextField == null && secondTextField != null) {
            int sec = seconds.getSeconds();
            secondTextField.setText(String.format("%02d", sec));
        } else if (hourTextField != null && minuteTextField == null && secondTextField == null) {
            // Any remainder below an hour is not shown here: 3725 displays "01".
            int hour = seconds.getSeconds() / 3600;
            hourTextField.setText(String.format("%02d", hour));
        } else if (hourTextField == null && minuteTextField != null && secondTextField == null) {
            int min = seconds.getSeconds() / 60;
            minuteTextField.setText(String.format("%02d", min));
        }
    }

    /**
     * A missing field counts as zero. Text that cannot be parsed falls back to that field's share
     * of the current total. Fields "00","90","00" give 5400 s, which updateTextFields rewrites as
     * "01","30","00".
     */
    protected void updateSecondsProperty() {
        int newHour = 0;
        int newMin = 0;
        int newSec = 0;

        if (hourTextField != null) {
            try {
                newHour = Integer.parseInt(hourTextField.getText());
            } catch (NumberFormatException ex) {
                // Example: an empty hour field with a total of 3725 falls back to 1.
                newHour = seconds.getSeconds() / 3600;
            }
        } else {
            newHour = 0;
        }

        if (minuteTextField != null) {
            try {
                newMin = Integer.parseInt(minuteTextField.getText());
            } catch (NumberFormatException ex) {
                // The fallback subtracts newHour, which may be a freshly typed value, so it is
                // relative to the new hours and not the old ones.
                newMin = (seconds.getSeconds() - newHour * 3600) / 60;
            }
        } else {
            newMin = 0;
        }

        if (secondTextField != null) {
            try {
                newSec = Integer.parseInt(secondTextField.getText());
            } catch (NumberFormatException ex) {
                newSec = (seconds.getSeconds() - newHour * 3600 - newMin * 60);
            }
        } else {
            newSec = 0;
        }
        seconds = Seconds.seconds(newHour * 3600 + newMin * 60 + newSec);
        // Rewriting the fields normalizes overflow typed into a lower field into the higher
        // fields.
        updateTextFields();
    }

    public Seconds getSeconds() {
        return seconds;
    }

    /**
     * seconds must be non-null whenever any field exists, because updateTextFields calls
     * getSeconds on it. This does not fire onAction.
     */
    public void setSeconds(Seconds seconds) {
        this.seconds = seconds;
        updateTextFields();
    }

    /**
     * The mutable property itself is returned, and every field's editable is bound to it, so
     * setting it toggles all fields at once.
     */
    public SimpleBooleanProperty getEditableProperty() {
        return editableProperty;
    }
}
