/*
 * Combines a search text field with a multi-selection list: choosing a menu item adds its user
 * data to the list, and the remove button deletes the selected entries. setMenuItemsFactory wraps
 * the caller's factory so the popup offers only values not yet listed. Adding reports through the
 * onAdd handler and removing through onRemove, each with a MenuTextListViewEvent. The list holds
 * values of type T, and the remove button is enabled only while the list has a selected index.
 */
package talneno.view.control.menutextlistview;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import talneno.view.control.button.FlatButton;
import talneno.view.control.textfield.MenuTextField;

public class MenuTextListView<T> extends VBox{
    
    /**
     * Optional callbacks; each is checked for null before use, so leaving one unset just skips
     * that notification.
     */
    protected EventHandler<MenuTextListViewEvent> onAdd;
    protected EventHandler<MenuTextListViewEvent> onRemove;
    
    protected MenuTextField menuTextField = new MenuTextField();
    protected FlatButton removeButton = new FlatButton();
    protected HBox firstRowHBox = new HBox();
    protected ListView<T> listView = new ListView<>();
    
    
    
    public MenuTextListView(){
        ResourceBundle rb = ResourceBundle.getBundle("talneno/resource/Commons");
        
        menuTextField.setMaxSize(Double.MAX_VALUE, USE_PREF_SIZE);
        menuTextField.setMinSize(0, USE_PREF_SIZE);
        
        removeButton.setText(rb.getString("removeSelected"));
        // Starts disabled; the selected-index listener below enables it once a row is selected.
        removeButton.setDisable(true);
        removeButton.setOnAction(new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent event) {
                // Copied to an array first because removing items changes the live selected-items
                // list, which would disturb iteration over it.
                Object[]items = listView.getSelectionModel().getSelectedItems().toArray();
                for(Object item:items){listView.getItems().remove(item);}
                // The removed values become the event's objs array.
                if(onRemove!=null){onRemove.handle(new MenuTextListViewEvent(MenuTextListViewEvent.ON_REMOVE,items));}
            }
        });
        
        
        firstRowHBox.getChildren().addAll(menuTextField,removeButton);
        HBox.setHgrow(menuTextField,Priority.ALWAYS);
        
        listView.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        listView.setMinSize(0, 0);
        listView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        listView.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>(){
            @Override
            public void changed(ObservableValue<? extends Number> ov,Number oldIndex,Number newIndex) {
                // An index of -1 means nothing is selected, so the button is disabled again.
                if(newIndex.intValue()!=-1){removeButton.setDisable(false);}else{removeButton.setDisable(true);}
            }
        });
        
        getChildren().addAll(firstRowHBox,listView);
        VBox.setVgrow(menuTextField, Priority.NEVER);
        VBox.setVgrow(listView,Priority.ALWAYS);
    }
    
    /**
     * Empties the field and the list without calling onRemove.
     */
    public void clear(){
        menuTextField.setText("");
        listView.getItems().clear();
    }
    
    final public void setPromptText(String string){
        menuTextField.setPromptText(string);
    }
    final public String getPromptText(){
        return menuTextField.getPromptText();
    }

    public void setSide(Side side){
        menuTextField.setSide(side);
    }    
    public Side getSide(){
        return menuTextField.getSide();
    }
    
    
    public void setMenuItemsFactory(MenuTextField.MenuItemsFactory menuItemsFactory){
        // wraps the given factory: hides items already in the list and adds the item's user data to the list when chosen
        MenuTextField.MenuItemsFactory mnuFactory = new MenuTextField.MenuItemsFactory(){
            @Override
            public MenuItem[] getMenuItems(String key) {
                // Runs on each lookup with the typed key. An item is kept only if it has user data
                // that is not already in the list; for example, with the list holding A and the
                // factory returning items for A and B, only B's item is offered.
                MenuItem [] items = menuItemsFactory.getMenuItems(key);
                ArrayList<MenuItem> returnedItems = new ArrayList<>();
                if(items.length>0){
                    for(final MenuItem item:items){
                        
                        if(item.getUserData()!=null && !listView.getItems().contains(item.getUserData())){
                            // Keeps the item's existing handler and chains it, so the caller's own
                            // action still runs before the value is added.
                            final EventHandler<ActionEvent>originalHandler = item.getOnAction();
                            
                            item.setOnAction(new EventHandler<ActionEvent>(){
                                @Override
                                public void handle(ActionEvent event) {
                                    if(originalHandler!=null){originalHandler.handle(event);}
                                    // The user data is cast to T unchecked, so the factory must
                                    // put values of the list's element type there.
                                    listView.getItems().add((T)item.getUserData());
                                    if(onAdd!=null){onAdd.handle(new MenuTextListViewEvent(MenuTextListViewEvent.ON_ADD,item.getUserData()));}
                                    
                                }
                            });
                            
                            returnedItems.add(item);
                        }
                        
                    }
                }
                // An empty array makes MenuTextField skip showing the menu.
                return returnedItems.toArray(new MenuItem[0]);
            }
        };
        // The wrapper is what gets stored, so getMenuItemsFactory returns it rather than the
        // factory passed in.
        menuTextField.setMenuItemsFactory(mnuFactory);
    }
    public MenuTextField.MenuItemsFactory getMenuItemsFactory(){
        return menuTextField.getMenuItemsFactory();
    }
    
    
    public ContextMenu getMenu(){
        return menuTextField.getMenu();
    }
    
    public ListView<T> getListView(){
        return listView;
    }

    public EventHandler<MenuTextListViewEvent> getOnAdd() {
        return onAdd;
    }

    public void setOnAdd(EventHandler<MenuTextListViewEvent> onAdd) {
        this.onAdd = onAdd;
    }

    public EventHandler<MenuTextListViewEvent> getOnRemove() {
        return onRemove;
    }

    public void setOnRemove(EventHandler<MenuTextListViewEvent> onRemove) {
        this.onRemove = onRemove;
    }
    
    
}
