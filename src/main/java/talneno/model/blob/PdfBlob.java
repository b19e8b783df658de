/*
 * PDF attachment type that accepts any file and names its temp and stored copies with the prefix
 * "pdf" and the suffix ".pdf".
 */
package talneno.model.blob;

import java.io.File;

public class PdfBlob extends BlobWrapper {

    public PdfBlob() {
        super();
    }

    public PdfBlob(String id) {
        super(id);
    }

    @Override
    public boolean accept(File file) {
        return true;
    }

    @Override
    public String getPrefix() {
        return "pdf";
    }

    @Override
    public String getSuffix() {
        return ".pdf";
    }
}
