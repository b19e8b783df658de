package talneno.util;

import javafx.scene.input.DataFormat;

/**
 * Drag-and-drop and clipboard format identified as planner.format.
 */
public class RIDDataFormat extends DataFormat {    
    public static final RIDDataFormat WORKOUT_RID = new RIDDataFormat();
    public static final RIDDataFormat CYCLE_RID = new RIDDataFormat();
    public RIDDataFormat() {
        super( "planner.format");
    }
}
