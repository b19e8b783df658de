/*
 * Looks up a SecurityProfile by username through a DBFacade query, either fetching the first match
 * or testing whether any match exists. Both methods build the same SELECT, with the login escaped
 * and placed inside a double-quoted literal, and both log any exception at SEVERE instead of
 * throwing it.
 */
package talneno.database;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import talneno.model.person.SecurityProfile;

public class SecurityProfileDAO {

    public static SecurityProfile get(String login, DBFacade db) {
        try {

            // A null login makes escape return null, and string concatenation turns that into the
            // text null inside the quotes.
            String queryString = "SELECT * FROM SecurityProfile WHERE ( username = \"" + escape(login) + "\" )";

            List<SecurityProfile> securityProfileList = db.query(queryString);

            // No match gives null; if several rows share the username, only the first one the
            // query returns is used.
            if (securityProfileList.size() <= 0) {
                return null;
            }

            return securityProfileList.get(0);

        } catch (Exception ex) {
            Logger.getLogger(SecurityProfileDAO.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    public static Boolean exist(String login, DBFacade db) {

        try {

            String queryString = "SELECT * FROM SecurityProfile WHERE ( username = \"" + escape(login) + "\" )";

            List<SecurityProfile> securityProfileList = db.query(queryString);

            return securityProfileList.size() > 0;

        } catch (Exception ex) {
            Logger.getLogger(SecurityProfileDAO.class.getName()).log(Level.SEVERE, null, ex);
            // Failure returns null rather than false, so a caller that unboxes the result to
            // boolean must check for null first.
            return null;
        }
    }

    // Escapes backslashes and double quotes so the value stays inside the quoted SQL literal
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
