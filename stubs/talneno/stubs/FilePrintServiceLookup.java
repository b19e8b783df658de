/*
 * STAND-IN for a printer, which these machines do not have. Registered through
 * META-INF/services/javax.print.PrintServiceLookup (test classpath only), it offers one PostScript
 * print service, the JDK's own stream print service, that writes what is printed to a file: the
 * path in the system property "talneno.printer.file", else "printer-output.ps" in the working
 * directory.
 */
package talneno.stubs;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

public class FilePrintServiceLookup extends PrintServiceLookup {

    private PrintService service;

    private synchronized PrintService service() {
        if (service == null) {
            StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                    DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
            try {
                service = factories[0].getPrintService(new FileOutputStream(System.getProperty("talneno.printer.file", "printer-output.ps")));
            } catch (FileNotFoundException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return service;
    }

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        PrintService s = service();
        return (flavor == null || s.isDocFlavorSupported(flavor)) ? new PrintService[]{s} : new PrintService[0];
    }

    @Override
    public PrintService[] getPrintServices() {
        return new PrintService[]{service()};
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return service();
    }
}
