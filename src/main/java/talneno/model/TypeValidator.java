/*
 * Validates a Type by registering one rule under the key "Type.id" in the constructor and checking
 * it in brokenRules. brokenRules returns a list holding that rule's message when the check fails,
 * and an empty list otherwise.
 */
package talneno.model;

import java.util.ArrayList;
import java.util.List;

import talneno.model.validator.AbstractPropertySpecification;
import talneno.model.validator.AbstractValidator;

public class TypeValidator extends AbstractValidator<Type> {

    public TypeValidator() {
        add("Type.id", new AbstractPropertySpecification() {

            @Override
            public String brokenRule(Object value) {
                // Only an empty String is rejected; a null or non-String id passes this rule.
                if (value instanceof String) {
                    if (((String) value).isEmpty()) {
                        return "id cannot be empty";
                    }
                }

                return null;
            }
        });
    }

    @Override
    public List<String> brokenRules(Type entity) {
        ArrayList<String> broken = new ArrayList<String>();

        // Both calls use the same key that the constructor registered with add.
        if (!isValid("Type.id", entity.getId())) {
            broken.add(brokenRule("Type.id", entity.getId()));
        }

        return broken;
    }
}
