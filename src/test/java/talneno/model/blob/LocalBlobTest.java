/*
 * Exercises the local blob transfer path of the local database facade. A stored Preferences
 * record's clinic logo is pointed at a random file, sent into the client blob folder, reloaded by
 * record id and received back, and the bytes are compared at each step. Transfers return a
 * BlobStatus that finish polls until it settles. The second test covers the null result for a blob
 * no stored record holds or a null blob, and the ERROR status when the source file is gone before
 * sending.
 */
package talneno.model.blob;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

import com.orientechnologies.orient.core.id.ORecordId;

import talneno.database.LocalDBFacade;
import talneno.database.TestFactory;
import talneno.model.Preferences;

public class LocalBlobTest {

    /** Waits for the transfer to end and gives its final status. */
    public static double finish(BlobStatus status) throws InterruptedException {
        // The 20-second deadline stops a stuck transfer from hanging the test. On timeout the last
        // status is returned, so the caller's assertEquals fails instead of waiting forever.
        long end = System.currentTimeMillis() + 20000;
        while (status.getStatus() != BlobStatus.COMPLETE && status.getStatus() != BlobStatus.ERROR && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return status.getStatus();
    }

    static File randomFile(int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes the content repeatable, so the same size always
        // yields the same bytes on every run.
        new Random(size).nextBytes(bytes);
        File f = File.createTempFile("logo", ".jpg");
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    public void sendCopiesIntoTheBlobFolderAndReceiveCopiesBack() throws Exception {
        LocalDBFacade db = TestFactory.shared().getLocal();
        Preferences prefs = new Preferences();
        // Storing first gives prefs a record id, which getByRID needs below to reload it.
        assertTrue(db.store(prefs));
        ImageBlob logo = prefs.getClinicLogo();
        File source = randomFile(5000);
        assertTrue(logo.setFile(source));

        assertEquals(BlobStatus.COMPLETE, finish(db.blobSend(logo)), 0);
        // The sent copy lives in the client blob folder under the blob's database file name.
        // Comparing it with the source shows the send copied the bytes unchanged.
        File stored = new File(BlobLocalProtocol.clientBlobDataPath, logo.getDatabaseFileName());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(stored.toPath()));

        ImageBlob loaded = ((Preferences) db.getByRID((ORecordId) prefs.getRid())).getClinicLogo();
        assertEquals(5000, loaded.getSize());
        assertEquals(BlobStatus.COMPLETE, finish(db.blobReceive(loaded)), 0);
        // The received file must sit at a new path rather than the source's, so the byte
        // comparison shows data really came back.
        assertNotEquals(source.getPath(), loaded.getLocalFilePath());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(loaded.getLocalFilePath()).toPath()));
    }

    @Test
    public void unsavedBlobGivesNullAndAMissingFileGivesError() throws Exception {
        LocalDBFacade db = TestFactory.shared().getLocal();
        assertNull(db.blobSend(new ImageBlob("unsaved")));
        assertNull(db.blobReceive(null));

        Preferences prefs = new Preferences();
        assertTrue(db.store(prefs));
        File source = randomFile(10);
        assertTrue(prefs.getClinicLogo().setFile(source));
        // Deleting the source after setFile succeeded moves the failure into the send itself. That
        // send must end in ERROR and keep its exception on the status.
        assertTrue(source.delete());
        BlobStatus status = db.blobSend(prefs.getClinicLogo());
        assertEquals(BlobStatus.ERROR, finish(status), 0);
        assertNotNull(status.getException());
    }
}
