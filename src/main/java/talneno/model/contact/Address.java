/*
 * An Entity subtype that adds no fields or behaviour of its own.
 */
package talneno.model.contact;

import talneno.model.Entity;

public class Address extends Entity {

    public Address() {
    }
}
