/*
 * Holds one node of a tree: an observable value, parent, expanded flag and child list, plus leaf
 * and selected flags that outside code can only read. A listener on the child list keeps leaf
 * equal to the list being empty and sets or clears each child's parent, so getParent and getLevel
 * follow list edits with no extra calls. selected is written by TreeView and treeCell by the
 * TreeCell constructor; update and store are forwarded to that cell and do nothing before one
 * exists.
 */
package talneno.view.control.treeview;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import talneno.util.UpdatableStorable;

public class TreeItem<T> implements UpdatableStorable {

	protected ReadOnlyObjectWrapper<T> value = new ReadOnlyObjectWrapper<T>();
	protected ReadOnlyObjectWrapper<TreeItem> parent = new ReadOnlyObjectWrapper<TreeItem>();
	protected SimpleBooleanProperty expanded = new SimpleBooleanProperty(false);
	protected ObservableList<TreeItem> children = FXCollections.observableArrayList(new ArrayList<TreeItem>());
	protected ReadOnlyBooleanWrapper leaf = new ReadOnlyBooleanWrapper(true);
	protected ReadOnlyBooleanWrapper selected = new ReadOnlyBooleanWrapper(false);
	/**
	 * Set by the TreeCell constructor; TreeView reads it to reuse the row and to find the row's
	 * index.
	 */
	protected TreeCell treeCell = null;

	public TreeItem(T value) {
		setValue(value);
		children.addListener(new ListChangeListener() {
			@Override
			public void onChanged(ListChangeListener.Change event) {
				// leaf is recomputed once per change from the final size, before any parent links
				// are updated.
				if (children.size() == 0) {
					leaf.set(true);
				} else {
					leaf.set(false);
				}
				// Removed items get a null parent, then added items get this item as parent, so a
				// replaced child is handled both ways.
				while (event.next()) {
					if (event.wasRemoved()) {
						TreeItem.this.removeChildren(event.getRemoved());
					}
					if (event.wasAdded()) {
						TreeItem.this.addChildren(event.getAddedSubList());
					}
				}
			}
		});
	}

    /**
     * Depth-first search of the descendants in list order, not of this item itself; the first
     * child whose value equals the argument wins, so with two matches the one met earlier in
     * pre-order is returned. Each child's value must be non-null, since equals is called on it.
     */
    public TreeItem getChildTreeItem(Object value) {
        for (TreeItem child: this.getChildren()) {
            if (child.getValue().equals(value)) return child;
            else {
                TreeItem result = child.getChildTreeItem(value);
                if (result != null) return result;
            }
        }
        return null;
    }

	private void addChildren(List<TreeItem> added) {
		for (TreeItem item : added) {
			item.setParent(this);
		}
	}

	private void removeChildren(List<TreeItem> removed) {
		for (TreeItem item : removed) {
			item.setParent(null);
		}
	}

	public ObservableList<TreeItem> getChildren() {
		return children;
	}

	public boolean isSelected() {
		return selected.get();
	}

	public ReadOnlyBooleanProperty getSelectedProperty() {
		return selected.getReadOnlyProperty();
	}

	public boolean isLeaf() {
		return leaf.get();
	}

	public ReadOnlyBooleanProperty getLeafProperty() {
		return leaf.getReadOnlyProperty();
	}

	/**
	 * Counts parent links by recursion: an item with no parent is level 0, its child 1, a
	 * grandchild 2. TreeView uses it for indentation and to find where a subtree's rows end.
	 */
	public int getLevel() {
		if (parent.get() == null) {
			return 0;
		} else {
			return parent.get().getLevel() + 1;
		}
	}

	public T getValue() {
		return value.get();
	}

	public void setValue(T value) {
		this.value.set(value);
	}

	public ReadOnlyObjectProperty<T> getValueProperty() {
		return value.getReadOnlyProperty();
	}

	public TreeItem getParent() {
		return parent.get();
	}

	public void setParent(TreeItem parent) {
		this.parent.set(parent);
	}

	public boolean isExpanded() {
		return expanded.get();
	}

	public void setExpanded(boolean expanded) {
		this.expanded.set(expanded);
	}

	public BooleanProperty getExpandedProperty() {
		return expanded;
	}

	public void update() {
		if (treeCell != null) {
			treeCell.update();
		}
	}

	public void store() {
		if (treeCell != null) {
			treeCell.store();
		}
	}

	public void update_and_store() {
		if (treeCell != null) {
			treeCell.update_and_store();
		}
	}
}
