/*
 * Validates a PersonNatural by joining a PersonValidator, which holds the name rule, with its own
 * birthday rule. Per-property calls consult the inner validator first and then this class's own
 * map. A key registered in neither passes both.
 */
package talneno.model.person;

import java.util.List;

import talneno.model.validator.AbstractPropertySpecification;
import talneno.model.validator.AbstractValidator;

public class PersonNaturalValidator extends AbstractValidator<PersonNatural> {

    private PersonValidator<PersonNatural> pValidator;

    public PersonNaturalValidator() {

        pValidator = new PersonValidator<PersonNatural>();

        add(PersonNatural.PROP_BIRTHDAY, new AbstractPropertySpecification() {

            @Override
            public String brokenRule(Object value) {
                if (value == null) {
                    return "birthday cannot be null";
                }
                return null;
            }
        });
    }

    @Override
    public String brokenRule(String property, Object value) {
        // The inner result wins: PROP_NAME with "" returns the name message and never looks at the
        // birthday map.
        String r = pValidator.brokenRule(property, value);
        if (r != null) {
            return r;
        }
        return super.brokenRule(property, value);
    }

    @Override
    public boolean isValid(String property, Object value) {
        return pValidator.isValid(property, value) && super.isValid(property, value);
    }

    @Override
    public boolean isValid(PersonNatural entity) {
        return pValidator.isValid(entity) && super.isValid(entity);
    }

    @Override
    public List<String> brokenRules(PersonNatural entity) {
        // Starts from the new list built by PersonValidator and appends the birthday message when
        // that rule fails.
        List<String> brokenRules = pValidator.brokenRules(entity);
        if (!isValid(PersonNatural.PROP_BIRTHDAY, entity.getBirthday())) {
            brokenRules.add(brokenRule(PersonNatural.PROP_BIRTHDAY, entity.getBirthday()));
        }

        return brokenRules;
    }
}
