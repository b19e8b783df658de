/*
 * Defines the lifecycle event types that Dialog passes to its onShowing, onShown, onHiding,
 * onHidden, onClosing and onClosed handlers; Dialog builds each event with the type-only
 * constructor and calls the handler directly instead of firing it through the scene graph.
 */
package talneno.view.control.dialog;

import javafx.event.Event;
import javafx.event.EventType;

public class DialogEvent extends Event {

    /**
     * Consuming a DIALOG_CLOSING event inside the onClosing handler stops Dialog.close from fading
     * out and removing the dialog.
     */
    public static final EventType<DialogEvent> DIALOG_CLOSING = new EventType<DialogEvent>("DIALOG_CLOSING");
    public static final EventType<DialogEvent> DIALOG_CLOSED = new EventType<DialogEvent>("DIALOG_CLOSED");
    public static final EventType<DialogEvent> DIALOG_HIDING = new EventType<DialogEvent>("DIALOG_HIDING");
    public static final EventType<DialogEvent> DIALOG_HIDDEN = new EventType<DialogEvent>("DIALOG_HIDDEN");
    public static final EventType<DialogEvent> DIALOG_SHOWING = new EventType<DialogEvent>("DIALOG_SHOWING");
    public static final EventType<DialogEvent> DIALOG_SHOWN = new EventType<DialogEvent>("DIALOG_SHOWN");

    public DialogEvent(EventType<DialogEvent> eventType) {
        super(eventType);
    }

    public DialogEvent(Dialog source, EventType<DialogEvent> type) {
        super(source, null, type);
    }
}
