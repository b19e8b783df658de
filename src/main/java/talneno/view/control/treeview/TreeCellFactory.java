package talneno.view.control.treeview;

/**
 * Builds the row for an item. TreeView calls it only for items that have no cell yet.
 */
public interface TreeCellFactory<T extends TreeItem> {

	/**
	 *
	 * @return Tree cell vinculada al item
	 */
	public TreeCell getCell(TreeView treeView, T treeItem);
}
