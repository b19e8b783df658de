/*
 * STAND-IN for the clinic's server, which is not part of this project. It runs the real OrientDB
 * 1.0rc9 server over a database "talneno_clinicas" (binary protocol, 127.0.0.1:2525) and a small
 * blob service written from BlobRemoteProtocol, its only caller: uploads on port 2527, downloads
 * on port 2528. Compiled with the tests only, never into the library.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=talneno.stubs.ClinicServer [-Dexec.args=DATA_FOLDER]
 */
package talneno.stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import com.orientechnologies.orient.core.db.document.ODatabaseDocumentTx;
import com.orientechnologies.orient.core.db.object.ODatabaseObjectTx;
import com.orientechnologies.orient.core.id.ORecordId;
import com.orientechnologies.orient.core.record.impl.ODocument;
import com.orientechnologies.orient.core.sql.OCommandSQL;
import com.orientechnologies.orient.server.OClientConnection;
import com.orientechnologies.orient.server.OClientConnectionManager;
import com.orientechnologies.orient.server.OServer;
import com.orientechnologies.orient.server.OServerMain;
import com.orientechnologies.orient.server.config.OServerConfiguration;
import com.orientechnologies.orient.server.config.OServerNetworkConfiguration;
import com.orientechnologies.orient.server.config.OServerNetworkListenerConfiguration;
import com.orientechnologies.orient.server.config.OServerNetworkProtocolConfiguration;
import com.orientechnologies.orient.server.config.OServerStorageConfiguration;
import com.orientechnologies.orient.server.config.OServerUserConfiguration;
import com.orientechnologies.orient.server.network.OServerNetworkListener;
import com.orientechnologies.orient.server.network.protocol.binary.ONetworkProtocolBinary;

import talneno.database.SchemaBuilder;
import talneno.model.Preferences;
import talneno.model.blob.ImageBlob;
import talneno.model.blob.PdfBlob;
import talneno.model.blob.VideoBlob;
import talneno.model.person.PersonNatural;

public class ClinicServer {

    /** The literal RemoteDBFacade logs in with. */
    static final String WRITER_PASSWORD = "<WRITER_PASSWORD>";
    static final String DATABASE = "talneno_clinicas";
    static final int DATABASE_PORT = 2525;
    static final int UPLOAD_PORT = 2527;
    static final int DOWNLOAD_PORT = 2528;

    private final String databaseUrl;
    private final File blobFolder;
    private OServer server;
    private final ArrayList<ServerSocket> blobSockets = new ArrayList<ServerSocket>();

    public ClinicServer(File dataFolder) {
        this.databaseUrl = "local:" + new File(dataFolder, DATABASE).getAbsolutePath();
        this.blobFolder = new File(dataFolder, "blobs");
    }

    public static void main(String[] args) throws Exception {
        new ClinicServer(new File(args.length > 0 ? args[0] : "target/clinic-server")).start();
        Thread.currentThread().join();
    }

    /** Creates the database on first use, then opens the database port and the blob service. */
    public synchronized void start() throws Exception {
        if (server == null) {
            createDatabase();
            blobFolder.mkdirs();
            server = OServerMain.create();
            server.startup(configuration());
        }
        server.activate();
        blobSockets.add(listen(UPLOAD_PORT, true));
        blobSockets.add(listen(DOWNLOAD_PORT, false));
    }

    /** Closes the ports and drops every client connection; the database engine stays loaded. */
    public synchronized void stop() throws Exception {
        for (OServerNetworkListener listener : server.getListeners()) listener.shutdown();
        server.getListeners().clear();
        for (OClientConnection connection : OClientConnectionManager.instance().getConnections()) {
            connection.getChannel().close();
            OClientConnectionManager.instance().disconnect(connection);
        }
        for (ServerSocket socket : blobSockets) socket.close();
        blobSockets.clear();
    }

