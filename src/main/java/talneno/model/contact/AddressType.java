/*
 * Address kinds whose display text comes from the Commons resource bundle keys home and work.
 */
package talneno.model.contact;

import java.util.ResourceBundle;

public enum AddressType {
    HOME, WORK;

    @Override
    public String toString() {

        ResourceBundle rb = ResourceBundle.getBundle("talneno/resource/Commons");

        switch (this) {
            case HOME:
                return rb.getString("home");
            case WORK:
                return rb.getString("work");
            // This branch is reached only by a constant added without its own case, and it shows
            // the constant name.
            default:
                return super.toString();

        }
    }

    public static AddressType[] toArray() {
        return new AddressType[]{AddressType.HOME, AddressType.WORK};
    }
}
