/*
 * Checks model classes in memory, with no database. It covers contact and role lists that ignore
 * repeats, password matching, the defaults and bounds of Preferences, rid-based equality of
 * Entity, and the display names of enums. Being in package talneno.model lets it set Entity.rid
 * directly.
 */
package talneno.model;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.junit.Test;

import talneno.model.contact.Address;
import talneno.model.contact.AddressType;
import talneno.model.contact.Email;
import talneno.model.contact.EmailType;
import talneno.model.contact.PhoneNumber;
import talneno.model.contact.PhoneNumberType;
import talneno.model.person.Person;
import talneno.model.person.PersonNatural;
import talneno.model.person.SecurityProfile;
import talneno.model.person.SecurityRole;
import talneno.model.person.Sex;

public class ModelTest {

    @Test
    public void personContactListsHoldEachEntryOnce() {
        // An add of an object already in the list is ignored, so two adds give a size of 1 and one
        // remove empties the list.
        Person p = new Person("Ana");
        Address a = new Address();
        PhoneNumber n = new PhoneNumber();
        Email e = new Email();
        p.addAddress(a);
        p.addAddress(a);
        p.addPhoneNumber(n);
        p.addPhoneNumber(n);
        p.addEmail(e);
        p.addEmail(e);
        assertEquals(1, p.getAddressList().size());
        assertEquals(1, p.getPhoneNumberList().size());
        assertEquals(1, p.getEmailList().size());
        p.removeAddress(a);
        p.removePhoneNumber(n);
        p.removeEmail(e);
        assertTrue(p.getAddressList().isEmpty() && p.getPhoneNumberList().isEmpty() && p.getEmailList().isEmpty());
        // The profile made with the person points back to it.
        assertSame(p, p.getSecurityProfile().getPerson());
    }

    @Test
    public void naturalPersonKeepsBirthdayUnlessNull() {
        PersonNatural p = new PersonNatural("Bruno", Sex.MALE);
        assertEquals("Bruno", p.getName());
        assertEquals(Sex.MALE, p.getSex());
        DateTime birthday = new DateTime(1980, 5, 17, 0, 0);
        p.setBirthday(birthday);
        // A null birthday is ignored, so the earlier one stays.
        p.setBirthday(null);
        assertEquals(birthday, p.getBirthday());
    }

    @Test
    public void securityProfileMatchesPasswordAndHoldsRolesOnce() {
        // matchPassword accepts the stored password and rejects a different one.
        SecurityProfile sp = new SecurityProfile();
        sp.setPassword("secret1");
        assertTrue(sp.matchPassword("secret1"));
        assertFalse(sp.matchPassword("secret2"));
        // Repeated roles are dropped, and the order of first adds is kept: ADMIN, then LOGIN.
        sp.addSecurityRole(SecurityRole.ADMIN);
        sp.addSecurityRole(SecurityRole.ADMIN);
        sp.addSecurityRole(SecurityRole.LOGIN);
        assertEquals(Arrays.asList(SecurityRole.ADMIN, SecurityRole.LOGIN), sp.getSecurityRoleList());
        sp.removeSecurityRole(SecurityRole.ADMIN);
        assertEquals(Arrays.asList(SecurityRole.LOGIN), sp.getSecurityRoleList());
    }

    @Test
    public void preferencesDefaultsAndIntervalBound() {
        Preferences p = new Preferences();
        assertEquals("127.0.0.1", p.getServerIP());
        // A new Preferences holds an interval of 30. Setting 3 is raised to 5, while 15 is kept
        // and comes back as Minutes.minutes(15).
        assertEquals(30, p.getCalendarInterval());
        assertEquals("logo", p.getClinicLogo().getId());
        p.setCalendarInterval(3);
        assertEquals(5, p.getCalendarInterval());
        p.setCalendarInterval(15);
        assertEquals(Minutes.minutes(15), p.getCalendarIntervalMinutes());
    }

    @Test
    public void entitiesAreEqualAndHashedByRid() {
        Entity a = new Entity();
        Entity b = new Entity();
        // Two fresh entities have no rid and are unequal. The same rid string makes them equal
        // with equal hashes, and clearRid undoes that.
        assertNotEquals(a, b);
        a.rid = "#9:1";
        b.rid = "#9:1";
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        b.clearRid();
        assertNotEquals(a, b);
        // The creation date is set no later than now.
        assertFalse(a.getCreationDate().isAfterNow());
    }

    @Test
    public void enumsShowTheirNamesFromTheCommonsBundle() {
        // toString gives a display name rather than the constant's name, and toArray lists the
        // values in the order asserted.
        assertEquals("Female", Sex.FEMALE.toString());
        assertEquals("Administrator", SecurityRole.ADMIN.toString());
        assertEquals("Home", AddressType.HOME.toString());
        assertEquals("Work", EmailType.WORK.toString());
        assertEquals("Work", PhoneNumberType.WORK.toString());
        assertArrayEquals(new Sex[]{Sex.FEMALE, Sex.MALE}, Sex.toArray());
        assertArrayEquals(new PhoneNumberType[]{PhoneNumberType.HOME, PhoneNumberType.WORK}, PhoneNumberType.toArray());
    }
}
