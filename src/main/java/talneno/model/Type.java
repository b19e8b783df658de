/*
 * An Entity carrying one string id, fixed at construction and read back by getId.
 */
package talneno.model;

public class Type extends Entity {

    protected String id;

    public Type() {
        this.id = "";
    }

    public Type(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }
}
