/*
 * Main window layout: a vertical stack of a fixed 65 px toolbar, a central row that takes all
 * extra height, and a fixed 25 px bottom bar. The central row holds a split pane with a sidebar,
 * kept between 200 and 450 px wide, and a central area whose content setCentral swaps with a
 * half-second fade out and fade in. The toolbar, sidebar, bottom bar and central row panes are
 * exposed through getters for callers to fill. Each constructed instance stores itself in the
 * static currentApplicationGrid.
 */
package talneno.view.applicationgrid;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.SequentialTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.effect.InnerShadow;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.util.Duration;

import talneno.view.Controller;
import talneno.view.View;

public class ApplicationGrid extends VBox implements View {

    /**
     * Assigned at the end of every constructor call, so it holds the most recently built grid.
     */
    public static ApplicationGrid currentApplicationGrid = null;
    
    private Controller controller;

    protected StackPane toolbarStackPane = new StackPane();
    
    protected SplitPane centralRowSplitPane = new SplitPane(); 
    
    protected StackPane centralRowStackPane = new StackPane();
    protected StackPane sidebarStackPane = new StackPane();
    protected StackPane centralStackPane = new StackPane();
    
    /**
     * Both fades are created without a node; initCentralRow and then setCentral assign their
     * targets.
     */
    protected FadeTransition ftOut = new FadeTransition(Duration.millis(500),null);
    protected FadeTransition ftIn = new FadeTransition(Duration.millis(500),null);
    protected SequentialTransition centralInOut = new SequentialTransition();
    
    /**
     * Node that the fade-out finish handler places in the central pane; setCentral updates it
     * before playing the transition.
     */
    protected Region currentCentralNode=null;  
    protected StackPane bottombarStackPane = new StackPane();
    
    public ApplicationGrid() {
        super();
        setStyle("-fx-background-color:linear-gradient(from 50% 0% to 50% 100%, rgb(230, 230, 230) 0%, rgb(180, 180, 180) 100%)");
        initMainVBox();
        initToolbar();
        initCentralRow();
        initBottombar();
        currentApplicationGrid = this;
    }
    public Controller getController() {
        return controller;
    }

    public void setController(Controller controller) {
        // setView runs before the field is assigned, so the controller previously attached here
        // still gets its view cleared.
        controller.setView(this);
        this.controller = controller;
    }
    
    private void initMainVBox() {
        setFillWidth(true);
        // Zero minimum and unbounded maximum let the parent stretch or shrink the grid to any
        // size.
        setMinSize(0,0);
        setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
    } 
    
    private void initToolbar() {
         toolbarStackPane.setPrefHeight(65);
         // USE_PREF_SIZE pins the toolbar to its 65 px preferred height.
         toolbarStackPane.setMinHeight(USE_PREF_SIZE);
         toolbarStackPane.setMaxHeight(USE_PREF_SIZE);
         toolbarStackPane.setMinWidth(0);
         toolbarStackPane.setMaxWidth(Double.MAX_VALUE);
         toolbarStackPane.setStyle("-fx-border-width:0 0 1.5 0 ; -fx-border-color:rgb(80,80,80)");
         getChildren().add(toolbarStackPane);
    }
    
    private void initCentralRow() {
        centralRowStackPane.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        centralRowStackPane.setMinSize(0, 0);
        centralRowStackPane.setStyle("-fx-border-insets:0 4 0 4 ; -fx-border-width: 0 1 0 1 ; -fx-border-color:dimgray");
        
        InnerShadow effect = new InnerShadow();
        effect.setColor(Color.DIMGRAY);
        // Blur runs only horizontally (width 12, height 0), matching the left and right borders
        // styled above.
        effect.setHeight(0);
        effect.setWidth(12);
        
        centralRowStackPane.setEffect(effect);       
            
        centralRowSplitPane.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        centralRowSplitPane.setMinSize(0, 0);
        centralRowSplitPane.setStyle("-fx-background-color: white");
        
        sidebarStackPane.setMaxSize(450, Double.MAX_VALUE);
        sidebarStackPane.setMinSize(200, 0);       
        sidebarStackPane.setStyle("-fx-background-color:linear-gradient(from 0% 50% to 100% 50%, rgb(220, 227, 235) 0%, rgb(235, 242, 250) 100%)");       
       
        centralStackPane.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        centralStackPane.setMinSize(0, 0);
        centralStackPane.setStyle("-fx-background-color:white");
        centralStackPane.setPadding(new Insets(3));
        
        centralRowSplitPane.getItems().addAll(sidebarStackPane,centralStackPane);
        // The divider starts at 23% of the width; with resizableWithParent false on the sidebar,
        // window resizes change the central area and leave the sidebar width as it is.
        centralRowSplitPane.setDividerPositions(0.23);
        SplitPane.setResizableWithParent(sidebarStackPane, false);        
        
        ftOut.setNode(centralStackPane);
        ftOut.setFromValue(1.0);
        ftOut.setToValue(0.0);
        ftOut.setCycleCount(1);            
        // When the fade-out ends, the central pane is emptied and the current node, stretched to
        // fill, becomes its only child, so the fade-in shows the new content; if the current node
        // is null the pane is just cleared.
        ftOut.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                    if (centralStackPane.getChildren().size()>0) {
                        centralStackPane.getChildren().clear();
                    }
                    if (currentCentralNode!=null)  {
                            currentCentralNode.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
                            currentCentralNode.setMinSize(0, 0);
                            centralStackPane.getChildren().add(currentCentralNode);
                    }
            }
        });

        ftIn.setNode(centralStackPane);
        ftIn.setFromValue(0.0);
        ftIn.setToValue(1.0);
        ftIn.setCycleCount(1);  

        // Fade-out plays first, then fade-in, each once per playFromStart.
        centralInOut.getChildren().addAll(ftOut,ftIn);
        centralInOut.setCycleCount(1);
       
	centralRowStackPane.getChildren().add(centralRowSplitPane);
        getChildren().add(centralRowStackPane);
        setVgrow(centralRowStackPane,Priority.ALWAYS);
    }
    
    private void initBottombar() {
        bottombarStackPane.setStyle("-fx-border-width: 1 0 0 0 ; -fx-border-color:dimgray");
        bottombarStackPane.setPrefHeight(25);
        bottombarStackPane.setMaxHeight(25);
        bottombarStackPane.setMinHeight(25);
        bottombarStackPane.setMaxWidth(Double.MAX_VALUE);
        bottombarStackPane.setMinWidth(0);
        getChildren().add(bottombarStackPane);
    }
    
    public void setCentral(Region node) {
        // Passing the node already shown does nothing.
        if (currentCentralNode!=node) {    
            centralInOut.stop();
            // The fade-out targets the outgoing node, or the incoming one when nothing is shown
            // yet. Example: on the first call with A, A fades 1 to 0, is placed in the pane, then
            // fades 0 to 1; a later call with B fades A out and B in.
            ftOut.setNode(currentCentralNode != null ? currentCentralNode : node);
            currentCentralNode=node;
            ftIn.setNode(node);
            centralInOut.playFromStart();
        }
    }
    public StackPane getBottombarStackPane() {
        return bottombarStackPane;
    }
    public StackPane getCentralRowStackPane() {
        return centralRowStackPane;
    }
    public StackPane getSidebarStackPane() {
        return sidebarStackPane;
    }
    public StackPane getToolbarStackPane() {
        return toolbarStackPane;
    }
}
