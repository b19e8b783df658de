/*
 * Login data for a Person: a username, a password kept in the form produced by encrypt, a
 * back-reference to the owner and a list of roles. setPassword and matchPassword both go through
 * encrypt. A subclass that overrides it therefore changes storing and checking together. The role
 * helpers skip duplicates and absent entries.
 */
package talneno.model.person;

import java.util.ArrayList;
import java.util.List;

import talneno.model.Entity;

public class SecurityProfile extends Entity {

    protected List<SecurityRole> securityRoleList = new ArrayList<SecurityRole>();
    protected Person person = null;
    protected String username = null;
    public static final String PROP_USERNAME = "SecurityProfile.username";
    protected String encryptedPassword = null;
    public static final String PROP_PASSWORD = "SecurityProfile.encryptedPassword";

    /**
     * @return the encryptedPassword
     */
    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    /**
     * @param psw the password to set; it is stored encrypted
     */
    public void setPassword(String psw) {
        this.encryptedPassword = encrypt(psw);
    }

    /**
     * A protected hook that here returns its argument as is; overriding it changes both
     * setPassword and matchPassword.
     */
    protected String encrypt(String str) {
        return str;
    }

    public boolean matchPassword(String sequence) {
        // A null sequence reaches encrypt, and with this encrypt the equals call then throws
        // NullPointerException. Before any setPassword the stored value is null, so no input
        // matches.
        return encrypt(sequence).equals(getEncryptedPassword());
    }

    /**
     * @return the login
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param login the login to set
     */
    public void setUsername(String login) {
        this.username = login;
    }

    /**
     * @return the person
     */
    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * @return the securityRoleList
     */
    public List<SecurityRole> getSecurityRoleList() {
        return securityRoleList;
    }

    public void addSecurityRole(SecurityRole role) {
        if (!getSecurityRoleList().contains(role.name()) && !getSecurityRoleList().contains(role)) {
            getSecurityRoleList().add(role);
        }
    }

    public void removeSecurityRole(SecurityRole role) {
        if ((getSecurityRoleList().contains(role.name()) || getSecurityRoleList().contains(role))) {
            getSecurityRoleList().remove(role);
        }
    }
}
