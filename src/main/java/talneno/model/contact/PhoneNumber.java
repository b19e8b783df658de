/*
 * Adds no members to Entity; only its type sets it apart.
 */
package talneno.model.contact;

import talneno.model.Entity;

public class PhoneNumber extends Entity {

    public PhoneNumber() {
    }
}
