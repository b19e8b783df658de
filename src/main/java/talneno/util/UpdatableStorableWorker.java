/*
 * JavaFX Service singleton that keeps a list of UpdatableStorable objects and, once started, calls
 * update_and_store on each of them roughly every ten seconds from a minimum-priority background
 * thread. A one-permit semaphore guards the list: adding, removing and resetting block until they
 * get it, while the periodic pass only tries to take it and skips that round when it is held. An
 * object is refreshed once with update at the moment it is added, then left to the periodic pass.
 * Because the pass runs on the worker thread, implementations are called off the JavaFX
 * application thread.
 */
package talneno.util;

import java.util.LinkedList;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

public class UpdatableStorableWorker extends Service {
    
    private static UpdatableStorableWorker instance = null;
    
    protected LinkedList<UpdatableStorable> refs= new LinkedList<>();
    protected Semaphore updateSemaphore = new Semaphore(1);
    
    public static UpdatableStorableWorker getInstance() {
        if (instance==null) instance= new UpdatableStorableWorker();
        return instance;
    }
    
    public void addUpdatable(UpdatableStorable newRef) {
        if (newRef!=null && !refs.contains(newRef)) {
            try {
                updateSemaphore.acquire();
                try {
                    refs.add(newRef);
                    // update runs while the permit is held, so a periodic pass cannot overlap this
                    // first refresh; an exception from it is logged after the permit is released.
                    newRef.update();
                } finally {
                    updateSemaphore.release();
                }
            } catch (Exception ex) {
               Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    public void removeUpdatable(UpdatableStorable ref) {
        if (refs.contains(ref)) {
            try {
                updateSemaphore.acquire();
                refs.remove(ref);
                updateSemaphore.release();
            } catch (Exception ex) {
               Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    public void reset() {
        try {
            updateSemaphore.acquire();
            refs.clear();
            updateSemaphore.release();
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void updateAll() {
        // tryAcquire returns at once when another caller holds the permit, so a busy round is
        // dropped rather than queued until the next ten-second tick.
        if (updateSemaphore.tryAcquire()) {
            try {
                for (int i=0; i<refs.size(); i++) {
                    refs.get(i).update_and_store();
                }            
            } finally {
                updateSemaphore.release();
            }
        }
    }
    
    protected Task createTask() {   
        return new Task<Void>() {  
            @Override  
            protected Void call() throws Exception {  
                Logger.getLogger(UpdatableStorableWorker.class.getName()).log(Level.INFO, "RefreshWorker STARTED");  
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                // The loop has no exit of its own; any exception from sleep or updateAll is logged
                // with a STOPPED message and the loop goes on to the next sleep.
                while (true) {
                    try {  
                        Thread.sleep(10000);  
                        updateAll();
                    } catch (Exception e) {  
                        Logger.getLogger(UpdatableStorableWorker.class.getName()).log(Level.SEVERE, "RefreshWorker STOPPED", e);  
                    }  
                }  
            }  
        };  
    }
}
