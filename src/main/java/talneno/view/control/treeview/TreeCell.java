/*
 * Builds one on-screen row of a tree for a TreeItem: an HBox holding an optional disclosure node
 * followed by a content node, kept in step with the item. The constructor links itself into the
 * item's treeCell field, so TreeView reuses this row instead of asking its factory again. Clicks
 * go to TreeView.setSelectedItem and toggle expansion. Changes to the item's children or expanded
 * flag are passed to TreeView.updateChildren and updateExpanded, which splice rows. Subclasses
 * supply the content with setNode and implement the UpdatableStorable methods.
 */
package talneno.view.control.treeview;

import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;

import talneno.util.UpdatableStorable;

public abstract class TreeCell implements UpdatableStorable {

	protected TreeView treeView;
	protected TreeItem treeItem;
	protected HBox mainHBox = new HBox();
	protected ReadOnlyObjectWrapper<Node> node = new ReadOnlyObjectWrapper<Node>();
	protected ReadOnlyObjectWrapper<Node> disclosureNode = new ReadOnlyObjectWrapper<Node>();
	/**
	 * Pairs node and disclosureNode into the HBox's child array; the change listener below makes
	 * it evaluate on each change, so setting either property rewrites the row at once.
	 */
	ObjectBinding<Node[]> rowNodesBinding;

	public TreeCell(final TreeView treeView, final TreeItem treeItem) {
		this.treeView = treeView;
		this.treeItem = treeItem;
		// TreeView.getTreeCells calls the factory only when this field is null; a second cell
		// built for the same item replaces the link.
		this.treeItem.treeCell = this;

		mainHBox.setMaxWidth(Double.MAX_VALUE);
		mainHBox.setSpacing(5);

		mainHBox.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				treeView.setSelectedItem(treeItem);
				// Focus moves to the TreeView so its arrow-key handler receives the next key
				// presses.
				treeView.requestFocus();
				if (event.getClickCount() >= 2 && !treeItem.isLeaf()) {
					treeItem.setExpanded(!treeItem.isExpanded());
				}
			}
		});

		rowNodesBinding = new ObjectBinding<Node[]>() {
			{
				super.bind(node, disclosureNode);
			}

			@Override
			protected Node[] computeValue() {
				// The disclosure node always comes first; with only the content set the array is
				// just [node], so the row has one child.
				if (node.get() != null && disclosureNode.get() != null) {
					return new Node[] {disclosureNode.get(), node.get()};
				} else if (node.get() != null) {
					return new Node[] {node.get()};
				} else if (disclosureNode.get() != null) {
					return new Node[] {disclosureNode.get()};
				} else {
					return new Node[] {};
				}
			}
		};

		rowNodesBinding.addListener(new ChangeListener<Node[]>() {
			@Override
			public void changed(ObservableValue<? extends Node[]> observable, Node[] oldV, Node[] newV) {
				mainHBox.getChildren().setAll(newV);
			}
		});

		// An 8 by 8 right-pointing triangle; rotating it 90 degrees points it down for an expanded
		// item.
		Polygon disclosurePolygon = new Polygon(new double[] {0, 0, 8, 4, 0, 8});
		disclosurePolygon.setFill(Color.rgb(154, 167, 180));
		if (treeItem.isExpanded()) {
			disclosurePolygon.setRotate(90);
		}
		// An invisible node still takes its place in the HBox layout, so leaf rows keep the same
		// indent as rows with a triangle.
		disclosurePolygon.visibleProperty().bind(treeItem.getLeafProperty().not());
		StackPane disclosureStackPane = new StackPane();
		disclosureStackPane.getChildren().add(disclosurePolygon);
		// The first click of a series toggles here; the later ones reach the row, whose double
		// click toggles, so each click toggles once.
		disclosureStackPane.setOnMouseClicked(new EventHandler<MouseEvent>() {
			public void handle(MouseEvent event) {
				if (!treeItem.isLeaf() && event.getClickCount() < 2) {
					treeItem.setExpanded(!treeItem.isExpanded());
				}
			}
		});
		// At this point node may still be null, so the row holds only the disclosure pane until a
		// factory calls setNode.
		disclosureNode.set(disclosureStackPane);

		treeItem.getChildren().addListener(new ListChangeListener<TreeItem>() {
			@Override
			public void onChanged(ListChangeListener.Change<? extends TreeItem> event) {
				// The item's own children listener was registered earlier in its constructor, so
				// the new children already have their parent set when TreeView computes their
				// levels and padding.
				treeView.updateChildren(TreeCell.this);
			}
		});
		treeItem.getExpandedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldV, Boolean newV) {
				if (newV) {
					disclosurePolygon.setRotate(90);
				} else {
					disclosurePolygon.setRotate(0);
				}
				treeView.updateExpanded(TreeCell.this);
			}
		});
		treeItem.getSelectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldV, Boolean newV) {
				if (newV) {
					disclosurePolygon.setFill(Color.WHITE);
				} else {
					disclosurePolygon.setFill(Color.rgb(154, 167, 180));
				}
			}
		});
	}

	public Node getDisclosureNode() {
		return disclosureNode.get();
	}

	public void setDisclosureNode(Node disclosureNode) {
		// Replaces the default triangle pane; the rotation and fill listeners keep acting on the
		// old polygon.
		this.disclosureNode.set(disclosureNode);
	}

	public ReadOnlyObjectProperty<Node> getDisclosureNodeProperty() {
		return disclosureNode.getReadOnlyProperty();
	}

	public Node getNode() {
		return node.get();
	}

	public void setNode(Node node) {
		this.node.set(node);
	}

	public ReadOnlyObjectProperty<Node> getNodeProperty() {
		return node.getReadOnlyProperty();
	}

	public TreeItem getTreeItem() {
		return treeItem;
	}

	public TreeView getTreeView() {
		return treeView;
	}
}
