/*
 * Checks three platform helpers. The logging setup leaves a file handler followed by a console
 * handler on the root logger. Registering a signal handler routes raised INT and TERM signals to
 * its callbacks. The two custom RID clipboard formats each carry their own string through the
 * system clipboard on the JavaFX thread.
 */
package talneno.util;

import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

import org.junit.Test;

import sun.misc.Signal;

import talneno.Fx;

public class PlatformUtilTest {

    @Test
    public void loggingGoesToTheLogFileAndTheConsole() {
        LoggingSetup.setup();
        Handler[] handlers = Logger.getLogger("").getHandlers();
        assertEquals(2, handlers.length);
        assertTrue(handlers[0] instanceof FileHandler);
        assertTrue(handlers[1] instanceof ConsoleHandler);
        Logger.getLogger(PlatformUtilTest.class.getName()).info("logging set up");
        // Flushing pushes the buffered record to disk, so the size check on log.0 in the working
        // folder can see it.
        handlers[0].flush();
        assertTrue(new File("log.0").length() > 0);
    }

    @Test
    public void signalsReachTheirHandlers() throws Exception {
        final CountDownLatch intLatch = new CountDownLatch(1);
        final CountDownLatch termLatch = new CountDownLatch(1);
        WindowsSignalHandler.register(new WindowsSignalHandler() {
            public void onINT() { intLatch.countDown(); }
            public void onTERM() { termLatch.countDown(); }
        });
        // The latches with a five-second wait let the test wait for each callback to run, instead
        // of checking right after raise returns.
        Signal.raise(new Signal("INT"));
        Signal.raise(new Signal("TERM"));
        assertTrue(intLatch.await(5, TimeUnit.SECONDS));
        assertTrue(termLatch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void bothRidFormatsCarryClipboardContent() throws Exception {
        // The system clipboard is used on the FX thread, so both the writes and the reads run
        // inside Fx.call and the two values come back in an array.
        Object[] read = Fx.call(() -> {
            ClipboardContent content = new ClipboardContent();
            content.put(RIDDataFormat.WORKOUT_RID, "#10:1");
            content.put(RIDDataFormat.CYCLE_RID, "#11:2");
            Clipboard clipboard = Clipboard.getSystemClipboard();
            clipboard.setContent(content);
            return new Object[]{clipboard.getContent(RIDDataFormat.WORKOUT_RID), clipboard.getContent(RIDDataFormat.CYCLE_RID)};
        });
        assertEquals("#10:1", read[0]);
        assertEquals("#11:2", read[1]);
    }
}
