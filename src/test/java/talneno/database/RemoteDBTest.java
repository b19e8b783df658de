package talneno.database;

import static org.junit.Assert.*;
import static talneno.model.blob.LocalBlobTest.finish;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.orientechnologies.orient.core.id.ORecordId;

import talneno.model.Preferences;
import talneno.model.blob.BlobStatus;
import talneno.model.blob.ImageBlob;
import talneno.model.person.PersonNatural;
import talneno.model.person.SecurityProfile;
import talneno.model.person.SecurityProfileValidator;
import talneno.model.person.Sex;
import talneno.stubs.ClinicServer;

public class RemoteDBTest {

    static ClinicServer server;
    static TestFactory factory;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = new File("clinic-server");
        TestFactory.empty(data.getPath());
        server = new ClinicServer(data);
        server.start();
        factory = TestFactory.shared();
        // LocalDBTest may already have stored Preferences in the shared local database, so a new
        // one is stored only when none is found.
        if (PreferencesDAO.getPreferences(factory.getLocal()) == null) assertTrue(factory.getLocal().store(new Preferences()));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void storeAndQueryThroughTheServer() throws Exception {
        RemoteDBFacade remote = factory.getRemote();
        PersonNatural p = new PersonNatural("Clara", Sex.FEMALE);
        assertTrue(remote.store(p));
        assertNotNull(p.getRid());
        List<PersonNatural> found = remote.query("SELECT * FROM PersonNatural WHERE name = 'Clara'");
        assertEquals(1, found.size());
        assertEquals(Sex.FEMALE, found.get(0).getSex());
        assertTrue(remote.isOnline());
        Preferences pr = new Preferences();
        assertTrue(remote.store(pr));
        assertEquals("127.0.0.1", PreferencesDAO.getPreferences(remote).getServerIP());
        assertTrue(remote.isOnline());
    }

    @Test
    public void listenersHearOfflineAndOnlineAndCallsFailAtOnceWhileOffline() throws Exception {
        RemoteDBFacade remote = factory.getRemote();
        // A successful call comes first, so the facade is online when the listener is added, and
        // stopping the server is a change to offline.
        assertNotNull(remote.query("SELECT FROM Preferences"));
        // The list is synchronized because the online event arrives while this thread sleeps in
        // the wait loop below, so it is written and read from different threads.
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        DatabaseStatusListener listener = new DatabaseStatusListener() {
            public void setOnline() { heard.add("online"); }
            public void setOffline() { heard.add("offline"); }
        };
        remote.addListener(listener);
        try {
            server.stop();
            // With the server down, store returns false rather than throwing, and exactly one
            // offline event has been heard.
            assertFalse(remote.store(new Preferences()));
            assertEquals(Collections.singletonList("offline"), heard);
            assertFalse(remote.isOnline());
            // Times the call to show that, once offline, a query fails within 500 ms.
            long before = System.currentTimeMillis();
            try {
                remote.query("SELECT FROM Preferences");
                fail("a query went through while offline");
            } catch (Exception expected) {
            }
            assertTrue(System.currentTimeMillis() - before < 500);
            assertNull(new SecurityProfileValidator(remote).brokenRule(SecurityProfile.PROP_USERNAME, "maria"));

            server.start();
            // Waits up to 30 s for the reconnection to be heard; the assert that follows fails if
            // it never is.
            long end = System.currentTimeMillis() + 30000;
            while (!heard.contains("online") && System.currentTimeMillis() < end) Thread.sleep(100);
            assertEquals(java.util.Arrays.asList("offline", "online"), heard);
            assertTrue(remote.store(new Preferences()));
        } finally {
            remote.removeListener(listener);
        }
    }

