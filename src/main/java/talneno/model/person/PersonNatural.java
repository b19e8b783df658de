/*
 * A human person that adds a sex, defaulting to FEMALE, and a birthday kept as epoch milliseconds.
 */
package talneno.model.person;

import org.joda.time.DateTime;

public class PersonNatural extends Person {

// <editor-fold defaultstate="collapsed" desc="member variables">
    private long birthdayMillis = new DateTime().getMillis();
    public static final String PROP_BIRTHDAY = "PersonNatural.birthday";
    private Sex sex = Sex.FEMALE;// </editor-fold>

    public PersonNatural() {
    }

    public PersonNatural(String name, Sex sex) {
        super(name);
        this.sex = sex;
    }

    public DateTime getBirthday() {
        // Builds a new DateTime from the stored millis in the default time zone, so callers cannot
        // alter the stored value.
        return new DateTime(birthdayMillis);
    }

    public void setBirthday(DateTime birthday) {
        // A null birthday is ignored and the previous value stays; the field starts at the
        // creation time.
        if (birthday != null) {
            this.birthdayMillis = birthday.getMillis();
        }
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }
}
