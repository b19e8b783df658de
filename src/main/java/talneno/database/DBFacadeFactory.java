/*
 * Hands out the local and remote facades so that each can reach the other.
 */
package talneno.database;

public interface DBFacadeFactory {

    public LocalDBFacade getLocal();
    public RemoteDBFacade getRemote();

}
