/*
 * Tests the view base classes. A controller attached to a ScopeCenter view logs each hook call, so
 * the order of beforeSetView, afterSetView, reloadModel, queued operations, storeModel and
 * updateView can be checked for each kind of round. A second test checks the ScopeCenter layout of
 * scope, separator and center. All work runs on the FX thread through Fx.run.
 */
package talneno.view;

import static org.junit.Assert.*;

import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.junit.Test;

import talneno.Fx;

public class ViewTest {

    /** The caller's part: a controller that logs its hooks. */
    static class LogController extends Controller<ScopeCenter> {
        StringBuilder log = new StringBuilder();
        protected void beforeSetView() { log.append("before,"); }
        protected void afterSetView() { log.append("after,"); }
        protected void reloadModel() { log.append("reload,"); }
        protected void storeModel() { log.append("store,"); }
        protected void updateView() { log.append("view,"); }
    }

    @Test
    public void controllerTakesTheViewAndRunsItsRounds() throws Exception {
        Fx.run(() -> {
            ScopeCenter view = new ScopeCenter();
            LogController first = new LogController();
            LogController second = new LogController();
            view.setController(first);
            assertSame(view, first.getView());
            // Giving the view a second controller detaches the first, whose getView becomes null.
            view.setController(second);
            assertNull(first.getView());
            assertSame(second, view.getController());
            // Attaching runs before, then after, then a first view refresh.
            assertEquals("before,after,view,", second.log.toString());

            second.log.setLength(0);
            // The queued operation runs after reloadModel and before updateView. It appears in
            // both update rounds, so update does not drain the queue.
            second.operationQueue.offer(() -> second.log.append("op,"));
            second.update();
            second.update();
            assertEquals("reload,op,view,reload,op,view,", second.log.toString());
            second.log.setLength(0);
            second.store();
            second.update_and_store();
            // store reloads, runs the queue and stores without refreshing the view. After it the
            // operation no longer appears, so update_and_store logs only reload, store and view.
            assertEquals("reload,op,store,reload,store,view,", second.log.toString());
        });
    }

    @Test
    public void scopeSitsOnTopWithASeparatorAndTheCenterGrows() throws Exception {
        Fx.run(() -> {
            ScopeCenter view = new ScopeCenter();
            Label center = new Label("center");
            Label scope = new Label("scope");
            view.setCenter(center);
            view.setScope(scope);
            // Children run scope, separator, center, and the center is set to grow so it takes the
            // spare height.
            assertSame(scope, view.getChildren().get(0));
            assertTrue(view.getChildren().get(1) instanceof Separator);
            assertSame(center, view.getChildren().get(2));
            assertEquals(Priority.ALWAYS, VBox.getVgrow(center));

            Label other = new Label("other scope");
            view.setScope(other);
            // Replacing the scope swaps only the first child and keeps three children. Clearing
            // both scope and center leaves none, separator included.
            assertEquals(3, view.getChildren().size());
            assertSame(other, view.getChildren().get(0));
            view.setScope(null);
            view.setCenter(null);
            assertTrue(view.getChildren().isEmpty());
        });
    }
}
