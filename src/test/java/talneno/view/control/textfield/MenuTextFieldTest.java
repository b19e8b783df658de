/*
 * Tests a text field that, on an action, fills its menu from a factory keyed by its text and shows
 * the menu only when the factory gives items. It also tests the magnifier variant, where clicking
 * the magnifier searches and a clear icon, visible only while there is text, empties the field.
 */
package talneno.view.control.textfield;

import static org.junit.Assert.*;

import javafx.event.ActionEvent;
import javafx.scene.control.MenuItem;

import org.junit.Test;

import talneno.Fx;

public class MenuTextFieldTest {

    /**
     * Keys starting with "a" get two items built from the key, and any other key gets an empty
     * array.
     */
    static final MenuTextField.MenuItemsFactory NAMES = key ->
            key.startsWith("a") ? new MenuItem[]{new MenuItem(key + "na"), new MenuItem(key + "driana")} : new MenuItem[0];

    @Test
    public void enterShowsTheFactoryItems() throws Exception {
        Fx.run(() -> {
            MenuTextField field = new MenuTextField();
            Fx.show(new javafx.scene.layout.StackPane(field));
            field.setMenuItemsFactory(NAMES);
            field.setText("a");
            field.fireEvent(new ActionEvent());
            assertTrue(field.getMenu().isShowing());
            assertEquals("ana", field.getMenu().getItems().get(0).getText());
            field.getMenu().hide();
            field.setText("zz");
            field.fireEvent(new ActionEvent());
            assertFalse(field.getMenu().isShowing());
            // For "zz" the factory gives nothing, so the menu stays hidden and keeps its previous
            // two items rather than being emptied.
            assertEquals(2, field.getMenu().getItems().size());
        });
    }

    @Test
    public void magnifierSearchesAndTheClearIconEmptiesTheField() throws Exception {
        Fx.run(() -> {
            MagglassMenuTextField field = new MagglassMenuTextField();
            Fx.show(field);
            field.setMenuItemsFactory(NAMES);
            assertFalse(field.circle_x.isVisible());
            field.getTextField().setText("a");
            assertTrue(field.circle_x.isVisible());
            // Both icons need a hit area at (8, 8) for the clicks below to land.
            assertTrue(field.magglass.contains(8, 8) && field.circle_x.contains(8, 8));
            Fx.click(field.magglass, 1);
            assertTrue(field.getTextField().getMenu().isShowing());
            field.getTextField().getMenu().hide();
            Fx.click(field.circle_x, 1);
            // Clicking the clear icon empties the text, which hides the icon again.
            assertEquals("", field.getTextField().getText());
            assertFalse(field.circle_x.isVisible());
        });
    }
}
