/*
 * Keeps an observable list of AccordionPane objects in step with this VBox's children, so that at
 * most one collapsible pane is expanded at a time. A list listener feeds each change to
 * addToChildren or removeFromChildren. Those set or clear each pane's back-reference to this
 * accordion and pick a replacement selection when needed. setSelectedPanel collapses the old pane
 * and expands the new one, and the pane's title click calls back into it.
 */
package talneno.view.control.accordion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class Accordion extends VBox {

	/**
	 * Callers edit this live list through getPanes, and the listener below mirrors each change
	 * into getChildren().
	 */
	protected ObservableList<AccordionPane> panes;
	/**
	 * Null when no pane is selected. It is always a collapsible pane, because setSelectedPanel
	 * refuses any other.
	 */
	protected AccordionPane selectedPanel;
	
	public Accordion() {
		this(new AccordionPane[0]);
	}
	
	public Accordion(AccordionPane... panels) {
		super();
		panes = FXCollections.observableArrayList(new ArrayList<AccordionPane>());
		selectedPanel = null;
		setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
		setMinWidth(0.0);
		
		panes.addListener(new ListChangeListener<AccordionPane>() {
			@Override
			public void onChanged(javafx.collections.ListChangeListener.Change<? extends AccordionPane> event) {
				// A replacement is a removal and an addition in one change; the removal goes first,
				// so a pane that is both removed and added stays.
				while (event.next()) {
					if (event.wasRemoved()) {
						removeFromChildren(event.getRemoved());
					}
					if (event.wasAdded()) {
						addToChildren(event.getAddedSubList());
					}
				}
			}
		});
		
		if (panels != null) {
			panes.addAll(panels);
			// If panels[0] is not collapsible, this call does nothing and the first collapsible
			// pane, already chosen by addToChildren, stays selected.
			if (panels.length > 0)
				setSelectedPanel(panels[0]);
		}
	}
	
	protected void addToChildren(List<? extends AccordionPane> added) {
		for (AccordionPane panel : added) {
			// A pane that is already a child is skipped, so it is not added to the layout twice.
			if (!getChildren().contains(panel)) {
				// This back-reference lets the pane's title click reach setSelectedPanel.
				panel.setAccordion(this);
				getChildren().add(panel);
			}
		}
		// The first pane added to an empty accordion becomes selected only if it is collapsible.
		// Otherwise the first collapsible pane in list order is chosen.
		if (selectedPanel == null && panes.size() > 0) {
			for (AccordionPane pane : panes) {
				if (pane.isCollapsible()) {
					setSelectedPanel(pane);
					break;
				}
			}
		}
	}
	
	protected void removeFromChildren(List<? extends AccordionPane> removed) {
		boolean selectedRemoved = false;
		
		for (AccordionPane panel : removed) {
			if (panel == selectedPanel)
				selectedRemoved = true;
			panel.setAccordion(null);
		}
		
		// A replacement is searched in panes, which no longer holds the removed panes.
		if (selectedRemoved && panes.size() > 0) {
			for (AccordionPane pane : panes) {
				if (pane.isCollapsible()) {
					setSelectedPanel(pane);
					break;
				}
			}
		}
		// With no collapsible pane left, nothing is selected.
		if (selectedRemoved && !panes.contains(selectedPanel))
			selectedPanel = null;
		
		getChildren().removeAll(removed);
	}
	
	public void setSelectedPanel(AccordionPane panel) {
		// Null, panes not in the list and non-collapsible panes are ignored. Selecting the pane
		// that is already selected collapses it and then expands it again.
		if (panel != null && panes.contains(panel)) {
			if (!panel.isCollapsible())
				return; // Cannot select a non-collapsible panel
			if (selectedPanel != null) {
				selectedPanel.setExpanded(false);
				// Only the selected pane gets Vgrow ALWAYS, so it takes all the leftover height.
				VBox.setVgrow(selectedPanel, Priority.NEVER);
			}
			panel.setExpanded(true);
			selectedPanel = panel;
			VBox.setVgrow(selectedPanel, Priority.ALWAYS);
		}
	}

	public ObservableList<AccordionPane> getPanes() {
		return panes;
	}
}