    @Test
    public void blobsTravelToTheServerAndBack() throws Exception {
        RemoteDBFacade remote = factory.getRemote();
        Preferences prefs = new Preferences();
        assertTrue(remote.store(prefs));
        // Seed 7 makes the 7000 bytes the same on every run, and setFile accepts the .jpg file
        // even though its bytes are random.
        byte[] bytes = new byte[7000];
        new java.util.Random(7).nextBytes(bytes);
        File source = File.createTempFile("logo", ".jpg");
        Files.write(source.toPath(), bytes);
        assertTrue(prefs.getClinicLogo().setFile(source));
        assertEquals(BlobStatus.COMPLETE, finish(remote.blobSend(prefs.getClinicLogo())), 0);

        // Reloaded from the server, the blob already knows its size of 7000 before any bytes are
        // fetched. blobReceive then writes them to a new local file rather than to the source
        // path.
        ImageBlob logo = ((Preferences) remote.getByRID((ORecordId) prefs.getRid())).getClinicLogo();
        assertEquals(7000, logo.getSize());
        assertEquals(BlobStatus.COMPLETE, finish(remote.blobReceive(logo)), 0);
        assertNotEquals(source.getPath(), logo.getLocalFilePath());
        assertArrayEquals(bytes, Files.readAllBytes(new File(logo.getLocalFilePath()).toPath()));
    }

    /** Reads one request on the socket, answers the reply bytes and closes the connection. */
    static void answerOnce(final ServerSocket server, final boolean upload, final byte[] reply) {
        // Each request is framed as an 8-byte length followed by that many bytes. For uploads a
        // second length and body follow, and a negative length counts as none. Each call accepts
        // one connection, so each answerOnce serves exactly one transfer.
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                in.readFully(new byte[(int) in.readLong()]);
                if (upload) in.readFully(new byte[(int) Math.max(0, in.readLong())]);
                socket.getOutputStream().write(reply);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }).start();
    }

    @Test
    public void blobTransfersFailWhenTheServerClosesEarly() throws Exception {
        // The first send goes to the real server, so the logo exists there and can be reloaded
        // with its size before the failing transfers.
        RemoteDBFacade remote = factory.getRemote();
        Preferences prefs = new Preferences();
        assertTrue(remote.store(prefs));
        File source = File.createTempFile("logo", ".jpg");
        Files.write(source.toPath(), new byte[100]);
        assertTrue(prefs.getClinicLogo().setFile(source));
        assertEquals(BlobStatus.COMPLETE, finish(remote.blobSend(prefs.getClinicLogo())), 0);
        ImageBlob logo = ((Preferences) remote.getByRID((ORecordId) prefs.getRid())).getClinicLogo();

        // The blob service is looked for at the local Preferences' serverIP: a second loopback
        // address, where these sockets answer.
        Preferences local = PreferencesDAO.getPreferences(factory.getLocal());
        local.setServerIP("127.0.0.2");
        assertTrue(factory.getLocal().store(local));
        InetAddress address = InetAddress.getByName("127.0.0.2");
        try (ServerSocket upload = new ServerSocket(2527, 1, address); ServerSocket download = new ServerSocket(2528, 1, address)) {
            // An upload answered with no bytes ends in ERROR.
            answerOnce(upload, true, new byte[0]);
            assertEquals(BlobStatus.ERROR, finish(remote.blobSend(prefs.getClinicLogo())), 0);
            // This 4-byte reply is shorter than the 8-byte size that opens the 18-byte reply
            // below.
            answerOnce(download, false, new byte[4]);
            assertEquals(BlobStatus.ERROR, finish(remote.blobReceive(logo)), 0);
            // The size says 100 bytes, and 10 arrive.
            answerOnce(download, false, ByteBuffer.allocate(18).putLong(100).array());
            // The status is kept so its exception can be checked. The 18 bytes hold an 8-byte size
            // of 100 plus 10 body bytes, so 90 are missing and an EOFException results, and the
            // blob still has no local path.
            BlobStatus status = remote.blobReceive(logo);
            assertEquals(BlobStatus.ERROR, finish(status), 0);
            assertTrue(status.getException() instanceof EOFException);
            assertNull(logo.getLocalFilePath());
        } finally {
            local.setServerIP("127.0.0.1");
            assertTrue(factory.getLocal().store(local));
        }
    }
}
