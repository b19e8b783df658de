/*
 * An Entity subtype with no state beyond what Entity provides.
 */
package talneno.model.contact;

import talneno.model.Entity;

public class Email extends Entity {

    public Email() {
    }
}
