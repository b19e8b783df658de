/*
 * Base controller paired with one view, mediating between that view and a model through abstract
 * hooks. setView detaches the incoming view from its previous controller, brackets the assignment
 * with the before and after hooks, then refreshes the view.
 */
package talneno.view;

import talneno.util.OperationQueue;
import talneno.util.UpdatableStorable;

public abstract class Controller<T extends View> implements UpdatableStorable {
        
    private T view= null;
    
    protected OperationQueue operationQueue = new OperationQueue();
        
    protected abstract void beforeSetView();
    protected abstract void afterSetView();
    protected abstract void reloadModel();
    protected abstract void storeModel();
    protected abstract void updateView();
    
    public T getView() {
        return view;
    }
    
    public void setView(T view) {
        if (view!=null && view.getController()!=null) {
            view.getController().setView(null);
        } 
        beforeSetView();
        this.view = view;
        afterSetView();
        updateView();
    }
    
    public void store() {
        reloadModel();
        operationQueue.flush();
        storeModel();
    } 
    
    /**
     * Unlike store and update_and_store, which flush and so consume queued operations, update
     * replays them without removing them, so they apply again on every later update until a flush.
     */
    public void update() {
        reloadModel();
        operationQueue.executeAll();
        updateView();
    } 
    
    public void update_and_store() {
        reloadModel();
        operationQueue.flush();
        storeModel();
        updateView();
    }
}
