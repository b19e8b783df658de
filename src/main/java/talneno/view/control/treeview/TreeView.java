/*
 * Shows a tree as a flat, scrollable list of rows. cells holds the TreeCells of the visible items
 * in depth-first order, and a listener mirrors each change into mainVBox as the cells' HBoxes,
 * with the selection rectangle kept as the first child. Setting the root rebuilds cells from
 * getTreeCells; afterwards each TreeCell calls updateExpanded or updateChildren, which splice one
 * subtree's rows in or out after its row. Selection is held as an index, cell and item, set
 * together by setSelectedIndex and re-indexed by updateSelectedIndex after rows change; arrow keys
 * move it and expand or collapse items.
 */
package talneno.view.control.treeview;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class TreeView extends ScrollPane {

	protected VBox mainVBox = new VBox();
	protected TreeCellFactory cellFactory;
	protected TreeCell rootCell;
	protected ReadOnlyObjectWrapper<TreeItem> root = new ReadOnlyObjectWrapper();
	/**
	 * When false the root item gets no row, its children are always listed at the top as if it
	 * were expanded, and indentation shifts left one level.
	 */
	protected ReadOnlyBooleanWrapper showRoot = new ReadOnlyBooleanWrapper(true);
	/**
	 * The rows on screen in top-to-bottom order; each change is mirrored into mainVBox by the
	 * listener in initCells.
	 */
	protected ObservableList<TreeCell> cells = FXCollections.observableArrayList(new ArrayList<TreeCell>());
	protected ReadOnlyIntegerWrapper selectedIndex = new ReadOnlyIntegerWrapper(-1);
	protected ReadOnlyObjectWrapper<TreeItem> selectedItem = new ReadOnlyObjectWrapper(null);
	protected ReadOnlyObjectWrapper<TreeCell> selectedCell = new ReadOnlyObjectWrapper<TreeCell>(null);
	protected TreeViewSelectedBackground selectedBackground = new TreeViewSelectedBackground(this);

	public TreeView() {
		setVbarPolicy(ScrollBarPolicy.NEVER);
		setHbarPolicy(ScrollBarPolicy.NEVER);
		hoverProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newV) {
				if (newV) {
					setVbarPolicy(ScrollBarPolicy.AS_NEEDED);
					setHbarPolicy(ScrollBarPolicy.AS_NEEDED);
				} else {
					setVbarPolicy(ScrollBarPolicy.NEVER);
					setHbarPolicy(ScrollBarPolicy.NEVER);
				}
			}
		});

		setFocusTraversable(true);

		//Estilos
		mainVBox.setAlignment(Pos.TOP_LEFT);
		mainVBox.setSpacing(3);
		mainVBox.getChildren().add(selectedBackground);

		// Order matters: setting the root in initRoot builds cells with the factory and fires the
		// cells listener, so both must exist first.
		initCellFactory();
		initKeyEvents();
		initCells();
		initRoot();

		setFitToWidth(true);
		setContent(mainVBox);
	}

	/**
	 * Returns this item's row followed by the rows of its visible descendants, depth-first,
	 * reusing an existing cell and building one otherwise. An expanded root with collapsed child A
	 * (child a1) and expanded child B (child b1) gives [root, A, B, b1].
	 */
	private List<TreeCell> getTreeCells(TreeItem item) {
		List<TreeCell> returnedCells = new ArrayList();
		returnedCells.add(item.treeCell != null ? item.treeCell : cellFactory.getCell(this, item));

		if (item.isExpanded() || (item.equals(root.get()) && !showRoot.get())) {
			ObservableList<TreeItem> children = item.getChildren();
			for (TreeItem child : children) {
				returnedCells.addAll(getTreeCells(child));
			}
		}
		return returnedCells;
	}

	/**
	 * Inserts the item's visible descendants right after its row. The hidden root has no row, so
	 * indexOf gives -1 and its children go in at index 0.
	 */
	protected void addChildren(TreeCell cell) {
		int cellIndex = cells.indexOf(cell);
		List<TreeCell> childrenCells = new ArrayList<TreeCell>();
		ObservableList<TreeItem> children = cell.treeItem.getChildren();
		for (TreeItem child : children) {
			childrenCells.addAll(getTreeCells(child));
		}
		cells.addAll(cellIndex + 1, childrenCells);
	}

	/**
	 * Removes the rows after this one up to the next row at the same or a shallower level. With
	 * levels [0 root, 1 A, 2 a1, 1 B], collapsing A scans index 2 (level 2), stops at B (level 1)
	 * and removes [2, 3). For the hidden root the scan starts at 0 and removes every row, all
	 * being deeper than level 0.
	 */
	protected void removeChildren(TreeCell cell) {
		int cellIndex = cells.indexOf(cell), lastIndex = 0;
		//Si tiene hijos revisar a qué nivel se encuentra el hermano
		for (lastIndex = cellIndex + 1; lastIndex < cells.size(); lastIndex++) {
			if (cells.get(lastIndex).treeItem.getLevel() <= cell.treeItem.getLevel()) {
				break;
			}
		}
		cells.remove(cellIndex + 1, lastIndex);
	}

	/**
	 * An item with no row on screen, a hidden root included, changes no rows.
	 */
	protected void updateExpanded(TreeCell cell) {
		if (!cells.contains(cell)) {
			return;
		}
		if (cell.treeItem.isExpanded()) {
			addChildren(cell);
		} else {
			removeChildren(cell);
		}
		// If the selected row was among the removed descendants, the selection is cleared here.
		updateSelectedIndex();
	}

	protected void updateChildren(TreeCell cell) {
		// Rows change only when the item's descendants are shown: an expanded item with a row, or
		// the hidden root. Removing then re-adding rebuilds the subtree's rows from the current
		// child lists.
		if ((cell.treeItem.isExpanded() && cells.contains(cell)) || (cell.treeItem.equals(root.get()) && !showRoot.get())) {
			removeChildren(cell);
			addChildren(cell);
			updateSelectedIndex();
		}
	}

	private void initCellFactory() {
		cellFactory = new TreeCellFactory() {
			@Override
			public TreeCell getCell(final TreeView view, final TreeItem item) {
				// Default rows show the value's toString in a Label, so values must be non-null;
				// update re-reads it and store does nothing.
				final Label itemLabel = new Label(item.getValue().toString());
				TreeCell returnedTreeCell = new TreeCell(view, item) {
					@Override
					public void update() {
						itemLabel.setText(item.getValue().toString());
					}

					@Override
					public void store() {
					}

					@Override
					public void update_and_store() {
						update();
					}
				};
				returnedTreeCell.setNode(itemLabel);
				return returnedTreeCell;
			}
		};
	}

	public void setCellFactory(TreeCellFactory cellFactory) {
		// Only items without a cell yet use the new factory; items that already have one keep it.
		this.cellFactory = cellFactory;
	}

	private void initCells() {
		cells.addListener(new ListChangeListener<TreeCell>() {
			@Override
			public void onChanged(ListChangeListener.Change<? extends TreeCell> event) {
				// With the rectangle out, mainVBox's children line up index for index with cells,
				// so the change positions can be used directly.
				mainVBox.getChildren().remove(selectedBackground);
				while (event.next()) {
					if (event.wasAdded()) {
						List<HBox> toAdd = new ArrayList<HBox>(event.getAddedSize());
						for (TreeCell treeCell : event.getAddedSubList()) {
							// 8 px per level plus 5; with the root hidden a level is subtracted so
							// the top rows start at 5. Level 2 gives 21 px with the root shown and
							// 13 px without.
							int leftPadding = showRoot.get() ? treeCell.getTreeItem().getLevel() * 8 : (treeCell.getTreeItem().getLevel() - 1) * 8;
							leftPadding += 5;
							treeCell.mainHBox.setPadding(new Insets(5, 5, 5, leftPadding));
							treeCell.mainHBox.setAlignment(Pos.CENTER_LEFT);
							toAdd.add(treeCell.mainHBox);
						}
						mainVBox.getChildren().addAll(event.getFrom(), toAdd);
						mainVBox.requestLayout();
					} else if (event.wasRemoved()) {
						mainVBox.getChildren().remove(event.getFrom(), event.getFrom() + event.getRemovedSize());
						mainVBox.requestLayout();
					}
				}
				mainVBox.getChildren().add(0, selectedBackground);
			}
		});
	}

	private void initRoot() {
		root.addListener(new ChangeListener<TreeItem>() {
			@Override
			public void changed(ObservableValue<? extends TreeItem> observable, TreeItem oldV, TreeItem newV) {
				// Clearing removes the old rows; updateSelectedIndex then clears a selection whose
				// row is gone.
				cells.clear();
				if (newV != null) {
					List<TreeCell> rootCells = getTreeCells(newV);
					rootCell = rootCells.get(0);
					if (showRoot.get()) {
						cells.addAll(rootCells);
					} else if (rootCells.size() > 1) {
						cells.addAll(rootCells.subList(1, rootCells.size()));
					}

				}
				updateSelectedIndex();
			}
		});
		showRoot.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldV, Boolean newV) {
				// A property notifies nothing when set to its current value, so going through null
				// makes the root listener rebuild the rows for the new showRoot.
				TreeItem oldRoot = root.get(), oldSelected = selectedItem.get();
				root.set(null);
				root.set(oldRoot);
				// Going through no root cleared the selection; it goes back to its item's row.
				if (oldSelected != null) {
					setSelectedItem(oldSelected);
				}
			}
		});
		root.set(new TreeItem("root"));
	}

	private void initKeyEvents() {
		setOnKeyPressed(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// UP and DOWN stop at the first and last rows. LEFT collapses an expanded item; on
				// a leaf or collapsed item it selects the parent, unless that parent is the hidden
				// root. RIGHT only sets expanded, which adds no rows on a leaf.
				if (keyEvent.getCode() == KeyCode.UP) {
					if (selectedIndex.get() > 0) {
						setSelectedIndex(selectedIndex.get() - 1);
					}
				} else if (keyEvent.getCode() == KeyCode.DOWN) {
					if (selectedIndex.get() < cells.size() - 1) {
						setSelectedIndex(selectedIndex.get() + 1);
					}
				} else if (keyEvent.getCode() == KeyCode.LEFT) {
					if (selectedItem.get() != null) {
						if (selectedItem.get().isLeaf()) {
							TreeItem parent = selectedItem.get().getParent();
							if (parent != null && (parent != root.get() || showRoot.get())) {
								setSelectedItem(parent);
							}
						} else if (selectedItem.get().isExpanded()) {
							selectedItem.get().setExpanded(false);
						} else {
							TreeItem parent = selectedItem.get().getParent();
							if (parent != null && (parent != root.get() || showRoot.get())) {
								setSelectedItem(parent);
							}
						}
					}
				} else if (keyEvent.getCode() == KeyCode.RIGHT) {
					if (selectedItem.get() != null) {
						selectedItem.get().setExpanded(true);
					}
				}

				// If the selected row leaves the view, it scrolls by one row height as a fraction
				// of the scrollable height, the content less the viewport. A 20 px row in 600 px
				// of content under a 400 px viewport moves vvalue by 0.1.
				if (selectedCell.get() != null) {
					Bounds backBounds = selectedBackground.localToScene(selectedBackground.getBoundsInLocal());
					Bounds thisBounds = TreeView.this.localToScene(TreeView.this.getBoundsInLocal());
					double scrollableHeight = mainVBox.getHeight() - TreeView.this.getViewportBounds().getHeight();

					if (backBounds.getMaxY() > thisBounds.getMaxY()) {
						TreeView.this.setVvalue(TreeView.this.getVvalue() + (selectedBackground.getHeight() / scrollableHeight));
					} else if (backBounds.getMinY() < thisBounds.getMinY()) {
						TreeView.this.setVvalue(TreeView.this.getVvalue() - (selectedBackground.getHeight() / scrollableHeight));
					}
				}
			}
		});
	}

	public ReadOnlyObjectProperty<TreeItem> getSelectedItemProperty() {
		return selectedItem.getReadOnlyProperty();
	}

	public TreeItem getSelectedItem() {
		return selectedItem.get();
	}

	public void setSelectedItem(TreeItem item) {
		// An item with no cell or no row on screen gives index -1, which clears the selection;
		// item must be non-null.
		setSelectedIndex(cells.indexOf(item.treeCell));
	}

	/**
	 *
	 * @param newIndex indice del elemento a poner como seleccionado
	 */
	public void setSelectedIndex(int newIndex) {
		// Negative indexes clear the selection; an index equal to the current one or past the last
		// row is ignored. The old item is unflagged before the new one is flagged.
		if (newIndex >= 0) {
			if (newIndex != selectedIndex.get() && newIndex < cells.size()) {
				if (selectedItem.get() != null) {
					selectedItem.get().selected.set(false);
				}
				selectedIndex.setValue(newIndex);
				selectedCell.setValue(cells.get(newIndex));
				selectedItem.setValue(selectedCell.get().treeItem);
				cells.get(newIndex).treeItem.selected.set(true);
			}
		} else {
			if (selectedItem.get() != null) {
				selectedItem.get().selected.set(false);
			}
			selectedIndex.set(-1);
			selectedCell.set(null);
			selectedItem.set(null);
		}
	}

	/**
	 * Called after the rows change: the selected item keeps its selection at its row's new index,
	 * and the selection is cleared when its row is gone.
	 */
	protected void updateSelectedIndex() {
		if (selectedCell.get() != null) {
			int index = cells.indexOf(selectedCell.get());
			if (index < 0) {
				setSelectedIndex(-1);
			} else {
				// Same cell at a new index, so only the index changes and the item's selected flag
				// stays set.
				selectedIndex.set(index);
			}
		}
	}

	public TreeItem getRoot() {
		return root.get();
	}

	public void setRoot(TreeItem newRoot) {
		root.set(newRoot);
	}

	public ReadOnlyObjectProperty<TreeItem> getRootProperty() {
		return root.getReadOnlyProperty();
	}

	public boolean isShowRoot() {
		return showRoot.get();
	}

	public void setShowRoot(boolean showRoot) {
		this.showRoot.set(showRoot);
	}

	public ReadOnlyBooleanProperty getShowRootProperty() {
		return showRoot.getReadOnlyProperty();
	}
}
