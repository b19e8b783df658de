package talneno.view.control.dialog;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

/**
 * {@link Dialog} with additional title.
 *
 */
public class TitledDialog extends Dialog {

    /**
     * Container holding <code>titleBackgroundRectangle</code> and <code>titleLabel</code>
     */
    protected HBox titleHBox = new HBox();
    /**
     * Background of <code>titleLabel</code>
     */
    protected Rectangle titleBackgroundRectangle = new Rectangle();
    /**
     * Label for title text
     */
    protected Label titleLabel = new Label();

    public TitledDialog(String titleText) {
        super();

        // setup title pane
        titleHBox.setAlignment(Pos.CENTER);
        // Preferred, min and max are all 25, which fixes the title bar height regardless of the
        // label's size.
        titleHBox.setPrefHeight(25);
        titleHBox.setMaxHeight(Region.USE_PREF_SIZE);
        titleHBox.setMinHeight(Region.USE_PREF_SIZE);

        // setup title rectangle
        titleBackgroundRectangle.setFill(Color.BLUE);
        titleBackgroundRectangle.setStroke(Color.LIGHTBLUE);
        titleBackgroundRectangle.setStrokeWidth(1);
        titleBackgroundRectangle.setOpacity(0.2);
        titleBackgroundRectangle.heightProperty().bind(titleHBox.heightProperty());
        titleBackgroundRectangle.widthProperty().bind(titleHBox.widthProperty());
        // Being unmanaged, the rectangle is not laid out beside the label. Its size bindings make
        // it fill the whole title bar behind the label instead.
        titleBackgroundRectangle.setManaged(false);

        titleLabel.setText(titleText);
        titleLabel.setStyle("-fx-font-size:1.1em;-fx-font-weight:bold");
        titleLabel.setAlignment(Pos.CENTER);
        // Translation moves only the drawn label, by 20 px to the right; the HBox layout still
        // places the label by its untranslated bounds.
        titleLabel.setTranslateX(20);
        
        // The title sits in the top region of contentPane, inside that pane's 5 px padding.
        contentPane.setTop(titleHBox);
        // The rectangle is added first so it is drawn behind the label.
        titleHBox.getChildren().add(titleBackgroundRectangle);
        titleHBox.getChildren().add(titleLabel);

        HBox.setHgrow(titleLabel, Priority.ALWAYS);
    }

    /**
     * Returns rectangle in the background of <code>titleLabel</code>
     *
     * @return background rectangle
     */
    public Rectangle getTitleBackgroundRectangle() {
        return titleBackgroundRectangle;
    }

    /**
     * Returns container holding <code>titleBackgroundRectangle</code> and <code>titleLabel</code>
     *
     * @return container
     */
    public HBox getTitleHBox() {
        return titleHBox;
    }

    /**
     * Label for title text
     *
     * @return title label
     */
    public Label getTitleLabel() {
        return titleLabel;
    }

    /**
     * Sets <code>titleLabel</code> text
     *
     * @param text new title text
     */
    public void setTitleText(String text) {
        titleLabel.setText(text);
    }

    /**
     * Sets dialog content.
     *
     * @param node new dialog content
     */
    public void setContent(Node node) {
        // This replaces whatever is in the center region, including the message label of a
        // MessageDialog.
        contentPane.setCenter(node);
    }
}
