/*
 * Exercises the custom tree control. It checks which items get a visible row as items expand,
 * collapse or are added, and what showing or hiding the root changes. It also covers row
 * indentation, navigation by mouse and arrow keys, and how the selection index and its highlight
 * stay on a row when rows shift. The remaining checks cover scrolling on a key press, item
 * bookkeeping (level, parent, leaf) and custom cell factories. shownValues reads the view's cells
 * list in order, so each expected list is the visible rows from top to bottom.
 */
package talneno.view.control.treeview;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;

import org.junit.Test;

import talneno.Fx;

public class TreeViewTest {

    /**
     * Collects each cell's item value in list order, turning the visible rows into plain values
     * for comparison.
     */
    static List<Object> shownValues(TreeView view) {
        List<Object> values = new ArrayList<Object>();
        for (TreeCell cell : view.cells) values.add(cell.getTreeItem().getValue());
        return values;
    }

    /** root > a > (a1, a2), b */
    static TreeItem<String> tree() {
        TreeItem<String> root = new TreeItem<String>("root");
        TreeItem<String> a = new TreeItem<String>("a");
        a.getChildren().addAll(new TreeItem<String>("a1"), new TreeItem<String>("a2"));
        root.getChildren().addAll(a, new TreeItem<String>("b"));
        // Only the root is expanded, so a's children start without rows.
        root.setExpanded(true);
        return root;
    }

    @Test
    public void rowsFollowExpansionByClicksAndKeys() throws Exception {
        Fx.run(() -> {
            TreeView view = new TreeView();
            Fx.show(view);
            TreeItem<String> root = tree();
            view.setRoot(root);
            assertEquals(List.of("root", "a", "b"), shownValues(view));
            // mainVBox holds one child more than there are cells.
            assertEquals(view.cells.size() + 1, view.mainVBox.getChildren().size());

            TreeItem a = root.getChildTreeItem("a");
            // A single click on the disclosure node expands a, inserting its children directly
            // after it.
            Fx.click(a.treeCell.getDisclosureNode(), 1);
            assertEquals(List.of("root", "a", "a1", "a2", "b"), shownValues(view));
            // A double click on the row toggles a closed again and also selects it.
            Fx.click(a.treeCell.mainHBox, 2);
            assertEquals(List.of("root", "a", "b"), shownValues(view));
            assertSame(a, view.getSelectedItem());
            assertTrue(a.isSelected());

            // RIGHT expands, DOWN moves to the next visible row, LEFT on a child jumps to its
            // parent, and LEFT on an expanded item collapses it. UP moves to the previous row and
            // deselects the old item; on the first row, UP keeps root selected.
            Fx.press(view, KeyCode.RIGHT);
            assertTrue(a.isExpanded());
            Fx.press(view, KeyCode.DOWN);
            assertEquals("a1", view.getSelectedItem().getValue());
            Fx.press(view, KeyCode.LEFT);
            assertSame(a, view.getSelectedItem());
            Fx.press(view, KeyCode.LEFT);
            assertFalse(a.isExpanded());
            Fx.press(view, KeyCode.UP);
            assertSame(root, view.getSelectedItem());
            assertFalse(a.isSelected());
            Fx.press(view, KeyCode.UP);
            assertSame(root, view.getSelectedItem());
        });
    }

    @Test
    public void hiddenRootShowsItsChildrenOneLevelLess() throws Exception {
        Fx.run(() -> {
            TreeView view = new TreeView();
            TreeItem<String> root = tree();
            // The root is collapsed, yet its children get rows once showRoot is off, so a hidden
            // root's expanded flag does not decide what is shown.
            root.setExpanded(false);
            view.setRoot(root);
            view.setShowRoot(false);
            assertEquals(List.of("a", "b"), shownValues(view));
            TreeItem a = root.getChildTreeItem("a");
            a.setExpanded(true);
            // Padding is 5 on each side plus 8 more on the left per level of depth: a at the top
            // level gets 5 and a1 gets 13. Once the root is shown, a1 sits one level deeper and
            // gets 21.
            assertEquals(new Insets(5, 5, 5, 5), a.treeCell.mainHBox.getPadding());
            assertEquals(new Insets(5, 5, 5, 13), root.getChildTreeItem("a1").treeCell.mainHBox.getPadding());
            view.setSelectedItem(a);
            // With a hidden root, the first LEFT collapses a; the second finds no parent row to
            // move to, so a stays selected.
            Fx.press(view, KeyCode.LEFT);
            Fx.press(view, KeyCode.LEFT);
            assertSame(a, view.getSelectedItem());
            assertFalse(a.isExpanded());

            a.setExpanded(true);
            // A child added to the hidden root gets a row at once, at the end.
            root.getChildren().add(new TreeItem<String>("c"));
            assertEquals(List.of("a", "a1", "a2", "b", "c"), shownValues(view));
            // Showing the root again respects its collapsed state, leaving one row until it is
            // expanded.
            view.setShowRoot(true);
            assertEquals(List.of("root"), shownValues(view));
            root.setExpanded(true);
            assertEquals(List.of("root", "a", "a1", "a2", "b", "c"), shownValues(view));
            assertEquals(new Insets(5, 5, 5, 21), root.getChildTreeItem("a1").treeCell.mainHBox.getPadding());
        });
    }

