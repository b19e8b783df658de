/*
 * Routes the JVM's INT and TERM signals to two abstract callbacks. register installs one shared
 * handler for both signals through the internal sun.misc signal API, replacing any handler already
 * set; other signal names reaching it are ignored.
 */
package talneno.util;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public abstract class WindowsSignalHandler {
    private SignalHandler handler = new SignalHandler() {
        public void handle(Signal signal) {
            if (signal.getName().equals("INT"))
                WindowsSignalHandler.this.onINT();
            else 
            if (signal.getName().equals("TERM"))
                WindowsSignalHandler.this.onTERM();
        }
    };
    
    public abstract void onINT();
    public abstract void onTERM();
    
    public static void register(WindowsSignalHandler handler) {
        Signal.handle(new Signal("INT"), handler.handler);
        Signal.handle(new Signal("TERM"), handler.handler);
    }
}
