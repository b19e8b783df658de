/*
 * Checks how blobs take a local file. ImageBlob keeps a JPEG at its own path and re-encodes
 * another image into a new JPEG, while a file that is not an image, or does not exist, is refused.
 */
package talneno.model.blob;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class BlobTest {

    @Test
    public void imageBlobKeepsAJpgAndReencodesOtherImages() throws Exception {
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        File jpg = File.createTempFile("photo", ".jpg");
        ImageIO.write(image, "jpg", jpg);
        File png = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB), "png", png);

        ImageBlob blob = new ImageBlob("logo");
        assertTrue(blob.setFile(jpg));
        // The JPEG is used in place, with no copy.
        assertEquals(jpg.getPath(), blob.getLocalFilePath());

        assertTrue(blob.setFile(png));
        File reencoded = new File(blob.getLocalFilePath());
        // The PNG becomes a new temp file named img…jpg. Its first two bytes, FF D8, are the JPEG
        // start marker, and its width of 8 survives the re-encoding.
        assertTrue(reencoded.getName().startsWith("img") && reencoded.getName().endsWith(".jpg"));
        try (InputStream in = new FileInputStream(reencoded)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals(8, ImageIO.read(reencoded).getWidth());

        File notAnImage = File.createTempFile("notes", ".png");
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        // A refused file leaves the path of the last accepted one in place.
        assertFalse(blob.setFile(notAnImage));
        assertEquals(reencoded.getPath(), blob.getLocalFilePath());
    }

    @Test
    public void missingFileIsRefused() {
        PdfBlob blob = new PdfBlob();
        // A refused file leaves a new blob with no path.
        assertFalse(blob.setFile(new File("no-such-file.pdf")));
        assertNull(blob.getLocalFilePath());
    }

    @Test
    public void pdfAndVideoBlobsNameTheirCopies() {
        assertEquals("pdf", new PdfBlob().getPrefix());
        assertEquals(".pdf", new PdfBlob().getSuffix());
        assertEquals("vid", new VideoBlob().getPrefix());
        assertEquals(".avi", new VideoBlob().getSuffix());
    }
}