    @Test
    public void selectionFollowsItsRowWhenRowsChange() throws Exception {
        Fx.run(() -> {
            TreeView view = new TreeView();
            Fx.show(view);
            TreeItem<String> root = tree();
            view.setRoot(root);
            TreeItem a = root.getChildTreeItem("a"), b = root.getChildTreeItem("b");
            view.setSelectedItem(b);
            // Layout must run before the highlight's layoutY can be compared with the row's,
            // within half a pixel.
            view.layout();
            assertEquals(b.treeCell.mainHBox.getLayoutY(), view.selectedBackground.getLayoutY(), 0.5);
            a.setExpanded(true);
            view.applyCss();
            view.layout();
            // Expanding a inserts a1 and a2 above b, so b moves from index 2 to 4 (root 0, a 1, a1
            // 2, a2 3), and the highlight follows its row.
            assertEquals(4, view.selectedIndex.get());
            assertEquals(b.treeCell.mainHBox.getLayoutY(), view.selectedBackground.getLayoutY(), 0.5);
            // Hiding the root removes row 0, shifting b to index 3.
            view.setShowRoot(false);
            assertEquals(3, view.selectedIndex.get());
            Fx.press(view, KeyCode.UP);
            assertEquals("a2", view.getSelectedItem().getValue());
            // Collapsing a removes the row of the selected a2, and the selection becomes null
            // rather than moving to another row.
            a.setExpanded(false);
            assertNull(view.getSelectedItem());
        });
    }

    @Test
    public void downKeyScrollsTheNextRowIntoView() throws Exception {
        // Nine rows (root plus eight items) in a view with a preferred height of 210; index 6 is
        // "item 6", and DOWN moves the selection to "item 7" near the bottom edge.
        TreeView view = Fx.call(() -> {
            TreeItem<String> root = new TreeItem<String>("root");
            for (int i = 1; i <= 8; i++) root.getChildren().add(new TreeItem<String>("item " + i));
            root.setExpanded(true);
            TreeView tree = new TreeView();
            tree.setRoot(root);
            tree.setPrefSize(300, 210);
            Fx.show(new Group(tree));
            tree.setSelectedIndex(6);
            return tree;
        });
        // The pauses separate setup, key press and measurement; the final check compares scene
        // coordinates and requires the selected row's bottom edge to stay within the view's bottom
        // edge.
        Thread.sleep(300);
        Fx.run(() -> Fx.press(view, KeyCode.DOWN));
        Thread.sleep(300);
        Fx.run(() -> {
            Bounds row = view.selectedCell.get().mainHBox.localToScene(view.selectedCell.get().mainHBox.getBoundsInLocal());
            assertTrue(row.getMaxY() <= view.localToScene(view.getBoundsInLocal()).getMaxY());
        });
    }

    @Test
    public void itemsWithoutARowChangeNoRows() throws Exception {
        Fx.run(() -> {
            TreeView view = new TreeView();
            TreeItem<String> root = tree();
            view.setRoot(root);
            TreeItem a = root.getChildTreeItem("a");
            // The root is collapsed first, so expanding a and adding a3 happen while neither has a
            // row; they must still appear once the root is expanded.
            root.setExpanded(false);
            a.setExpanded(true);
            a.getChildren().add(new TreeItem<String>("a3"));
            assertEquals(List.of("root"), shownValues(view));
            root.setExpanded(true);
            assertEquals(List.of("root", "a", "a1", "a2", "a3", "b"), shownValues(view));
            // Collapsing and re-expanding a hidden root must rebuild exactly the same rows, a3
            // included.
            view.setShowRoot(false);
            root.setExpanded(false);
            root.setExpanded(true);
            assertEquals(List.of("a", "a1", "a2", "a3", "b"), shownValues(view));
        });
    }

    @Test
    public void itemsKnowTheirLevelParentAndLeafFlag() {
        TreeItem<String> root = tree();
        TreeItem a1 = root.getChildTreeItem("a1");
        // Levels count from the root at 0, so a1 under a is level 2.
        assertEquals(2, a1.getLevel());
        assertEquals("a", a1.getParent().getValue());
        assertTrue(a1.isLeaf());
        assertFalse(a1.getParent().isLeaf());
        // getChildTreeItem searches below the item, so it finds a1 two levels down but never the
        // item itself.
        assertNull(root.getChildTreeItem("root"));
        // Clearing a's children detaches a1, whose parent becomes null, and turns a into a leaf.
        a1.getParent().getChildren().clear();
        assertNull(a1.getParent());
        assertTrue(root.getChildTreeItem("a").isLeaf());
    }

    @Test
    public void customCellFactoryBuildsTheRows() throws Exception {
        Fx.run(() -> {
            TreeView view = new TreeView();
            // The factory receives the view and the item and returns the row for that item.
            view.setCellFactory((tree, item) -> {
                TreeCell cell = new TreeCell(tree, item) {
                    public void update() { }
                    public void store() { }
                    public void update_and_store() { }
                };
                cell.setNode(new Button("[" + item.getValue() + "]"));
                return cell;
            });
            view.setRoot(tree());
            Object node = view.cells.get(1).getNode();
            assertTrue(node instanceof Button);
            assertEquals("[a]", ((Button) node).getText());
            // The custom node becomes the second child of the row's mainHBox, after the first
            // child the cell places there.
            assertSame(node, view.cells.get(1).mainHBox.getChildren().get(1));
            assertFalse(node instanceof Label);
        });
    }
}
