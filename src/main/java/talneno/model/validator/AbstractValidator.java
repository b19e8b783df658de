/*
 * A base validator that keeps one PropertySpecification per property key; subclasses register
 * rules with add and supply brokenRules.
 */
package talneno.model.validator;

import java.util.HashMap;

public abstract class AbstractValidator<T> implements Validator<T> {

    public final HashMap<String, PropertySpecification> specifications = new HashMap<String, PropertySpecification>();

    protected void add(String property, PropertySpecification ps) {
        // A second add for the same key replaces the earlier rule.
        specifications.put(property, ps);
    }

    @Override
    public boolean isValid(String property, Object value) {
        return (brokenRule(property, value) == null);
    }

    @Override
    public String brokenRule(String property, Object value){
        PropertySpecification ps = specifications.get(property);
        if (ps != null) {
            return ps.brokenRule(value);
        }

        // A key with no registered rule always passes.
        return null;
    }
    
    @Override
    public boolean isValid(T entity) {
        return brokenRules(entity).isEmpty();
    }

}
