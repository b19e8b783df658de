/*
 * Keeps a connection flag and a set of listeners, and calls each listener when a subclass reports
 * going online or offline.
 */
package talneno.database;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseStatusSource {

    protected ArrayList<DatabaseStatusListener> connectionStatusListeners = new ArrayList<DatabaseStatusListener>();
    /**
     * Null until the first notification, meaning the state is not yet known; after that it is true
     * or false.
     */
    private Boolean online = null;

    public Boolean isOnline() {
        return online;
    }

    public void addListener(DatabaseStatusListener listener) {
        // A listener already present is not added again, so it is called once per change.
        if (!connectionStatusListeners.contains(listener)) connectionStatusListeners.add(listener);
    }

    public void removeListener(DatabaseStatusListener listener) {
        if (connectionStatusListeners.contains(listener)) connectionStatusListeners.remove(listener);
    }

    public ArrayList<DatabaseStatusListener> getConnectionStatusListeners() {
        return connectionStatusListeners;
    }

    protected void notifyAllOnline() {
        // The flag is set before listeners run, so isOnline already reports the new state inside
        // their callbacks.
        online = true;
        Logger.getLogger(DatabaseStatusSource.class.getName()).log(Level.INFO, "NOTIFY ONLINE");
        for (DatabaseStatusListener listener : connectionStatusListeners) { listener.setOnline(); }
    }

    protected void notifyAllOffline() {
        online = false;
        Logger.getLogger(DatabaseStatusSource.class.getName()).log(Level.INFO, "NOTIFY OFFLINE");
        for (DatabaseStatusListener listener : connectionStatusListeners) { listener.setOffline(); }
    }

}
