/*
 * Covers several small utilities. They are the configured local folders, a property-change helper
 * that compares collections as sets, frequency counting with an optional comparator, a queue of
 * operations that can be replayed or drained, and reading a version string from a classpath
 * properties file.
 */
package talneno.util;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

import com.orientechnologies.orient.core.db.record.OTrackedList;

public class UtilTest {

    @Test
    public void configsGivesTheConfiguredFoldersAndCreatesThem() {
        String db = Configs.getInstance().getLocalDatabasePath();
        String blob = Configs.getInstance().getLocalBlobPath();
        // Both paths are relative to the working folder. The getters are expected to have created
        // the folders, since isDirectory is checked right away.
        assertEquals("." + File.separator + "LocalDatabase", db);
        assertEquals("." + File.separator + "LocalBlob", blob);
        assertTrue(new File(db).isDirectory() && new File(blob).isDirectory());
    }

    @Test
    public void collectionChangeFiresOnlyWhenTheSetsDiffer() {
        CollectionPropertyChangeSupport support = new CollectionPropertyChangeSupport(this);
        List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        support.addPropertyChangeListener(events::add);
        // Duplicates and order are ignored: [a, a, b] and [b, a] hold the same set, so no event is
        // fired.
        support.fireCollectionChange("list", Arrays.asList("a", "a", "b"), Arrays.asList("b", "a"));
        // A null old or new collection fires nothing.
        support.fireCollectionChange("list", null, Arrays.asList("a"));
        support.fireCollectionChange("list", Arrays.asList("a"), null);
        OTrackedList<String> tracked = new OTrackedList<String>(null);
        tracked.add("c");
        // An OTrackedList as the new value fires nothing, even though its set {c} differs from
        // {a}.
        support.fireCollectionChange("list", Arrays.asList("a"), tracked);
        assertTrue(events.isEmpty());
        // {a} against {a, c} differs, so exactly one event is fired, carrying the new list.
        support.fireCollectionChange("list", Arrays.asList("a"), Arrays.asList("a", "c"));
        assertEquals(1, events.size());
        assertEquals(Arrays.asList("a", "c"), events.get(0).getNewValue());
    }

    @Test
    public void histogramCountsWithAndWithoutComparator() {
        List<String> words = Arrays.asList("a", "B", "b", "c", "A", "a");
        Comparator<String> ignoreCase = String.CASE_INSENSITIVE_ORDER;
        assertEquals(2, Histogram.frequency(words, "a", null));
        // Without a comparator only the two exact "a" entries match. With case-insensitive order
        // "A" counts too, giving 3.
        assertEquals(3, Histogram.frequency(words, "a", ignoreCase));
        assertEquals("a", Histogram.histogramMax(words, null));
        // Under ignoreCase both groups count two, and the expected result is "A". An empty list
        // gives null.
        assertEquals("A", Histogram.histogramMax(Arrays.asList("b", "B", "a", "A"), ignoreCase));
        assertNull(Histogram.histogramMax(new ArrayList<String>(), null));
    }

    @Test
    public void operationQueueReappliesOnExecuteAllAndDrainsOnFlush() {
        OperationQueue queue = new OperationQueue();
        StringBuilder done = new StringBuilder();
        queue.offer(() -> done.append('1'));
        queue.offer(() -> done.append('2'));
        // executeAll runs every queued operation but keeps them, so two calls give "1212". flush
        // runs them once more and empties the queue, after which both calls return false.
        assertTrue(queue.executeAll());
        assertTrue(queue.executeAll());
        assertEquals("1212", done.toString());
        assertTrue(queue.flush());
        assertEquals("121212", done.toString());
        assertFalse(queue.flush());
        assertFalse(queue.executeAll());
    }

    @Test
    public void versionIsReadFromAPropertiesResource() {
        assertEquals("1.4.2", Version.getVersion("/talneno/version.properties"));
        // A missing resource yields an empty string rather than an exception.
        assertEquals("", Version.getVersion("/talneno/missing.properties"));
    }
}
