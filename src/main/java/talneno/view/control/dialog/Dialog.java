package talneno.view.control.dialog;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.effect.BlurType;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;
import javafx.util.Duration;

/**
 * Simple dialog class without any content. It is needed to create contentPane for this class.
 *
 */
public class Dialog {

    /**
     * Animation played when <code>shake</code> method is called.
     */
    Timeline shakeTimeline = new Timeline();

    /**
     * Parent node
     */
    protected Pane parent;
    
    /**
     * Listener attached to parent node. It is called whenever width of parent is changed
     */
    protected ChangeListener<Number> parentWidthListener = new ChangeListener<Number>() {
        @Override
        public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
            mainStackPane.resizeRelocate(0, 0, newValue.doubleValue(), Dialog.this.parent.getHeight());
        }
    };

    /**
     * Listener attached to parent node. It is called whenever height of parent is changed
     */
    protected ChangeListener<Number> parentHeightListener = new ChangeListener<Number>() {
        @Override
        public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
            mainStackPane.resizeRelocate(0, 0, Dialog.this.parent.getWidth(), newValue.doubleValue());
        }
    };

    /**
     * Indicates whether or not dialog is set to modal mode.
     * If this field is set to <code>true</code> it is not possible to click in any other area than itself.
     */
    protected boolean modal = true;
    /**
     * Main pane of the dialog. It contains modal area and decoration pane.
     */
    protected StackPane mainStackPane = new StackPane();
    /**
     * Rectangle representing modal area. When in modal mode this area will block all events and change color to make dialog more visible.
     */
    protected Rectangle blockRectangle = new Rectangle();
    /**
     * StackPane holding all the decoration
     */
    private StackPane decorationStackPane = new StackPane();
    /**
     * Background rectangle of the dialog
     */
    protected Rectangle dialogBackRectangle = new Rectangle();
    /**
     * Foreground rectangle of the dialog
     */
    protected Rectangle dialogFrontRectangle = new Rectangle();
    /**
     * Content pane. Dialog content is placed here.
     */
    protected BorderPane contentPane = new BorderPane();
    /**
     * On shown handler. Called when dialog finished its show animation.
     */
    protected EventHandler<DialogEvent> onShown = null;
    /**
     * On dialog showing handler. Called when dialog started to show.
     */
    protected EventHandler<DialogEvent> onShowing = null;
    /**
     * On hidden handler. Called when dialog was hidden.
     */
    protected EventHandler<DialogEvent> onHidden = null;
    /**
     * On hiding handler. Called just when dialog started to hide.
     */
    protected EventHandler<DialogEvent> onHiding = null;
    /**
     * Called when dialog is about to be closed. It will be disposed if this event is NOT consumed.
     */
    protected EventHandler<DialogEvent> onClosed = null;
    /**
     * Called when dialog is about to be closed. It will be disposed if this event is NOT consumed.
     */
    protected EventHandler<DialogEvent> onClosing = null;

    /**
     * Builds the node tree: mainStackPane holds blockRectangle and then decorationStackPane, which
     * holds the back rectangle, the front rectangle and contentPane, in that order.
     */
    public Dialog() {
        // init shake animation
        shakeTimeline.setCycleCount(5);
        // The key frames sit at 50 and 100 ms and the timeline runs 5 cycles, moving the
        // decoration by up to 20 px to one side and then the other.
        shakeTimeline.getKeyFrames().add(
                new KeyFrame(Duration.millis(50),
                new KeyValue(decorationStackPane.translateXProperty(), 20)));
        shakeTimeline.getKeyFrames().add(
                new KeyFrame(Duration.millis(100),
                new KeyValue(decorationStackPane.translateXProperty(), -20)));
        // Returns the decoration to its centered position after the last cycle, so the dialog
        // never stays shifted sideways.
        shakeTimeline.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                decorationStackPane.setTranslateX(0);
            }
        });

        // default dialog size
        decorationStackPane.setPrefSize(400, 200);
        // Pinning min and max to the preferred size keeps the dialog box at 400 x 200 by default.
        // Without this, the enclosing StackPane would stretch it to fill the whole parent.
        decorationStackPane.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        decorationStackPane.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        decorationStackPane.setPadding(new Insets(10));

        // setup block area
        blockRectangle.addEventFilter(EventType.ROOT, new EventHandler() {
            @Override
            public void handle(Event event) {
                event.consume();
            }
        });
        blockRectangle.setStrokeWidth(0);
        blockRectangle.setSmooth(false);
        blockRectangle.setFill(Color.BLACK);
        blockRectangle.setOpacity(0.4);
        // Bound to mainStackPane, so the shade always covers the same area as the dialog root,
        // which is the whole parent.
        blockRectangle.heightProperty().bind(mainStackPane.heightProperty());
        blockRectangle.widthProperty().bind(mainStackPane.widthProperty());
        // setup dialog back rectangle
        dialogBackRectangle.setArcHeight(10);
        dialogBackRectangle.setArcWidth(10);
        dialogBackRectangle.setStrokeType(StrokeType.INSIDE);
        dialogBackRectangle.setStroke(Color.WHITE);
        dialogBackRectangle.setStrokeWidth(1);
        dialogBackRectangle.setSmooth(false);
        dialogBackRectangle.setFill(Color.DARKGRAY);
        dialogBackRectangle.heightProperty().bind(decorationStackPane.heightProperty());
        dialogBackRectangle.widthProperty().bind(decorationStackPane.widthProperty());
        // Events that hit the dialog frame are consumed here, the same way as on the shaded area.
        dialogBackRectangle.addEventFilter(EventType.ROOT, new EventHandler() {
            @Override
            public void handle(Event event) {
                event.consume();
            }
        });
        DropShadow ds = new DropShadow();
        ds.setBlurType(BlurType.GAUSSIAN);
        ds.setColor(Color.DARKSLATEGRAY);
        ds.setRadius(15);
        dialogBackRectangle.setEffect(ds);
        StackPane.setAlignment(dialogBackRectangle, Pos.CENTER);

        // setup dialog front rectangle
        dialogFrontRectangle.setArcHeight(10);
        dialogFrontRectangle.setArcWidth(10);
        dialogFrontRectangle.setStrokeType(StrokeType.INSIDE);
        dialogFrontRectangle.setStroke(Color.DARKSLATEGRAY);
        dialogFrontRectangle.setStrokeWidth(1);
        dialogFrontRectangle.setSmooth(false);
        dialogFrontRectangle.setFill(new LinearGradient(0, 0, 1, 1, true, CycleMethod.REPEAT, new Stop[]{new Stop(0, Color.WHITE), new Stop(1, Color.WHITESMOKE)}));
        // bind height and width property with other rectangle, but subtract some pixels to make dialog front rectangle smaller
        // than dialog background rectangle
        decorationStackPane.heightProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldV, Number newV) {
                dialogFrontRectangle.setHeight(newV.doubleValue() - 5);
            }
        });
        decorationStackPane.widthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldV, Number newV) {
                dialogFrontRectangle.setWidth(newV.doubleValue() - 5);
            }
        });
        StackPane.setAlignment(dialogFrontRectangle, Pos.CENTER);

        // setup content pane
        contentPane.setPadding(new Insets(5));

        // setup main pane
        mainStackPane.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        // Because mainStackPane is unmanaged, the parent's layout never sizes or places it. Its
        // bounds come only from resizeRelocate in show and in the two parent size listeners.
        mainStackPane.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        mainStackPane.setManaged(false);
        // The shade is added first so it is drawn behind the decoration; setModal reinserts it at
        // index 0 for the same reason.
        mainStackPane.getChildren().add(blockRectangle);
        mainStackPane.getChildren().add(decorationStackPane);
        decorationStackPane.getChildren().add(dialogBackRectangle);
        decorationStackPane.getChildren().add(dialogFrontRectangle);
        // The content is added last so it is drawn over both rectangles.
        decorationStackPane.getChildren().add(contentPane);
    }

    /**
     * Display dialog.
     */
    public final void show(Pane parent) {
        // Size listeners are moved only when the parent actually changes. Passing null detaches
        // the listeners and then shows nothing.
        if(parent != this.getParent())
            setParent(parent);
        if(parent != null ){
            if (onShowing != null) {
                onShowing.handle(new DialogEvent(DialogEvent.DIALOG_SHOWING));
            }
            // prevent from using other nodes in dialog scene
            for (Node n : getParent().getChildren()) {
                if (n != mainStackPane) {
                    n.setDisable(true);
                }
            }
            // The dialog starts fully transparent and fades to opacity 1 over 300 ms.
            mainStackPane.setOpacity(0);
            mainStackPane.setVisible(true);
            // The contains check prevents a second insertion when show is called again after hide.
            if(!parent.getChildren().contains(mainStackPane))
                parent.getChildren().add(mainStackPane);
            // The parent listeners fire only on later size changes, so the initial size must be
            // set here.
            mainStackPane.resizeRelocate(0, 0, this.parent.getWidth(), this.parent.getHeight());
            Timeline timeline = new Timeline();
            timeline.getKeyFrames().add(
                    new KeyFrame(Duration.millis(300),
                    new KeyValue(mainStackPane.opacityProperty(), 1, Interpolator.EASE_IN)));
            timeline.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Focus goes to the content pane only after the fade has finished, and before
                    // onShown runs.
                    requestFocus();
                    if (onShown != null) {
                        onShown.handle(new DialogEvent(DialogEvent.DIALOG_SHOWN));
                    }
                }
            });
            timeline.play();
        }
    }

    /**
     * Request focus on content pane.
     */
    public void requestFocus() {
        contentPane.requestFocus();
    }

    /**
     * Hide dialog.
     */
    public void hide() {
        // Hiding only toggles visibility, with no animation. The dialog stays in its parent, so
        // show can reuse it.
        if (onHiding != null) {
            onHiding.handle(new DialogEvent(DialogEvent.DIALOG_HIDING));
        }
        mainStackPane.setVisible(false);
        if (onHidden != null) {
            onHidden.handle(new DialogEvent(DialogEvent.DIALOG_HIDDEN));
        }
    }

    /**
     * Closes this dialog. It will be first hidden and removed from its parent.
     */
    public void close() {
        // Does nothing when the dialog has no parent.
        if (getParent() != null) {
            // create closing event
            DialogEvent closingEvent = new DialogEvent(DialogEvent.DIALOG_CLOSING);
            if (onClosing != null) {
                // if there is event handler call it
                onClosing.handle(closingEvent);
            }
            // if event is NOT consumed dispose it
            if (!closingEvent.isConsumed()) {
                Timeline timeline = new Timeline();
                timeline.getKeyFrames().add(
                        new KeyFrame(Duration.millis(300),
                        new KeyValue(mainStackPane.opacityProperty(), 0, Interpolator.EASE_OUT)));
                timeline.setOnFinished(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        mainStackPane.setVisible(false);
                        // mainStackPane is removed before the loop below runs, so the loop never
                        // re-enables the dialog itself.
                        getParent().getChildren().remove(mainStackPane);
                        // return access to other nodes
                        for (Node n : getParent().getChildren()) {
                            n.setDisable(false);
                        }
                        if (onClosed != null) {
                            onClosed.handle(new DialogEvent(DialogEvent.DIALOG_CLOSED));
                        }
                        // The parent is cleared last, so getParent is still valid in the lines
                        // above and in onClosed. Clearing it also detaches the size listeners.
                        setParent(null);
                    }
                });
                timeline.play();
            }
        }
    }

    /**
     * Play shake animation.
     */
    public void shake() {
        // Restarts the shake from the beginning even if one is already running.
        shakeTimeline.playFromStart();
    }

    /**
     * Returns root stack pane.
     *
     * @return root of this dialog
     */
    public StackPane getMainStackPane() {
        return mainStackPane;
    }

    /**
     * Returns block rectangle
     *
     * @return block rectangle
     */
    public Rectangle getBlockRectangle() {
        return blockRectangle;
    }

    /**
     * Returns dialog background rectangle
     *
     * @return dialog background rectangle
     */
    public Rectangle getDialogBackRectangle() {
        return dialogBackRectangle;
    }

    /**
     * Returns content pane
     *
     * @return content pane
     */
    public BorderPane getContentPane() {
        return contentPane;
    }

    /**
     * Returns dialog front rectangle
     *
     * @return dialog front rectangle
     */
    public Rectangle getDialogFrontRectangle() {
        return dialogFrontRectangle;
    }

    /**
     * Returns StackPane used for decoration composed of background rectangle, foreground rectangle and content pane.
     *
     * @return StackPane holding decoration
     */
    public StackPane getDecorationStackPane() {
        return decorationStackPane;
    }

    /**
     * Returns modal area opacity. {@link Rectangle#getOpacity()}
     *
     * @return opacity of modal area
     */
    public double getModalAreaOpacity() {
        // This is the opacity of the whole shade, which is 0.4 by default.
        return blockRectangle.getOpacity();
    }

    /**
     * Sets modal area opacity. {@link Rectangle#setOpacity(double)}
     *
     * @param opacity opacity of modal area
     */
    public void setModalAreaOpacity(double opacity) {
        blockRectangle.setOpacity(opacity);
    }

    /**
     * Returns parent node.
     *
     * @return dialog parent node or <code>null</code>
     */
    public Pane getParent() {
        return parent;
    }

    /**
     * Sets parent node.
     *
     * @param newParent parent node
     */
    public void setParent(Pane newParent) {
        // detach listeners
        if (parent != null) {
            // Detaching from the old parent stops its later resizes from resizing a dialog that
            // has moved to another parent.
            parent.heightProperty().removeListener(parentHeightListener);
            parent.widthProperty().removeListener(parentWidthListener);
        }
        this.parent = newParent;
        // reattach listeners
        if (parent != null) {
            parent.heightProperty().addListener(parentHeightListener);
            parent.widthProperty().addListener(parentWidthListener);
        }
    }

    /**
     * Checks whether dialog is in modal mode or not
     *
     * @return <code>true</code> when dialog is in modal mode or <code>false</code> otherwise
     */
    public boolean isModal() {
        return modal;
    }

    /**
     * Sets modal mode
     *
     * @param modal <code>true</code> to set dialog to modal mode or <code>false</code> otherwise
     */
    public void setModal(boolean modal) {
        if (modal) {
            if (!mainStackPane.getChildren().contains(blockRectangle)) {
                // Index 0 keeps the shade behind the decoration, so the dialog box stays visible
                // and clickable.
                mainStackPane.getChildren().add(0, blockRectangle);
            }
        } else {
            if (mainStackPane.getChildren().contains(blockRectangle)) {
                mainStackPane.getChildren().remove(blockRectangle);
            }
        }
        this.modal = modal;
    }

    /**
     * Returns onClosed event handler
     *
     * @return onClosed event handler
     * @see Dialog#onClosed
     */
    public EventHandler<DialogEvent> getOnClosed() {
        return onClosed;
    }

    /**
     * Sets onClosed event handler
     *
     * @param onClosed onClosed event handler
     * @see Dialog#onClosed
     */
    public void setOnClosed(EventHandler<DialogEvent> onClosed) {
        this.onClosed = onClosed;
    }

    /**
     * Returns onClosing event handler
     *
     * @return onClosing event handler
     * @see Dialog#onClosing
     */
    public EventHandler<DialogEvent> getOnClosing() {
        return onClosing;
    }

    /**
     * Sets onClosing event handler
     *
     * @param onClosing onClosing event handler
     * @see Dialog#onClosing
     */
    public void setOnClosing(EventHandler<DialogEvent> onClosing) {
        this.onClosing = onClosing;
    }

    /**
     * Returns onHidden event handler
     *
     * @return onHidden event handler
     * @see Dialog#onHidden
     */
    public EventHandler<DialogEvent> getOnHidden() {
        return onHidden;
    }

    /**
     * Sets onHidden event handler
     *
     * @param onHidden onHidden event handler
     * @see Dialog#onHidden
     */
    public void setOnHidden(EventHandler<DialogEvent> onHidden) {
        this.onHidden = onHidden;
    }

    /**
     * Returns onHiding event handler
     *
     * @return onHiding event handler
     * @see Dialog#onHiding
     */
    public EventHandler<DialogEvent> getOnHiding() {
        return onHiding;
    }

    /**
     * Sets onHiding event handler
     *
     * @param onHiding onHiding event handler
     * @see Dialog#onHiding
     */
    public void setOnHiding(EventHandler<DialogEvent> onHiding) {
        this.onHiding = onHiding;
    }

    /**
     * Returns onShowing event handler
     *
     * @return onShowing event handler
     * @see Dialog#onShowing
     */
    public EventHandler<DialogEvent> getOnShowing() {
        return onShowing;
    }

    /**
     * Sets onShowing event handler
     *
     * @param onShowing onShowing event handler
     * @see Dialog#onShowing
     */
    public void setOnShowing(EventHandler<DialogEvent> onShowing) {
        this.onShowing = onShowing;
    }

    /**
     * Returns onShown event handler
     *
     * @return onShown event handler
     * @see Dialog#onShown
     */
    public EventHandler<DialogEvent> getOnShown() {
        return onShown;
    }

    /**
     * Sets onShown event handler
     *
     * @param onShown onShown event handler
     * @see Dialog#onShown
     */
    public void setOnShown(EventHandler<DialogEvent> onShown) {
        this.onShown = onShown;
    }

    // ---------- decorationStackPane's methods ----------

    public final ReadOnlyDoubleProperty widthProperty() {
        // These members act on the dialog box, not on the shaded area. Min and max default to
        // USE_PREF_SIZE, so changing only the preferred size resizes the box.
        return decorationStackPane.widthProperty();
    }

    public final void setPrefWidth(double width) {
        decorationStackPane.setPrefWidth(width);
    }

    public void setPrefSize(double width, double height) {
        decorationStackPane.setPrefSize(width, height);
    }

    public final void setPrefHeight(double height) {
        decorationStackPane.setPrefHeight(height);
    }

    public final void setMinWidth(double width) {
        decorationStackPane.setMinWidth(width);
    }

    public void setMinSize(double width, double height) {
        decorationStackPane.setMinSize(width, height);
    }

    public final void setMinHeight(double height) {
        decorationStackPane.setMinHeight(height);
    }

    public final void setMaxWidth(double width) {
        decorationStackPane.setMaxWidth(width);
    }

    public void setMaxSize(double width, double height) {
        decorationStackPane.setMaxSize(width, height);
    }

    public final void setMaxHeight(double height) {
        decorationStackPane.setMaxHeight(height);
    }

    public final DoubleProperty prefWidthProperty() {
        return decorationStackPane.prefWidthProperty();
    }

    public final double prefWidth(double height) {
        return decorationStackPane.prefWidth(height);
    }

    public final DoubleProperty prefHeightProperty() {
        return decorationStackPane.prefHeightProperty();
    }

    public final double prefHeight(double width) {
        return decorationStackPane.prefHeight(width);
    }

    public final DoubleProperty minWidthProperty() {
        return decorationStackPane.minWidthProperty();
    }

    public final double minWidth(double height) {
        return decorationStackPane.minWidth(height);
    }

    public final DoubleProperty minHeightProperty() {
        return decorationStackPane.minHeightProperty();
    }

    public final double minHeight(double width) {
        return decorationStackPane.minHeight(width);
    }

    public final DoubleProperty maxWidthProperty() {
        return decorationStackPane.maxWidthProperty();
    }

    public final double maxWidth(double height) {
        return decorationStackPane.maxWidth(height);
    }

    public final DoubleProperty maxHeightProperty() {
        return decorationStackPane.maxHeightProperty();
    }

    public final double maxHeight(double width) {
        return decorationStackPane.maxHeight(width);
    }

    public final ReadOnlyDoubleProperty heightProperty() {
        return decorationStackPane.heightProperty();
    }

    public final double getWidth() {
        return decorationStackPane.getWidth();
    }

    public final double getPrefWidth() {
        return decorationStackPane.getPrefWidth();
    }

    public final double getPrefHeight() {
        return decorationStackPane.getPrefHeight();
    }

    public final double getMinWidth() {
        return decorationStackPane.getMinWidth();
    }

    public final double getMinHeight() {
        return decorationStackPane.getMinHeight();
    }

    public final double getMaxWidth() {
        return decorationStackPane.getMaxWidth();
    }

    public final double getMaxHeight() {
        return decorationStackPane.getMaxHeight();
    }

    public final double getHeight() {
        return decorationStackPane.getHeight();
    }
}
