/*
 * Security roles, shown through the Commons bundle keys admin and login.
 */
package talneno.model.person;

import java.util.ResourceBundle;

public enum SecurityRole {
    ADMIN, LOGIN;

    @Override
    public String toString() {
        ResourceBundle rb = ResourceBundle.getBundle("talneno/resource/Commons");

        switch (this) {
            case ADMIN:
                return rb.getString("admin");
            case LOGIN:
                return rb.getString("login");
            default:
                return super.toString();

        }
    }

    /**
     * Builds a new array on each call, in declaration order: ADMIN, then LOGIN.
     */
    public static SecurityRole[] toArray() {
        return new SecurityRole[]{SecurityRole.ADMIN, SecurityRole.LOGIN};
    }
}
