/*
 * Sex of a natural person, shown through the Commons bundle keys female and male.
 */
package talneno.model.person;

import java.util.ResourceBundle;

public enum Sex {
    FEMALE, MALE;

    @Override
    public String toString() {
        // The bundle is fetched on each call, so the display text follows the current default
        // locale.
        ResourceBundle rb = ResourceBundle.getBundle("talneno/resource/Commons");
        switch (this) {
            case FEMALE:
                return rb.getString("female");
            case MALE:
                return rb.getString("male");
            default:
                return super.toString();

        }
    }

    public static Sex[] toArray() {
        return new Sex[]{Sex.FEMALE, Sex.MALE};
    }
}
