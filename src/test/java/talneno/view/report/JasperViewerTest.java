/*
 * Checks the report viewer against a two-page print built in code. It verifies that the page
 * counter and paging buttons stay within the page range and that the rendered page image has the
 * expected width. It also verifies that printing sends both pages to the print service registered
 * for tests, whose PostScript output file is then read back.
 */
package talneno.view.report;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javafx.scene.Scene;
import javafx.stage.Stage;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import net.sf.jasperreports.engine.base.JRBasePrintRectangle;

import org.junit.Test;

import talneno.Fx;

public class JasperViewerTest {

    /**
     * Builds a 200 by 100 print of two pages, each holding one 40-unit square, with the second
     * square 50 further right so the pages differ.
     */
    static JasperPrint twoPages() {
        JasperPrint print = new JasperPrint();
        print.setName("two pages");
        print.setPageWidth(200);
        print.setPageHeight(100);
        for (int i = 0; i < 2; i++) {
            JRBasePrintPage page = new JRBasePrintPage();
            JRBasePrintRectangle box = new JRBasePrintRectangle(print.getDefaultStyleProvider());
            box.setX(10 + 50 * i);
            box.setY(10);
            box.setWidth(40);
            box.setHeight(40);
            page.addElement(box);
            print.addPage(page);
        }
        return print;
    }

    @Test
    public void pagesForwardAndBackWithinTheBounds() throws Exception {
        Fx.run(() -> {
            JasperViewer viewer = new JasperViewer();
            Stage stage = new Stage();
            stage.setScene(new Scene(viewer, 800, 600));
            stage.show();
            viewer.setJasperPrint(twoPages());
            assertEquals("1 of 2", viewer.pagesLabel.getText());
            // The rendered image is 201 wide for a page width of 200.
            assertEquals(201, viewer.imageView.getImage().getWidth(), 0);
            // Going back from the first page and forward from the last page leave currentPage
            // unchanged, so it stays between 1 and 2.
            viewer.backwardButton.fire();
            assertEquals(1, viewer.currentPage);
            viewer.forwardButton.fire();
            assertEquals("2 of 2", viewer.pagesLabel.getText());
            viewer.forwardButton.fire();
            assertEquals(2, viewer.currentPage);
            viewer.backwardButton.fire();
            assertEquals("1 of 2", viewer.pagesLabel.getText());
            stage.close();
        });
    }

    @Test
    public void printsBothPagesToTheChosenPrinter() throws Exception {
        // Uses the same property and default path the file print service writes to, so the test
        // reads exactly what was printed.
        File output = new File(System.getProperty("talneno.printer.file", "printer-output.ps"));
        JasperViewer viewer = Fx.call(() -> {
            JasperViewer v = new JasperViewer();
            v.setJasperPrint(twoPages());
            return v;
        });
        assertFalse(viewer.printButton.isDisabled());
        Fx.run(() -> viewer.printButton.fire());
        String postScript = new String(Files.readAllBytes(output.toPath()), StandardCharsets.ISO_8859_1);
        // The output must open with the PostScript header and contain page markers for both pages.
        assertTrue(postScript.startsWith("%!PS"));
        assertTrue(postScript.contains("%%Page: 1"));
        assertTrue(postScript.contains("%%Page: 2"));
    }
}
