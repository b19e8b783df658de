package talneno.view.control.menutextlistview;

import javafx.event.Event;
import javafx.event.EventType;

/**
 * The event type says whether objs holds the added user data (ON_ADD, one object) or the removed
 * items (ON_REMOVE).
 */
public class MenuTextListViewEvent extends Event {
    public static final SearchListViewEventType ON_ADD = new SearchListViewEventType("ON_ADD");
    public static final SearchListViewEventType ON_REMOVE = new SearchListViewEventType("ON_REMOVE");
    
    public Object[]objs;
    /**
     * Through varargs, an Object[] passed here becomes objs itself, so ON_REMOVE carries the
     * removed-items array as is.
     */
    public MenuTextListViewEvent(EventType<MenuTextListViewEvent> et,Object... objs) {
        super(et);
        this.objs=objs;
    }
    
    
    
    
    public static class SearchListViewEventType extends EventType<MenuTextListViewEvent>{

        public SearchListViewEventType(String string) {
            super(string);
        }
    }
}
