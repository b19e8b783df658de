/*
 * Builds one section of an accordion: a clickable title strip with content below it that is shown
 * only while the section is expanded. The expanded property drives the layout, because its
 * listener adds or removes the content holder from the children. A title click hands this pane to
 * its owning Accordion, which collapses the previous pane and expands this one. Non-collapsible
 * panes are locked open.
 */
package talneno.view.control.accordion;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.effect.Blend;
import javafx.scene.effect.BlendMode;
import javafx.scene.effect.DropShadow;
import javafx.scene.effect.InnerShadow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.scene.text.TextAlignment;

public class AccordionPane extends VBox {

	/**
	 * Set by Accordion when the pane enters its list and cleared when the pane leaves it.
	 */
	protected Accordion accordion;
	protected boolean collapsible;
	/**
	 * Private writable wrapper, exposed to callers only as a read-only property.
	 */
	protected ReadOnlyBooleanWrapper expandedProperty;
	protected StackPane titleStackPane;
	protected Label titleLabel;
	/**
	 * Holds at most one node, which is the content set through setContent.
	 */
	protected StackPane contentStackPane;
	
	public AccordionPane() {
		super();
		
		collapsible = true;
		expandedProperty = new ReadOnlyBooleanWrapper(false);
		titleStackPane = new StackPane();
		titleLabel = new Label();
		contentStackPane = new StackPane();
		
		setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
		setMinWidth(0.0);
		
		// The pane never gets shorter than its title, so a collapsed pane still shows its title
		// strip.
		minHeightProperty().bind(titleStackPane.heightProperty());
		
		// This starting gradient is the same one the hover listener uses for the hover state.
		titleStackPane.setStyle(
				"-fx-background-color:" +
				"linear-gradient(from 50% 0% to 50% 100%, rgb(177, 177, 177) 0%, rgb(210, 210, 210) 100%)"
		);
		
		titleStackPane.hoverProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldV, Boolean newV) {
				if (newV) {
					// Hover
					titleStackPane.setStyle(
							"-fx-background-color:" +
							"linear-gradient(from 50% 0% to 50% 100%, rgb(177, 177, 177) 0%, rgb(210, 210, 210) 100%)"
					);
				} else {
					// Not hover
					titleStackPane.setStyle(
							"-fx-background-color:" +
							"linear-gradient(from 50% 0% to 50% 100%, rgb(218, 218, 218) 0%, rgb(157, 157, 157) 100%)"
					);
				}
			}
		});
		
		titleStackPane.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// Selection goes through the accordion rather than setExpanded, so the other panes
				// are collapsed too.
				accordion.setSelectedPanel(AccordionPane.this);
			}
		});
		
		// The inner shadow is multiplied over a faint drop shadow, giving the title text a
		// pressed-in look.
		Blend blend = new Blend();
	    blend.setMode(BlendMode.MULTIPLY);
	 
	    InnerShadow is = new InnerShadow(3.0, 2.0, 2.0, Color.rgb(0, 0, 0, 0.7));
	    blend.setTopInput(is);
	 
	    DropShadow ds = new DropShadow();
	    ds.setColor(Color.rgb(1, 1, 1, 0.5));
	    ds.setSpread(1);
	    ds.setRadius(1);
	    blend.setBottomInput(ds);
	    
	    titleLabel.setEffect(blend);

		titleLabel.setTextFill(
				new LinearGradient(0, 0, 0, 1, true, CycleMethod.REPEAT, 
						new Stop(0, Color.rgb(160, 160, 160)), new Stop(1, Color.rgb(130, 130, 130)))
		);
		titleLabel.setTextAlignment(TextAlignment.CENTER);
		titleLabel.setAlignment(Pos.CENTER);
		titleLabel.setStyle("-fx-font-weight:bold");
		// A minimum width of zero and an unbounded maximum let the title shrink with a narrow
		// accordion or stretch across a wide one.
		titleLabel.setMinWidth(0.0);
		titleLabel.setMaxWidth(Double.MAX_VALUE);
		InnerShadow effect = new InnerShadow();
		effect.setColor(Color.DIMGRAY);
		effect.setHeight(10);
		effect.setWidth(0);
		titleStackPane.setEffect(effect);
		titleStackPane.getChildren().add(titleLabel);
		StackPane.setMargin(titleLabel, new Insets(4));
		titleStackPane.setMinWidth(0.0);
		titleStackPane.setMaxWidth(Double.MAX_VALUE);
		
		// The content is only part of the layout while the pane is expanded
		expandedProperty.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldV, Boolean newV) {
				if (newV) {
					// The contains checks make repeated true or false values harmless.
					if (!getChildren().contains(contentStackPane)) {
						getChildren().add(contentStackPane);
						// The content takes the spare height inside this pane, and the pane itself
						// takes the spare height of the accordion through its own Vgrow.
						VBox.setVgrow(contentStackPane, Priority.ALWAYS);
					}
				} else {
					if (getChildren().contains(contentStackPane))
						getChildren().remove(contentStackPane);
				}
			}
		});
		
		contentStackPane.setMinSize(0.0, 0.0);
		contentStackPane.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
		// With a minimum of 0 and an unbounded maximum, the content fills whatever height the grow
		// priority gives it.
		contentStackPane.setPrefSize(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE);
		
		getChildren().add(titleStackPane);
	}
	
	public AccordionPane(String title, Region content) {
		this();
		setTitle(title);
		setContent(content);
	}
	
	/**
	 * Returns the single content node, or null if no content has been set.
	 */
	public Node getContent() {
		if (contentStackPane.getChildren().size() > 0)
			return contentStackPane.getChildren().get(0);
		else return null;
	}

	/**
	 * A null argument is ignored and keeps the old content. Otherwise the old content is replaced,
	 * and its limits are reset so it can shrink to zero and fill the holder.
	 */
	public void setContent(Region content) {
		if (content != null) {
			if (contentStackPane.getChildren().size() > 0)
				contentStackPane.getChildren().clear();
			content.setMinSize(0.0, 0.0);
			content.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
			content.setPrefSize(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE);
			contentStackPane.getChildren().add(content);
		}
	}
	
	/**
	 * Same steps as the Region overload. Control needs its own overload because the sizing setters
	 * are called on the declared type.
	 */
	public void setContent(Control content) {
		if (content != null) {
			if (contentStackPane.getChildren().size() > 0)
				contentStackPane.getChildren().clear();
			content.setMinSize(0.0, 0.0);
			content.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
			content.setPrefSize(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE);
			contentStackPane.getChildren().add(content);
		}
	}
	
	public Accordion getAccordion() {
		return accordion;
	}
	
	public void setAccordion(Accordion accordion) {
		this.accordion = accordion;
	}
	
	public void setTitle(String title) {
		// A null title keeps the current text.
		if (title != null)
			titleLabel.setText(title);
	}

	public String getTitle() {
		return titleLabel.getText();
	}
	
	/**
	 * Returns the label's own text property, so a binding on it follows and changes the title that
	 * is shown.
	 */
	public StringProperty getTitleProperty() {
		return titleLabel.textProperty();
	}

	public boolean isCollapsible() {
		return collapsible;
	}

	public void setCollapsible(boolean collapsible) {
		// The pane is expanded while it is still collapsible. Setting the flag first would make
		// setExpanded a no-op and leave a collapsed pane locked shut. From then on, setExpanded
		// calls are ignored.
		if (!collapsible)
			setExpanded(true);
		this.collapsible = collapsible;
	}
	
	public void setExpanded(boolean expanded) {
		// Changes are ignored for a non-collapsible pane, so it stays expanded.
		if (isCollapsible())
			expandedProperty.set(expanded);
	}
	
	public boolean isExpanded() {
		return expandedProperty.getValue();
	}
	
	public ReadOnlyBooleanProperty getExpandedProperty() {
		return expandedProperty.getReadOnlyProperty();
	}
}
