/*
 * Copies blob content between a working file and a directory of stored blob files on the local
 * disk. receiveFile copies the stored file named by databaseFileName into a temp file and points
 * localFilePath at it. sendFile copies localFilePath into a new file in the store, deletes the
 * previous stored file, records the new name and size, and saves the blob through the local
 * facade. Both report progress as a fraction from 0 to 1, then COMPLETE, or ERROR with the
 * exception.
 */
package talneno.model.blob;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

import talneno.database.DBFacade;
import talneno.database.DBFacadeFactory;
import talneno.util.Configs;

public class BlobLocalProtocol {

    /**
     * Read once from Configs when the class loads; each stored file's path is this directory plus
     * the blob's database file name.
     */
    public static final String clientBlobDataPath;

    static {
        clientBlobDataPath = Configs.getInstance().getLocalBlobPath();
    }

    public static void receiveFile(BlobWrapper blob, BlobStatus bStatus) {

        try {
            // Serializes transfers of one blob: another send or receive on the same instance waits
            // here, and the finally block releases the permit even after a failure.
            blob.sendReceiveSemaphore.acquireUninterruptibly();

            // A blob with no stored file skips the copy, leaves localFilePath unchanged and still
            // ends as COMPLETE.
            if (blob.getDatabaseFileName() != null) {
                ByteBuffer fileBuffer = ByteBuffer.allocate(2048);
                File fromFile = new File(clientBlobDataPath + File.separator + blob.getDatabaseFileName());
                FileChannel fromFileChannel = new FileInputStream(fromFile).getChannel();
                long fromFileSize = fromFile.length();

                File tempFile = File.createTempFile(blob.getPrefix(), blob.getSuffix());
                tempFile.deleteOnExit();
                FileChannel toFileChannel = new FileOutputStream(tempFile).getChannel();

                bStatus.setStatus(0);
                fileBuffer.clear();
                long totalWrite = 0;
                // Copies in 2048-byte chunks. For a 5000-byte file the status goes to 0.41, then
                // 0.82, then 1.0. An empty file reaches end of stream on the first read, so the
                // loop never divides by its zero size.
                while (fromFileChannel.read(fileBuffer) != -1) {
                    fileBuffer.flip();
                    totalWrite += toFileChannel.write(fileBuffer);
                    bStatus.setStatus((double) totalWrite / fromFileSize);
                    fileBuffer.clear();
                }

                fromFileChannel.close();
                toFileChannel.close();

                blob.setLocalFilePath(tempFile.getPath());
            }

            bStatus.setStatus(BlobStatus.COMPLETE);

        } catch (Exception ex) {
            Logger.getLogger(DBFacade.class.getName()).log(Level.SEVERE, null, ex);
            bStatus.setException(ex);
            bStatus.setStatus(BlobStatus.ERROR);
        } finally {
            blob.sendReceiveSemaphore.release();
        }
    }

    public static void sendFile(BlobWrapper blob, BlobStatus bStatus, DBFacadeFactory factory) {

        try {
            blob.sendReceiveSemaphore.acquireUninterruptibly();

            File newFile = null;
            if (blob.getLocalFilePath() != null) {
                ByteBuffer fileBuffer = ByteBuffer.allocate(2048);
                File fromFile = new File(blob.getLocalFilePath());
                FileChannel fromFileChannel = new FileInputStream(fromFile).getChannel();
                long fromFileSize = fromFile.length(); // bytes
                // A temp file created inside the store gets a unique name with the blob's prefix
                // and suffix, and it is not deleted on exit.
                newFile = File.createTempFile(blob.getPrefix(), blob.getSuffix(), new File(clientBlobDataPath));
                FileChannel toFileChannel = new FileOutputStream(newFile).getChannel();

                bStatus.setStatus(0);
                fileBuffer.clear();
                long totalWrite = 0;
                while (fromFileChannel.read(fileBuffer) != -1) {
                    fileBuffer.flip();
                    totalWrite += toFileChannel.write(fileBuffer);
                    bStatus.setStatus((double) totalWrite / fromFileSize);
                    fileBuffer.clear();
                }

                fromFileChannel.close();
                toFileChannel.close();
            }

            // The old stored file is removed only after the new copy is done; an exception during
            // copying skips this step.
            if (blob.getDatabaseFileName() != null) {
                File oldFile = new File(clientBlobDataPath + File.separator + blob.getDatabaseFileName());
                oldFile.delete();
            }

            // When localFilePath is null, newFile stays null, so the blob is saved with no stored
            // file name and a size of 0.
            blob.setDatabaseFileName(newFile != null ? newFile.getName() : null);
            blob.setSize(newFile != null ? newFile.length() : 0);
            factory.getLocal().store(blob);
            bStatus.setStatus(BlobStatus.COMPLETE);

        } catch (Exception ex) {
            Logger.getLogger(DBFacade.class.getName()).log(Level.SEVERE, null, ex);
            bStatus.setException(ex);
            bStatus.setStatus(BlobStatus.ERROR);
        } finally {
            blob.sendReceiveSemaphore.release();
        }
    }
}
