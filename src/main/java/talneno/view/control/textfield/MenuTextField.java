/*
 * Text field that, on action, asks a MenuItemsFactory for items matching its text and shows them
 * in a ContextMenu on the chosen side. The default factory returns no items, so no menu appears
 * until another factory is set.
 */
package talneno.view.control.textfield;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;

public class MenuTextField extends TextField{    
    protected MenuItemsFactory menuItemsFactory = new MenuItemsFactory(){
        @Override
        public MenuItem[] getMenuItems(String key) {
            return new MenuItem[0];
        }
    };
    
    protected ContextMenu menu = new ContextMenu();
    protected Side side = Side.BOTTOM;
    
    public MenuTextField(){
        // The menu's width is held at the field's width.
        menu.prefWidthProperty().bind(widthProperty());
        menu.setMaxWidth(ContextMenu.USE_PREF_SIZE);
        menu.setMinWidth(ContextMenu.USE_PREF_SIZE);
        
        setOnAction(new EventHandler<ActionEvent>(){ 
            @Override
            public void handle(ActionEvent event) {
                // Empty text or an empty result leaves the menu as it was; the items are replaced
                // only when the factory returns some.
                if(getText().length()>0){
                    MenuItem[]items = menuItemsFactory.getMenuItems(getText());
                    if(items.length>0){
                        menu.getItems().clear();
                        menu.getItems().addAll(items);
                        menu.show(MenuTextField.this, side, 0.0, 0.0);
                    }
                }
                
            }
        });
    }
    
    public MenuItemsFactory getMenuItemsFactory(){return menuItemsFactory;}
    public void setMenuItemsFactory(MenuItemsFactory menuItemsFactory){this.menuItemsFactory = menuItemsFactory;}
    public ContextMenu getMenu(){return menu;}
    
    public Side getSide(){ return side;}
    public void setSide(Side side){this.side=side;}

    
    
    /**
     * Called with the field's full text each time the action fires.
     */
    public interface MenuItemsFactory{
        public MenuItem[] getMenuItems(String key);
    }    
}
