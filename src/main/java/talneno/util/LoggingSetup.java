/*
 * Replaces the JVM's logging configuration with a root logger that writes plain-text records to
 * both the console and rotating files named from the pattern "log". Each call resets the log
 * manager first, so handlers added earlier are dropped.
 */
package talneno.util;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LoggingSetup {
    public static void setup() {
        try {
            // reset the global logging configuration
            LogManager logManager = LogManager.getLogManager();
            logManager.reset();
            // Up to three files of 1 MiB each, appending to existing content; because the pattern
            // has no %g, FileHandler adds the generation number to the end of the name.
            Handler fileHandler = new FileHandler("log", 1024 * 1024, 3,true);
            fileHandler.setFormatter(new SimpleFormatter());
            Handler consoleHandler = new ConsoleHandler();
            consoleHandler.setFormatter(new SimpleFormatter());
            Logger.getLogger("").addHandler(fileHandler);
            Logger.getLogger("").addHandler(consoleHandler);

        } catch (IOException ex) {
            Logger.getLogger(LoggingSetup.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(LoggingSetup.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
