package talneno.model.blob;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class ImageBlob extends BlobWrapper {

    public ImageBlob() {
        super();
    }

    public ImageBlob(String id) {
        super(id);
    }

    /**
     * A .jpg file is used directly. Other files are read with ImageIO and re-encoded as JPEG into
     * a temp file deleted on JVM exit. An I/O error, or a file that ImageIO cannot decode, returns
     * false.
     */
    @Override
    public boolean setFile(File f) {
        if (accept(f)) {
            try {

                // The check is case-sensitive, so "photo.JPG" is re-encoded.
                if (f.getPath().endsWith(".jpg")) {
                    return super.setFile(f);
                } 
                else {
                    BufferedImage im = ImageIO.read(f);
                    if (im == null) {
                        return false;
                    }
                    // JPEG has no alpha channel, so the image is drawn onto white RGB first.
                    BufferedImage rgb = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_INT_RGB);
                    rgb.createGraphics().drawImage(im, 0, 0, Color.WHITE, null);
                    File fTemp = File.createTempFile(getPrefix(), getSuffix());
                    fTemp.deleteOnExit();
                    ImageIO.write(rgb, "jpg", fTemp);
                    return super.setFile(fTemp);
                }
            } catch (IOException ex) {
                Logger.getLogger(ImageBlob.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean accept(File file) {
        return true;
    }

    @Override
    public String getPrefix() {
        return "img";
    }

    @Override
    public String getSuffix() {
        return ".jpg";
    }
}
