/*
 * A generic validator for any Person subtype, holding one rule: a String name must not be empty.
 */
package talneno.model.person;

import java.util.ArrayList;
import java.util.List;

import talneno.model.validator.AbstractPropertySpecification;
import talneno.model.validator.AbstractValidator;

public class PersonValidator<T extends Person> extends AbstractValidator<T> {

    public PersonValidator() {
        add(Person.PROP_NAME, new AbstractPropertySpecification() {

            @Override
            public String brokenRule(Object value) {
                // Non-String values, null among them, pass; only the empty string fails.
                if (value instanceof String) {
                    if (((String) value).isEmpty()) {
                        return "name cannot be empty";
                    }
                }
                return null;
            }
        });
    }

    @Override
    public List<String> brokenRules(T entity) {
        // Builds a new list on each call, so callers such as PersonNaturalValidator may append to
        // it; an empty list means valid.
        List<String> brokenRules = new ArrayList<String>();

        if (!isValid(Person.PROP_NAME, entity.getName())) {
            brokenRules.add(brokenRule(Person.PROP_NAME, entity.getName()));
        }

        return brokenRules;
    }
}
