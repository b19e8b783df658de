package talneno;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

/**
 * Starts the JavaFX toolkit once for the whole test run and runs work on its thread.
 */
public final class Fx {

    private static boolean started = false;

    private Fx() {
    }

    private static synchronized void start() {
        if (!started) {
            Platform.startup(() -> { });
            Platform.setImplicitExit(false);
            started = true;
        }
    }

    public static <T> T call(Callable<T> work) throws Exception {
        start();
        FutureTask<T> task = new FutureTask<>(work);
        Platform.runLater(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    public static void run(Runnable work) throws Exception {
        call(() -> { work.run(); return null; });
    }

    /** Waits until the condition, checked on the FX thread, holds; fails after the timeout. */
    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!call(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in " + millis + " ms");
            Thread.sleep(50);
        }
    }

    /** Shows the node in a new window; call on the FX thread. */
    public static Stage show(Parent root) {
        Stage stage = new Stage();
        stage.setScene(new Scene(root, 900, 600));
        stage.show();
        return stage;
    }

    /** A primary-button click with the given count, as the user gives it; call on the FX thread. */
    public static void click(Node node, int count) {
        node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, count,
                false, false, false, false, true, false, false, true, false, true, null));
    }

    /** A key press; call on the FX thread. */
    public static void press(Node node, KeyCode code) {
        node.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, false, false, false));
    }
}
