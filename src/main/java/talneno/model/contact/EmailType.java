/*
 * Email kinds, shown through the Commons bundle keys home and work, which are the same keys
 * AddressType uses.
 */
package talneno.model.contact;

import java.util.ResourceBundle;

public enum EmailType {
    HOME, WORK;

    @Override
    public String toString() {
        ResourceBundle rb = ResourceBundle.getBundle("talneno/resource/Commons");

        switch (this) {
            case HOME:
                return rb.getString("home");
            case WORK:
                return rb.getString("work");
            default:
                return super.toString();

        }
    }

    /**
     * Builds a new array on each call, in declaration order, so changing it does not affect later
     * calls.
     */
    public static EmailType[] toArray() {
        return new EmailType[]{EmailType.HOME, EmailType.WORK};
    }
}
