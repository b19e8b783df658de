package talneno.view.control.dialog;

import javafx.event.Event;
import javafx.event.EventType;

public class DialogEvent extends Event {

    /**
     * Dialog calls these handlers directly rather than dispatching through the scene graph. Only
     * DIALOG_CLOSING is checked for consumption after its handler returns.
     */
    public static final DialogEvent.DialogEventType DIALOG_CLOSING = new DialogEvent.DialogEventType("DIALOG_CLOSING");
    public static final DialogEvent.DialogEventType DIALOG_CLOSED = new DialogEvent.DialogEventType("DIALOG_CLOSED");
    public static final DialogEvent.DialogEventType DIALOG_HIDING = new DialogEvent.DialogEventType("DIALOG_HIDING");
    public static final DialogEvent.DialogEventType DIALOG_HIDDEN = new DialogEvent.DialogEventType("DIALOG_HIDDEN");
    public static final DialogEvent.DialogEventType DIALOG_SHOWING = new DialogEvent.DialogEventType("DIALOG_SHOWING");
    public static final DialogEvent.DialogEventType DIALOG_SHOWN = new DialogEvent.DialogEventType("DIALOG_SHOWN");

    /**
     * Dialog builds its events with this constructor, so handlers do not receive the dialog as the
     * event source.
     */
    public DialogEvent(DialogEventType eventType) {
        super(eventType);
    }

    public DialogEvent(Dialog source, DialogEventType type) {
        super(source, null, type);
    }

    public static class DialogEventType extends EventType<DialogEvent> {

        public DialogEventType(String name) {
        }
    }
}
