/*
 * Callback for a database connection switching between online and offline.
 */
package talneno.database;

public interface DatabaseStatusListener {

    public void setOnline();

    public void setOffline();

}
