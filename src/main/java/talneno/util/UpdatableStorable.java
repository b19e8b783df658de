/*
 * Contract the periodic worker calls to refresh, persist, or do both.
 */
package talneno.util;

public interface UpdatableStorable {
    public void update();
    public void store();
    public void update_and_store();
}
