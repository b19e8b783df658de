/*
 * Derives isValid from brokenRule: a null message means the value passes.
 */
package talneno.model.validator;

public abstract class AbstractPropertySpecification implements PropertySpecification {

    @Override
    public boolean isValid(Object value) {
        return (brokenRule(value) == null);
    }
}
