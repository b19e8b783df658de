/*
 * Transfers blob content over TCP to and from the server whose IP is set in the local preferences,
 * opening one connection per transfer. receiveFile requests a stored file by name on the out port
 * and writes the reply into a temp file that becomes localFilePath. sendFile sends the blob's rid,
 * then its local file or a size of -1, to the in port and then waits for an acknowledgement.
 * Strings and sizes are sent as an 8-byte big-endian long followed by raw bytes. Each method holds
 * the blob's semaphore and ends with COMPLETE or ERROR in the BlobStatus.
 */
package talneno.model.blob;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SocketChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

import talneno.database.DBFacade;
import talneno.database.DBFacadeFactory;
import talneno.database.PreferencesDAO;

public class BlobRemoteProtocol {

    /**
     * Chunk size for file and socket reads; the two ports are fixed, so the server has to listen
     * on exactly these numbers.
     */
    protected static int bufferSize = 2048;
    protected static int serverOutPort = 2528;
    protected static int serverInPort = 2527;

    public static void receiveFile(BlobWrapper blob, BlobStatus bStatus, DBFacadeFactory factory) {

        try {
            blob.sendReceiveSemaphore.acquireUninterruptibly();

            if (blob.getDatabaseFileName() != null) {
                //Conexão
                SocketChannel channel = SocketChannel.open();
                // After connecting, the blob is reloaded through the remote facade, so the file
                // name requested next comes from the remote record.
                channel.connect(new InetSocketAddress(PreferencesDAO.getPreferences(factory.getLocal()).getServerIP(), serverOutPort));

                //Blob do servidor
                factory.getRemote().reload(blob);

                //Nome do arquivo
                byte[] pathBytes = blob.getDatabaseFileName().getBytes();
                // Request layout: an 8-byte big-endian length, then the name bytes in the platform
                // default charset, so a 10-character ASCII name sends 18 bytes.
                ByteBuffer pathBuffer = ByteBuffer.allocate(8 + pathBytes.length);
                pathBuffer.clear();
                pathBuffer.putLong(pathBytes.length);
                pathBuffer.put(pathBytes);
                pathBuffer.flip();
                channel.write(pathBuffer);

                //Tamanho do arquivo
                ByteBuffer fileSizeBuffer = ByteBuffer.allocate(8);
                fileSizeBuffer.clear();
                // One read may return fewer than 8 bytes, so reading repeats until the size is
                // complete; a connection closed before that is an error.
                while (fileSizeBuffer.remaining() > 0) {
                    if (channel.read(fileSizeBuffer) == -1) {
                        throw new EOFException();
                    }
                }
                fileSizeBuffer.flip();
                long fileSize = fileSizeBuffer.getLong();

                //Efetuar a transferencia dos dados
                File newFile = File.createTempFile(blob.getPrefix(), blob.getSuffix());
                newFile.deleteOnExit();
                FileChannel fileChannel = new FileOutputStream(newFile).getChannel();
                ByteBuffer fileBuffer = ByteBuffer.allocate(bufferSize);
                fileBuffer.clear();

                bStatus.setStatus(0);

                long bytesWrite = 0;

                // The byte count is tested before each read, so no read is issued once fileSize
                // bytes are written; the loop also stops if the server closes the stream.
                while (bytesWrite < fileSize && channel.read(fileBuffer) != -1) {
                    fileBuffer.flip();

                    // The last chunk is trimmed to the bytes still owed. For fileSize 5000 and
                    // full 2048-byte reads, the first two chunks are written whole, for 4096
                    // bytes. On the third, 2048 + 4096 >= 5000, so only 904 bytes are copied and
                    // the rest of the buffer is dropped.
                    if ((fileBuffer.remaining() + bytesWrite) < fileSize) {
                        bytesWrite += fileChannel.write(fileBuffer);
                    } else {
                        byte[] remaining = new byte[(int) (fileSize - bytesWrite)];
                        fileBuffer.get(remaining);
                        bytesWrite += fileChannel.write(ByteBuffer.wrap(remaining));
                    }

                    bStatus.setStatus((double) bytesWrite / fileSize);

                    fileBuffer.clear();
                }

                fileChannel.close();
                channel.close();
                // A stream that ended before fileSize bytes leaves a truncated file, which is not
                // attached.
                if (bytesWrite < fileSize) {
                    throw new EOFException();
                }

                blob.setLocalFilePath(newFile.getPath());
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

            //Conexão
            SocketChannel channel = SocketChannel.open();
            // Uploads use the in port, which is separate from the port used for downloads.
            channel.connect(new InetSocketAddress(PreferencesDAO.getPreferences(factory.getLocal()).getServerIP(), serverInPort));

            //Rid
            byte[] ridBytes = blob.getRid().toString().getBytes();
            // The rid string is framed the same way as the file name on download. A blob without a
            // rid fails on the line above and ends as ERROR.
            ByteBuffer ridBuffer = ByteBuffer.allocate(8 + ridBytes.length);
            ridBuffer.clear();
            ridBuffer.putLong(ridBytes.length);
            ridBuffer.put(ridBytes);
            ridBuffer.flip();
            channel.write(ridBuffer);

            //Arquivo
            if (blob.getLocalFilePath() != null) {
                File newFile = new File(blob.getLocalFilePath());

                ByteBuffer fileSizeBuff = ByteBuffer.allocate(8);
                // The size goes before the content, like the size the server sends on download,
                // and it is also the denominator of the progress fraction.
                long fileSize = newFile.length();
                fileSizeBuff.clear();
                fileSizeBuff.putLong(fileSize);
                fileSizeBuff.flip();
                channel.write(fileSizeBuff);

                ByteBuffer fileBuff = ByteBuffer.allocate(bufferSize);
                FileChannel fileChannel = new FileInputStream(newFile).getChannel();
                long bytesWrite = 0;

                fileBuff.clear();

                while (fileChannel.read(fileBuff) != -1) {
                    fileBuff.flip();
                    bytesWrite += channel.write(fileBuff);
                    bStatus.setStatus((double) bytesWrite / fileSize);
                    fileBuff.clear();
                }

                fileChannel.close();

            } else {
                ByteBuffer zeroFileSizeBuff = ByteBuffer.allocate(8);
                zeroFileSizeBuff.clear();
                // With no local file, -1 is sent in place of a size and no content follows.
                zeroFileSizeBuff.putLong(-1);
                zeroFileSizeBuff.flip();
                channel.write(zeroFileSizeBuff);
            }

            ByteBuffer okBuff = ByteBuffer.allocate(8);
            okBuff.clear();
            // Reads repeat until all 8 reply bytes arrive; a connection closed before that is an
            // error.
            while (okBuff.remaining() > 0) {
                if (channel.read(okBuff) == -1) {
                    throw new EOFException();
                }
            }
            okBuff.flip();

            channel.close();

            long ok = okBuff.getLong();

            // Only a reply of Long.MAX_VALUE counts as success; any other value throws, so the
            // status becomes ERROR.
            if (ok == Long.MAX_VALUE) {
                bStatus.setStatus(BlobStatus.COMPLETE);
            }
            else{
                throw new Exception("O servidor n\u00e3o retornou final de opera\u00e7\u00e3o");
            }
            
        } catch (Exception ex) {
            Logger.getLogger(DBFacade.class.getName()).log(Level.SEVERE, null, ex);
            bStatus.setException(ex);
            bStatus.setStatus(BlobStatus.ERROR);
        } finally {
            blob.sendReceiveSemaphore.release();
        }
    }
}