    private void createDatabase() {
        ODatabaseObjectTx db = new ODatabaseObjectTx(databaseUrl);
        if (db.exists()) return;
        db.create();
        db.close();
        db.open("admin", "admin");
        db.command(new OCommandSQL("update ouser set password = ? where name = ?")).execute(WRITER_PASSWORD, "writer");
        // The writer role may not create classes, so the schema of what clients store is built here.
        new SchemaBuilder(db).buildAll(Preferences.class, PersonNatural.class, ImageBlob.class, PdfBlob.class, VideoBlob.class);
        db.close();
    }

    private OServerConfiguration configuration() {
        OServerConfiguration configuration = new OServerConfiguration();
        OServerNetworkProtocolConfiguration protocol = new OServerNetworkProtocolConfiguration();
        protocol.name = "binary";
        protocol.implementation = ONetworkProtocolBinary.class.getName();
        OServerNetworkListenerConfiguration listener = new OServerNetworkListenerConfiguration();
        listener.protocol = "binary";
        listener.ipAddress = "127.0.0.1";
        listener.portRange = String.valueOf(DATABASE_PORT);
        configuration.network = new OServerNetworkConfiguration();
        configuration.network.protocols = new ArrayList<OServerNetworkProtocolConfiguration>(Arrays.asList(protocol));
        configuration.network.listeners = new ArrayList<OServerNetworkListenerConfiguration>(Arrays.asList(listener));
        OServerStorageConfiguration storage = new OServerStorageConfiguration();
        storage.name = DATABASE;
        storage.path = databaseUrl;
        storage.userName = "admin";
        storage.userPassword = "admin";
        configuration.storages = new OServerStorageConfiguration[]{storage};
        configuration.users = new OServerUserConfiguration[]{new OServerUserConfiguration("root", "clinic-root", "*")};
        return configuration;
    }

    private ServerSocket listen(final int port, final boolean upload) throws IOException {
        final ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread(new Runnable() {
                            public void run() { serve(socket, upload); }
                        }).start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }
        }, "blob-service-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket;
    }

    private void serve(Socket socket, boolean upload) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            if (upload) receiveUpload(in, out); else sendDownload(in, out);
            out.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** rid length, rid, file size and bytes (or -1 for no file); answered with Long.MAX_VALUE. */
    private void receiveUpload(DataInputStream in, DataOutputStream out) throws IOException {
        String rid = new String(readBytes(in, in.readLong()));
        long size = in.readLong();
        String fileName = null;
        if (size >= 0) {
            File file = File.createTempFile("blob", ".bin", blobFolder);
            try (OutputStream fileOut = new FileOutputStream(file)) {
                copy(in, fileOut, size);
            }
            fileName = file.getName();
        }
        ODatabaseDocumentTx db = new ODatabaseDocumentTx(databaseUrl).open("admin", "admin");
        try {
            ODocument record = db.load(new ORecordId(rid));
            String oldName = record.field("databaseFileName");
            if (oldName != null) new File(blobFolder, oldName).delete();
            record.field("databaseFileName", fileName);
            record.field("size", fileName != null ? size : 0L);
            record.save();
        } finally {
            db.close();
        }
        out.writeLong(Long.MAX_VALUE);
    }

    /** name length and name; answered with the file size and bytes. */
    private void sendDownload(DataInputStream in, DataOutputStream out) throws IOException {
        File file = new File(blobFolder, new String(readBytes(in, in.readLong())));
        out.writeLong(file.length());
        try (InputStream fileIn = new FileInputStream(file)) {
            copy(fileIn, out, file.length());
        }
    }

    private static byte[] readBytes(DataInputStream in, long length) throws IOException {
        byte[] bytes = new byte[(int) length];
        in.readFully(bytes);
        return bytes;
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[8192];
        long left = length;
        while (left > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (read < 0) throw new IOException("stream ended " + left + " bytes early");
            out.write(buffer, 0, read);
            left -= read;
        }
    }
}
