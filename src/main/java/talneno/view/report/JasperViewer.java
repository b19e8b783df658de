/*
 * Previews a filled JasperReports report one page at a time inside a JavaFX panel, and lets the
 * user print it or save it as PDF. The constructor builds a toolbar and places a scrolling image
 * of the current page below it. The toolbar holds print and PDF buttons, a printer choice, and
 * previous/next buttons around a page counter. setJasperPrint stores the report and renders page 1
 * through showPage, and the navigation buttons call showPage with currentPage plus or minus one.
 * The print, PDF and navigation handlers all read the shared jasperPrint field, so setJasperPrint
 * must be called before they are used.
 */
package talneno.view.report;

import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.FileChooser;
import javafx.util.StringConverter;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

import talneno.view.control.button.FlatButton;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;
import net.sf.jasperreports.engine.export.JRGraphics2DExporterParameter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

public class JasperViewer extends VBox {
	// TOOLBAR
	protected FlatButton printButton = new FlatButton();
	/**
	 * Holds the print services found when the viewer is built; the selected one is where the print
	 * button sends the report.
	 */
	protected ChoiceBox<PrintService> printers = new ChoiceBox<>();
	protected FlatButton saveToPDFButton = new FlatButton();
	protected FlatButton forwardButton = new FlatButton();
	protected FlatButton backwardButton = new FlatButton();
	protected Label pagesLabel = new Label();
	protected BorderPane toolbarBorderPane = new BorderPane();


	/**
	 * The report on display; null until setJasperPrint is called.
	 */
	protected JasperPrint jasperPrint;
	protected ImageView imageView = new ImageView();
	protected StackPane stkPane = new StackPane();
	protected ScrollPane scrollPane = new ScrollPane();
	/**
	 * One-based number of the page in imageView, changed only by showPage after its range check
	 * passes.
	 */
	protected int currentPage = 1;



