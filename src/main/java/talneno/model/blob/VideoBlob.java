/*
 * Video attachment type that accepts any file and names its temp and stored copies with the prefix
 * "vid" and the suffix ".avi".
 */
package talneno.model.blob;

import java.io.File;

public class VideoBlob extends BlobWrapper {

    public VideoBlob() {
        super();
    }

    public VideoBlob(String id) {
        super(id);
    }

    @Override
    public boolean accept(File file) {
        return true;
    }

    @Override
    public String getPrefix() {
        return "vid";
    }

    @Override
    public String getSuffix() {
        return ".avi";
    }
}
