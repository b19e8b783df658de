/*
 * Shows a horizontal navigation bar: a back image and a forward image with three labels between
 * them. Clicking the back image or the left label runs backward(), and clicking the forward image
 * or the right label runs forward(). Each of these calls the handler stored through the matching
 * setter, if one is set. Callers fill in the labels' text through the getters.
 */
package talneno.view.control.bar;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.text.TextAlignment;

public class BackwardForwardBar extends HBox {
	
	protected ImageView backwardButton;
	/**
	 * Null means a backward click does nothing.
	 */
	protected EventHandler<ActionEvent> backwardAction;
	protected ImageView forwardButton;
	protected EventHandler<ActionEvent> forwardAction;
	protected Label centralLeftLabel;
	protected Label centralLabel;
	protected Label centralRightLabel;
	
	public BackwardForwardBar() {
		super();
		// Both images are loaded from the classpath when the bar is built.
		backwardButton = new ImageView(new Image(getClass().getResourceAsStream("/talneno/resource/image/previous.png")));
		backwardAction = null;
		forwardButton = new ImageView(new Image(getClass().getResourceAsStream("/talneno/resource/image/next.png")));
		forwardAction = null;
		centralLeftLabel = new Label();
		centralLabel = new Label();
		centralRightLabel = new Label();
		
		backwardButton.setPreserveRatio(true);
		// Together with the preserved ratio, a height of 30 scales the width in the same
		// proportion.
		backwardButton.setFitHeight(30);
		backwardButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				backward();
			}
		});
		forwardButton.setPreserveRatio(true);
		forwardButton.setFitHeight(30);
		forwardButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				forward();
			}
		});
		centralLeftLabel.setStyle("-fx-font-size:0.9em");
		centralLeftLabel.setAlignment(Pos.CENTER);
		centralLeftLabel.setTextAlignment(TextAlignment.CENTER);
		// Each label grows up to this width of 80. The HBox centre alignment then centres the
		// group in any extra space.
		centralLeftLabel.setMaxWidth(80);
		centralLeftLabel.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				backward();
			}
		});
		centralRightLabel.setStyle("-fx-font-size:0.9em");
		centralRightLabel.setMaxWidth(80);
		centralRightLabel.setAlignment(Pos.CENTER);
		centralRightLabel.setTextAlignment(TextAlignment.CENTER);
		centralRightLabel.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				forward();
			}
		});
		// The centre label gets no click handler, so it only displays text.
		centralLabel.setStyle("-fx-font-weight:bold");
		centralLabel.setMaxWidth(80);
		centralLabel.setAlignment(Pos.CENTER);
		centralLabel.setTextAlignment(TextAlignment.CENTER);
		
		// 20 units of padding on the left and right keep the buttons away from the bar's edges.
		setPadding(new Insets(0.0, 20.0, 0.0, 20.0));
		setAlignment(Pos.CENTER);
		getChildren().addAll(
				backwardButton, 
				centralLeftLabel, 
				centralLabel, 
				centralRightLabel, 
				forwardButton
		);
		setMargin(backwardButton, new Insets(0.0, 5.0, 0.0, 5.0));
		setMargin(forwardButton, new Insets(0.0, 5.0, 0.0, 5.0));
		
		// Only the labels grow, so the image buttons keep their fitted size at both ends.
		setHgrow(centralLeftLabel, Priority.ALWAYS);
		setHgrow(centralLabel, Priority.ALWAYS);
		setHgrow(centralRightLabel, Priority.ALWAYS);
	}

	public EventHandler<ActionEvent> getBackwardAction() {
		return backwardAction;
	}

	public Label getCentralLabel() {
		return centralLabel;
	}

	public Label getCentralLeftLabel() {
		return centralLeftLabel;
	}

	public Label getCentralRightLabel() {
		return centralRightLabel;
	}

	public EventHandler<ActionEvent> getForwardAction() {
		return forwardAction;
	}
	
	public void setBackwardAction(EventHandler<ActionEvent> backwardAction) {
		this.backwardAction = backwardAction;
	}

	public void setForwardAction(EventHandler<ActionEvent> forwardAction) {
		this.forwardAction = forwardAction;
	}
	
	/**
	 * The handler gets a new ActionEvent rather than the mouse event, so it cannot read the click
	 * details.
	 */
	protected void backward() {
		if (backwardAction != null)
			backwardAction.handle(new ActionEvent());
	}
	
	protected void forward() {
		if (forwardAction != null)
			forwardAction.handle(new ActionEvent());
	}
}