	public JasperViewer() {
		// Supplies the toolbar captions here and the counter's "of" word in showPage.
		ResourceBundle rb = ResourceBundle.getBundle("talneno/resource/Commons");
		// Print Button
		printButton.setText(rb.getString("print"));
		printButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				try {
					PrinterJob job = PrinterJob.getPrinterJob();
					job.setPrintService(printers.getValue());
					// Asks for A4 paper and a single copy.
					PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
					MediaSizeName mediaSizeName = MediaSize.ISO.A4.getMediaSizeName();
					printRequestAttributeSet.add(mediaSizeName);
					printRequestAttributeSet.add(new Copies(1));

					JRPrintServiceExporter exporter
							= new JRPrintServiceExporter();
					exporter.setParameter(JRExporterParameter.JASPER_PRINT,
							jasperPrint);
					exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE,
							printers.getValue());
					exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET,
							printers.getValue().getAttributes());
					exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET,
							printRequestAttributeSet);
					// With both dialogs off, the report goes straight to the service picked in the
					// choice box, with the attributes above.
					exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG,
							Boolean.FALSE);
					exporter.setParameter(
							JRPrintServiceExporterParameter.DISPLAY_PRINT_DIALOG,
							Boolean.FALSE);
					exporter.exportReport();
				} catch (Exception ex) {
					// Failures are only written to standard error; the user gets no message.
					ex.printStackTrace();
				}
			}
		});
		// Printer ChoiceBox
		PrintService[] ps = PrintServiceLookup.lookupPrintServices(null, null);
		// Equal min, max and preferred widths fix the box at 200 regardless of printer name
		// length.
		printers.setMaxWidth(200);
		printers.setMinWidth(200);
		printers.setPrefWidth(200);

		printers.setConverter(new StringConverter<PrintService>() {

			@Override
			public String toString(PrintService t) {
				return t.getName();
			}

			@Override
			public PrintService fromString(String string) {
				// Maps a name back by a linear search over the services found at construction; an
				// unknown name gives null, and if two services share a name the first wins.
				for (PrintService p : ps) {
					if (string.equals(p.getName())) {
						return p;
					}
				}
				return null;
			}
		});
		printers.getItems().addAll(ps);
		// With no printers, the print controls are disabled instead of being left with no
		// selection.
		if (printers.getItems().size() > 0) {
			printers.getSelectionModel().selectFirst();
		} else {
			printButton.setDisable(true);
			printers.setDisable(true);
		}

		// saveToPDF button
		saveToPDFButton.setText(rb.getString("saveAsPDF"));
		saveToPDFButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				FileChooser fc = new FileChooser();
				// The filter matches either case of the extension; the chosen path is used as
				// given, with no extension added.
				fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("PDF", new String[]{"*.pdf", "*.PDF"}));
				File selected = fc.showSaveDialog(getScene().getWindow());
				// dialog cancelled
				if (selected == null) {
					return;
				}
				try {
					JasperExportManager.exportReportToPdfFile(jasperPrint,
							selected.getPath());
				} catch (JRException ex) {
					// Export errors are logged at SEVERE and nothing else is shown.
					Logger.getLogger(JasperViewer.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		});

		// Icons come from the classpath and are scaled below to height 20, keeping their aspect
		// ratio.
		ImageView forwardImageView = new ImageView(new Image(getClass().getResourceAsStream("/talneno/resource/image/next.png")));
		ImageView backwardImageView = new ImageView(new Image(getClass().getResourceAsStream("/talneno/resource/image/previous.png")));



		forwardImageView.setPreserveRatio(true);
		forwardImageView.setFitHeight(20);
		forwardButton.setGraphic(forwardImageView);
		forwardButton.setContentDisplay(ContentDisplay.CENTER);
		forwardButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				// showPage ignores out-of-range numbers, so next on the last page and previous on
				// page 1 do nothing.
				showPage(currentPage + 1);
			}
		});
		backwardImageView.setPreserveRatio(true);
		backwardImageView.setFitHeight(20);
		backwardButton.setGraphic(backwardImageView);
		backwardButton.setContentDisplay(ContentDisplay.CENTER);

		backwardButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				showPage(currentPage - 1);
			}
		});
		pagesLabel.setTextAlignment(TextAlignment.CENTER);
		pagesLabel.setAlignment(Pos.CENTER);

		// Fixing the counter width stops the arrow buttons moving as the counter text changes
		// length.
		pagesLabel.setMaxWidth(50);
		pagesLabel.setMinWidth(50);
		pagesLabel.setPrefWidth(50);

		HBox leftHBox = new HBox();
		leftHBox.setSpacing(10);
		leftHBox.getChildren().addAll(printButton, printers, new Separator(Orientation.VERTICAL), saveToPDFButton);

		HBox rightHBox = new HBox();
		rightHBox.setAlignment(Pos.CENTER);
		rightHBox.setSpacing(10);
		rightHBox.getChildren().addAll(backwardButton, pagesLabel, forwardButton);

		toolbarBorderPane.setLeft(leftHBox);
		toolbarBorderPane.setRight(rightHBox);


		// Pages are shown 700 wide with aspect kept; a 595 by 842 page renders as 596 by 843 and
		// displays at about 700 by 990.
		imageView.setFitWidth(700);
		imageView.setPreserveRatio(true);
		stkPane.setAlignment(Pos.TOP_CENTER);
		stkPane.getChildren().add(imageView);

		scrollPane.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
		scrollPane.setMinSize(0, 0);
		scrollPane.setContent(stkPane);
		// Stretching stkPane to the viewport width lets TOP_CENTER centre the page horizontally.
		scrollPane.setFitToWidth(true);

		getChildren().addAll(toolbarBorderPane, scrollPane);


		setMargin(toolbarBorderPane,new Insets(15,0,15,0));
		
		setFillWidth(true);
		setVgrow(toolbarBorderPane, Priority.NEVER);
		// The scroll pane takes all spare height; the toolbar keeps its preferred height.
		setVgrow(scrollPane, Priority.ALWAYS);
		setAlignment(Pos.CENTER);
	}

	/**
	 * Renders one page to an AWT image with the Graphics2D exporter, then shows it and updates the
	 * counter.
	 */
	public void showPage(int pageNumber) {
		// Valid numbers are 1 through the page count; rejected numbers leave currentPage and the
		// display unchanged.
		if (pageNumber <= 0 || pageNumber > jasperPrint.getPages().size()) {
			return;
		}
		currentPage = pageNumber;
		// One pixel per report unit, plus one pixel in each direction.
		BufferedImage pageImage = new BufferedImage(
				jasperPrint.getPageWidth() + 1,
				jasperPrint.getPageHeight() + 1,
				BufferedImage.TYPE_INT_RGB);
		try {
			// A new TYPE_INT_RGB image starts black, so it is filled with the graphics' default
			// colour before the page is drawn on it.
			pageImage.getGraphics().fillRect(0, 0, pageImage.getWidth(), pageImage.getHeight());
			JRGraphics2DExporter exporter = new JRGraphics2DExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, pageImage.getGraphics());
			// PAGE_INDEX is zero-based, so page 1 is index 0.
			exporter.setParameter(JRExporterParameter.PAGE_INDEX, new Integer(pageNumber - 1));
			exporter.exportReport();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs even after an export failure, so a blank or partial image is shown and the counter
		// still advances.
		imageView.setImage(SwingFXUtils.toFXImage(pageImage, null));
		ResourceBundle rb = ResourceBundle.getBundle("talneno/resource/Commons");
		// For page 2 of 5 this reads "2", the bundle's "of" word, then "5".
		pagesLabel.setText(currentPage+" "+rb.getString("of")+" "+jasperPrint.getPages().size());
	}

	/**
	 * For a report with no pages, the previous image, counter and currentPage stay as they were.
	 */
	public void setJasperPrint(JasperPrint jp) {
		this.jasperPrint = jp;
		if (jp.getPages().size() > 0) {
			showPage(1);
		}
	}
}
