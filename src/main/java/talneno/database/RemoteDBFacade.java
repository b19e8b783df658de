/*
 * DBFacade over a remote server, taking handles from the global OrientDB object pool and giving
 * them back by closing them. Reachability is tracked through the inherited online flag. A failed
 * acquire marks the facade offline and starts a background thread that keeps trying until a handle
 * is obtained, which marks it online again. While offline, acquireContainer returns null at once
 * without contacting the server. Blob transfers run through BlobRemoteProtocol on background
 * threads.
 */
package talneno.database;

import com.orientechnologies.orient.core.config.OGlobalConfiguration;
import com.orientechnologies.orient.core.db.object.ODatabaseObjectPool;
import com.orientechnologies.orient.core.db.object.ODatabaseObjectTx;

import java.util.logging.Level;
import java.util.logging.Logger;

import talneno.model.Preferences;
import talneno.model.blob.BlobRemoteProtocol;
import talneno.model.blob.BlobStatus;
import talneno.model.blob.BlobWrapper;

public class RemoteDBFacade extends DBFacade {

    private String serverURL = null;

    public RemoteDBFacade(DBFacadeFactory factory) {
        super(factory);
        // Pool and retry settings are JVM-wide, like those set by DBFacade.
        OGlobalConfiguration.CLIENT_CHANNEL_MIN_POOL.setValue(5);
        OGlobalConfiguration.CLIENT_CHANNEL_MAX_POOL.setValue(50);
        OGlobalConfiguration.NETWORK_SOCKET_RETRY_DELAY.setValue(1000);
        reset();
    }

    @Override
    public void reset() {
        // The server address comes from the Preferences stored in the local database, so reset
        // must run again after the server IP changes there. An IP of host gives
        // remote:host:2525/talneno_clinicas.
        Preferences pref = PreferencesDAO.getPreferences(factory.getLocal());
        serverURL = "remote:" + pref.getServerIP() + ":2525/talneno_clinicas";
    }

    @Override
    public void releaseContainer(ODatabaseObjectTx db) {
        if (db != null) {
            db.close();
        }
    }

    private ODatabaseObjectTx acquireContainerInternal() {
        try {
            ODatabaseObjectTx container = ODatabaseObjectPool.global().acquire(serverURL, "writer", "<WRITER_PASSWORD>");
            int i = 0;

            // One first attempt plus up to four retries 500 ms apart, which is about two seconds
            // of waiting before giving up.
            while (container == null && i < 4) {
                Thread.sleep(500);
                container = ODatabaseObjectPool.global().acquire(serverURL, "writer", "<WRITER_PASSWORD>");
                i++;
            }

            if (container != null) {
                container.setLazyLoading(true);
                // Entity classes are registered only on the switch to online, including the first
                // successful connection.
                if (isOnline() == null || !isOnline()) {
                    notifyAllOnline();
                    container.getEntityManager().registerEntityClasses("talneno.model");
                }
            }
            else throw new Exception("NULL CONTAINER");

            return container;
        }
        catch (Exception ex) {
            // Only a change from unknown or online triggers offline handling, so the retry
            // thread's own failures do not start further threads.
            if (isOnline() == null || isOnline()) notifyAllOffline();
        }

        return null;
    }

    @Override
    public ODatabaseObjectTx acquireContainer() {
        // An unknown state still tries to connect; only a known offline state short-circuits.
        if (isOnline() != null && !isOnline()) return null;
        return acquireContainerInternal();
    }


    @Override
    protected void notifyAllOffline() {
        super.notifyAllOffline();
        // keep retrying in the background until the server is reachable again
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ODatabaseObjectTx db = null;
                    while ((db = acquireContainerInternal()) == null) {
                        Logger.getLogger(RemoteDBFacade.class.getName()).log(Level.INFO, "TRY TO CONNECT");
                        Thread.sleep(5000);
                    }
                    Logger.getLogger(RemoteDBFacade.class.getName()).log(Level.INFO, "CONNECTED");
                    // The probe handle only confirms the connection and is given back right away.
                    releaseContainer(db);
                }
                catch (Exception ex) {
                    Logger.getLogger(RemoteDBFacade.class.getName()).log(Level.SEVERE, "OFFLINE CATCH", ex);
                }
            }
        });

        t.start();
    }

    public BlobStatus blobSend(final BlobWrapper blob) throws Exception {
        if (blob != null && isStored(blob)) {
            final BlobStatus bStatus = new BlobStatus();
            bStatus.setStatus(BlobStatus.QUEUED);

            Thread t = new Thread(new Runnable() {

                public void run() {
                    BlobRemoteProtocol.sendFile(blob, bStatus, factory);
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
                    BlobRemoteProtocol.receiveFile(blob, bStatus, factory);
                }

            });
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();

            return bStatus;
        }
        return null;
    }

}
