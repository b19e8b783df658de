/*
 * Event fired by MenuTextListView for added or removed list values, carrying them in objs.
 */
package talneno.view.control.menutextlistview;

import javafx.event.Event;
import javafx.event.EventType;

public class MenuTextListViewEvent extends Event {
    public static final EventType<MenuTextListViewEvent> ON_ADD = new EventType<MenuTextListViewEvent>("ON_ADD");
    public static final EventType<MenuTextListViewEvent> ON_REMOVE = new EventType<MenuTextListViewEvent>("ON_REMOVE");
    
    /**
     * Holds the removed values for ON_REMOVE, or a one-element array with the added value for
     * ON_ADD.
     */
    public Object[]objs;
    public MenuTextListViewEvent(EventType<MenuTextListViewEvent> et,Object... objs) {
        super(et);
        this.objs=objs;
    }
    
    
    
    
}
