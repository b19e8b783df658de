/*
 * Validates SecurityProfile usernames and passwords, with an optional DBFacade used to reject
 * usernames already stored. The constructor registers both rules. brokenRules collects only the
 * username rule, so the password rule is reached only through the per-property isValid and
 * brokenRule calls.
 */
package talneno.model.person;

import java.util.ArrayList;
import java.util.List;

import talneno.database.DBFacade;
import talneno.database.SecurityProfileDAO;
import talneno.model.validator.AbstractPropertySpecification;
import talneno.model.validator.AbstractValidator;

public class SecurityProfileValidator extends AbstractValidator<SecurityProfile> {

    /**
     * This may be null, and then the uniqueness lookup is skipped.
     */
    protected DBFacade dbFacade;

    public SecurityProfileValidator(DBFacade db) {
        this.dbFacade = db;
        add(SecurityProfile.PROP_USERNAME, new AbstractPropertySpecification() {

            @Override
            public String brokenRule(Object value) {
                // Checks run in order and stop at the first failure: "" gives the empty message
                // and "abc" gives the length message. Only names of four or more characters reach
                // the database.
                if (value instanceof String) {
                    if (((String) value).isEmpty()) {
                        return "username cannot be empty";
                    } else if (((String) value).length() < 4) {
                        return "username must be at least 4 characters long";
                    } else if (dbFacade!=null
                            && Boolean.TRUE.equals(SecurityProfileDAO.exist((String) value, dbFacade))) {
                        return "username already in use";
                    }

                }
                return null;
            }
        });
        add(SecurityProfile.PROP_PASSWORD, new AbstractPropertySpecification() {

            @Override
            public String brokenRule(Object value) {
                if (value instanceof String) {
                    if (((String) value).isEmpty()) {
                        return "password cannot be empty";
                    } else if (((String) value).length() < 6) {
                        return "password must be at least 6 characters long";
                    }
                }
                return null;
            }
        });
    }

    @Override
    public List<String> brokenRules(SecurityProfile entity) {
        List<String> brokenRules = new ArrayList<String>();
        if (!isValid(SecurityProfile.PROP_USERNAME, entity.getUsername())) {
            brokenRules.add(brokenRule(SecurityProfile.PROP_USERNAME, entity.getUsername()));
        }

        return brokenRules;
    }
}
