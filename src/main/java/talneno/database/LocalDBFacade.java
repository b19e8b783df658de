/*
 * DBFacade over an embedded database at the path from Configs, held as one handle that every call
 * reuses. acquireContainer creates the database on first use and reopens it when closed.
 * releaseContainer does nothing, so the handle stays open between calls. Blob transfers are handed
 * to BlobLocalProtocol on background threads.
 */
package talneno.database;

import com.orientechnologies.orient.core.db.object.ODatabaseObjectTx;
import com.orientechnologies.orient.core.sql.OCommandSQL;

import java.io.File;

import talneno.model.blob.BlobLocalProtocol;
import talneno.model.blob.BlobStatus;
import talneno.model.blob.BlobWrapper;
import talneno.util.Configs;

public class LocalDBFacade extends DBFacade {

    /**
     * This initializer runs after the DBFacade constructor, so the global settings are in place
     * before the handle is built.
     */
    protected ODatabaseObjectTx db = new ODatabaseObjectTx("local:" + Configs.getInstance().getLocalDatabasePath());

    public LocalDBFacade(DBFacadeFactory factory) {
        super(factory);
        db.getEntityManager().registerEntityClasses("talneno.model");
        configureBlobDirectory();
    }

    /**
     * Creates the database, reopens it with the initial admin login to set new passwords for the
     * admin, reader and writer users, then closes it. acquireContainer opens it again afterwards.
     */
    protected void createDatabase() {
        db.create();

        db.close();
        db.open("admin", "admin");
        db.command(new OCommandSQL("update ouser set password = '<ADMIN_PASSWORD>' where name = 'admin'")).execute();
        db.command(new OCommandSQL("update ouser set password = '<READER_PASSWORD>' where name = 'reader'")).execute();
        db.command(new OCommandSQL("update ouser set password = '<WRITER_PASSWORD>' where name = 'writer'")).execute();
        db.close();

        setupSchema();
    }

    protected void setupSchema() {
    }

    @Override
    public void reset() { }

    @Override
    public void releaseContainer(ODatabaseObjectTx db) {
    }

    @Override
    public ODatabaseObjectTx acquireContainer() {
        // An existing but closed database is reopened; an open one is returned as it is.
        if (db.exists() && db.isClosed()) {
            setupSchema();
            db.open("admin", "<ADMIN_PASSWORD>");
        }
        else if (!db.exists()) {
            createDatabase();
            db.open("admin", "<ADMIN_PASSWORD>");
        }
        return db;
    }

    private void configureBlobDirectory() {
        File blobDirectory = new File(BlobLocalProtocol.clientBlobDataPath);
        if (!blobDirectory.exists()) blobDirectory.mkdirs();
    }

    /**
     * Only a non-null blob already stored in the database is sent, and any other blob gives null.
     * The returned status starts as QUEUED and is updated by the worker thread.
     */
    public BlobStatus blobSend(final BlobWrapper blob) throws Exception {
        if (blob != null && isStored(blob)) {
            final BlobStatus bStatus = new BlobStatus();
            bStatus.setStatus(BlobStatus.QUEUED);

            Thread t = new Thread(new Runnable() {

                public void run() {
                    BlobLocalProtocol.sendFile(blob, bStatus, factory);
                }

            });
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();

            return bStatus;
        }
        return null;
    }

    public BlobStatus blobReceive(final BlobWrapper blob) throws Exception {
        if (blob != null && isStored(blob)) {
            final BlobStatus bStatus = new BlobStatus();
            bStatus.setStatus(BlobStatus.QUEUED);

            Thread t = new Thread(new Runnable() {

                public void run() {
                    BlobLocalProtocol.receiveFile(blob, bStatus);
                }

            });
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();

            return bStatus;
        }
        return null;
    }

}
