/*
 * Declares sending and receiving a blob's file, each returning a BlobStatus for the transfer.
 */
package talneno.model.blob;

public interface BlobSendReceive {

    public BlobStatus blobSend(BlobWrapper abstractBlob) throws Exception;
    public BlobStatus blobReceive(BlobWrapper abstractBlob) throws Exception;
}
