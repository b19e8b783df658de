/*
 * Checks the validators in both of their forms. brokenRules on an object lists the message of each
 * failed rule, and brokenRule on a property name and value gives one message or null. isValid
 * takes either form.
 */
package talneno.model;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import talneno.model.person.Person;
import talneno.model.person.PersonNatural;
import talneno.model.person.PersonNaturalValidator;
import talneno.model.person.PersonValidator;
import talneno.model.person.SecurityProfile;
import talneno.model.person.SecurityProfileValidator;
import talneno.model.person.Sex;

public class ValidatorTest {

    @Test
    public void personNeedsAName() {
        PersonValidator<Person> v = new PersonValidator<Person>();
        assertEquals(Arrays.asList("name cannot be empty"), v.brokenRules(new Person("")));
        assertTrue(v.isValid(new Person("Ana")));
    }

    @Test
    public void naturalPersonAddsTheBirthdayRuleToThePersonRules() {
        PersonNaturalValidator v = new PersonNaturalValidator();
        // For a natural person with an empty name, the object check lists only the name rule,
        // while the birthday rule fails when checked alone with null.
        assertEquals(Arrays.asList("name cannot be empty"), v.brokenRules(new PersonNatural("", Sex.FEMALE)));
        assertEquals("birthday cannot be null", v.brokenRule(PersonNatural.PROP_BIRTHDAY, null));
        assertEquals("name cannot be empty", v.brokenRule(Person.PROP_NAME, ""));
        assertFalse(v.isValid(PersonNatural.PROP_BIRTHDAY, null));
        assertTrue(v.isValid(new PersonNatural("Ana", Sex.FEMALE)));
    }

    @Test
    public void securityProfileRulesForUsernameAndPassword() {
        // No facade is given, and each check here is a format rule. Usernames need 4 characters,
        // so abc fails, and passwords need 6, so 12345 fails and 123456 passes.
        SecurityProfileValidator v = new SecurityProfileValidator(null);
        assertEquals("username cannot be empty", v.brokenRule(SecurityProfile.PROP_USERNAME, ""));
        assertEquals("username must be at least 4 characters long", v.brokenRule(SecurityProfile.PROP_USERNAME, "abc"));
        assertEquals("password cannot be empty", v.brokenRule(SecurityProfile.PROP_PASSWORD, ""));
        assertEquals("password must be at least 6 characters long", v.brokenRule(SecurityProfile.PROP_PASSWORD, "12345"));
        assertTrue(v.isValid(SecurityProfile.PROP_PASSWORD, "123456"));
        SecurityProfile sp = new SecurityProfile();
        sp.setUsername("maria");
        // A profile with only a username set yields no broken rules.
        assertEquals(Collections.emptyList(), v.brokenRules(sp));
    }

    @Test
    public void typeNeedsAnId() {
        TypeValidator v = new TypeValidator();
        // A Type must carry a non-empty id; HOME passes.
        assertEquals(Arrays.asList("id cannot be empty"), v.brokenRules(new Type("")));
        assertTrue(v.isValid(new Type("HOME")));
    }
}
