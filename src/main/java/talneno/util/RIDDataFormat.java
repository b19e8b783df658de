/*
 * JavaFX data formats used to tag transferred content by identifier.
 */
package talneno.util;

import javafx.scene.input.DataFormat;

/**
 * Drag-and-drop and clipboard formats identified under planner.format.
 */
public class RIDDataFormat extends DataFormat {    
    /**
     * DataFormat rejects a second instance with an identifier already in use, so each of these
     * ids, and the no-argument one, can be constructed once.
     */
    public static final RIDDataFormat WORKOUT_RID = new RIDDataFormat("planner.format.workout");
    public static final RIDDataFormat CYCLE_RID = new RIDDataFormat("planner.format.cycle");
    public RIDDataFormat() {
        super( "planner.format");
    }
    public RIDDataFormat(String id) {
        super(id);
    }
}
