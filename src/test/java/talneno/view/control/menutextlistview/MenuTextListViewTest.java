/*
 * Tests a list view fed by a menu text field. An action in the field asks the factory for menu
 * items, and choosing one adds its user data to the list and fires ON_ADD. Values already in the
 * list are not offered again. The remove button is enabled only while a row is selected; it
 * deletes that row and fires ON_REMOVE with the removed values.
 */
package talneno.view.control.menutextlistview;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.control.MenuItem;

import org.junit.Test;

import talneno.Fx;

public class MenuTextListViewTest {

    static MenuItem item(String text) {
        MenuItem item = new MenuItem(text);
        // The user data is the upper-cased text, and it is what the list stores, so list entries
        // differ from the menu labels.
        item.setUserData(text.toUpperCase());
        return item;
    }

    @Test
    public void chosenItemsJoinOnceAndTheSelectionIsRemoved() throws Exception {
        Fx.run(() -> {
            MenuTextListView<String> view = new MenuTextListView<String>();
            Fx.show(view);
            List<MenuTextListViewEvent> events = new ArrayList<MenuTextListViewEvent>();
            view.setOnAdd(events::add);
            view.setOnRemove(events::add);
            view.setMenuItemsFactory(key -> new MenuItem[]{item("ana"), item("bia")});

            view.menuTextField.setText("a");
            view.menuTextField.fireEvent(new ActionEvent());
            // Firing the first item adds its user data "ANA", not the label "ana".
            view.getMenu().getItems().get(0).fire();
            assertEquals(List.of("ANA"), view.getListView().getItems());
            assertEquals(MenuTextListViewEvent.ON_ADD, events.get(0).getEventType());
            assertEquals("ANA", events.get(0).objs[0]);

            view.menuTextField.fireEvent(new ActionEvent());
            // On the second search only one item is offered, since "ANA" is already in the list.
            assertEquals(1, view.getMenu().getItems().size());
            view.getMenu().getItems().get(0).fire();
            assertEquals(List.of("ANA", "BIA"), view.getListView().getItems());

            assertTrue(view.removeButton.isDisabled());
            view.getListView().getSelectionModel().select(0);
            assertFalse(view.removeButton.isDisabled());
            view.removeButton.fire();
            assertEquals(List.of("BIA"), view.getListView().getItems());
            MenuTextListViewEvent removed = events.get(events.size() - 1);
            assertEquals(MenuTextListViewEvent.ON_REMOVE, removed.getEventType());
            // The remove event carries the removed values in its objs array.
            assertArrayEquals(new Object[]{"ANA"}, removed.objs);
        });
    }
}
