/*
 * Supplies the facades the tests use. The first shared() call empties the configured database and
 * blob folders and keeps one instance for the rest of the run, and each facade is made on its
 * first request and then reused.
 */
package talneno.database;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import talneno.util.Configs;

/**
 * The caller's part: one local and, once asked for, one remote facade. The tests share one
 * instance, whose local database and blob folders start empty.
 */
public class TestFactory implements DBFacadeFactory {

    private static TestFactory shared;

    private LocalDBFacade local;
    private RemoteDBFacade remote;

    public static synchronized TestFactory shared() throws IOException {
        if (shared == null) {
            empty(Configs.getInstance().getLocalDatabasePath());
            empty(Configs.getInstance().getLocalBlobPath());
            shared = new TestFactory();
        }
        return shared;
    }

    /**
     * Deletes everything under the folder but keeps the folder itself. Reverse order lists a/b/c
     * before a/b, so each folder is already empty when its delete is tried. A missing folder is
     * left as it is.
     */
    static void empty(String folder) throws IOException {
        Path path = new File(folder).toPath();
        if (!Files.exists(path)) return;
        try (Stream<Path> files = Files.walk(path)) {
            files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(path)).forEach(p -> p.toFile().delete());
        }
    }

    public synchronized LocalDBFacade getLocal() {
        if (local == null) local = new LocalDBFacade(this);
        return local;
    }

    public synchronized RemoteDBFacade getRemote() {
        if (remote == null) remote = new RemoteDBFacade(this);
        return remote;
    }
}
