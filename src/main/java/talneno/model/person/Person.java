/*
 * A named party that owns three contact lists and, when built with a name, a SecurityProfile
 * linked back to it. Helper methods add and remove contact entries and skip duplicates by equals.
 * The getters hand out the live lists themselves. The name is also the display string, and
 * PersonValidator checks it under PROP_NAME.
 */
package talneno.model.person;

import java.util.ArrayList;
import java.util.List;

import talneno.model.Entity;
import talneno.model.contact.Address;
import talneno.model.contact.Email;
import talneno.model.contact.PhoneNumber;

public class Person extends Entity {

    protected SecurityProfile securityProfile;

    /**
     * Leaves securityProfile null and name empty; only the name constructor creates a profile.
     */
    public Person() {
    }

    public Person(String name) {
        this.name = name;
        this.securityProfile = new SecurityProfile();
        // This back-link lets the profile reach its owner through getPerson.
        securityProfile.setPerson(this);
    }

    private String name = "";
    /**
     * The validators use this property key to register and look up the name rule.
     */
    public static final String PROP_NAME = "Person.name";
    //contact info
    private List<PhoneNumber> phoneNumberList = new ArrayList<PhoneNumber>();
    private List<Address> addressList = new ArrayList<Address>();
    private List<Email> emailList = new ArrayList<Email>();

    public SecurityProfile getSecurityProfile() {
        return securityProfile;
    }

    // Contact list helpers; entries are added only once
    public void addAddress(Address address) {
        if (!getAddressList().contains(address)) {
            getAddressList().add(address);
        }

    }

    /**
     * List.remove drops only the first equal entry, and an absent address leaves the list
     * unchanged.
     */
    public void removeAddress(Address address) {
        if (getAddressList().contains(address)) {
            getAddressList().remove(address);
        }

    }

    public void addPhoneNumber(PhoneNumber phoneNumber) {
        if (!getPhoneNumberList().contains(phoneNumber)) {
            getPhoneNumberList().add(phoneNumber);
        }

    }

    public void removePhoneNumber(PhoneNumber phoneNumber) {
        if (getPhoneNumberList().contains(phoneNumber)) {
            getPhoneNumberList().remove(phoneNumber);
        }

    }

    public void addEmail(Email email) {
        if (!getEmailList().contains(email)) {
            getEmailList().add(email);
        }

    }

    public void removeEmail(Email email) {
        if (getEmailList().contains(email)) {
            getEmailList().remove(email);
        }
    }

    /**
     * @return the emailList
     */
    public List<Email> getEmailList() {
        // Returns the backing list, so callers that add to it directly bypass the duplicate check
        // in addEmail.
        return emailList;
    }

    /**
     * @return the addressList
     */
    public List<Address> getAddressList() {
        return addressList;
    }

    /**
     * @return the phoneNumberList
     */
    public List<PhoneNumber> getPhoneNumberList() {
        return phoneNumberList;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
