/*
 * Base for file attachments stored as entities. The persisted id, databaseFileName and size
 * describe the stored copy, while the transient localFilePath points to a working file on this
 * machine. Subclasses supply the temp-file prefix and suffix and decide which files to accept. The
 * protocol classes acquire the one-permit sendReceiveSemaphore, so only one transfer runs on an
 * instance at a time.
 */
package talneno.model.blob;

import java.io.File;
import java.util.concurrent.Semaphore;

import talneno.model.Entity;

public abstract class BlobWrapper extends Entity {

    protected transient Semaphore sendReceiveSemaphore;
    protected transient String localFilePath;
    protected String id;
    protected String databaseFileName;
    protected long size;

    public BlobWrapper() {
        this.sendReceiveSemaphore = new Semaphore(1);

        this.localFilePath = null;
        this.id = "";
        this.databaseFileName = null;
        this.size = 0;
    }

    public BlobWrapper(String id) {
        this.sendReceiveSemaphore = new Semaphore(1);

        this.localFilePath = null;
        this.id = id;
        this.databaseFileName = null;
        this.size = 0;
    }

    public abstract String getPrefix();

    public abstract String getSuffix();

    public abstract boolean accept(File file);

    /**
     * setFile only records the path; nothing is copied until a send, and on false the previous
     * path is kept.
     */
    public boolean setFile(File f) {
        if (f.exists() && accept(f)) {
            setLocalFilePath(f.getPath());
            return true;
        }

        return false;
    }

    /**
     * Keeps databaseFileName and size, so the stored copy remains until a local send with no local
     * file clears it.
     */
    public void clear() {
        setLocalFilePath(null);
        setId("");
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    protected void setLocalFilePath(String filePath) {
        this.localFilePath = filePath;
    }

    public long getSize() {
        return this.size;
    }

    protected void setSize(long size) {
        this.size = size;
    }

    protected String getDatabaseFileName() {
        return this.databaseFileName;
    }

    protected void setDatabaseFileName(String serverFileName) {
        this.databaseFileName = serverFileName;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String title) {
        this.id = title;
    }

    @Override
    public String toString() {
        if (id == null) {
            return getId();
        } else {
            return this.id;
        }
    }
}
