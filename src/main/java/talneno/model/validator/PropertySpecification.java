/*
 * One rule for a single property value: it returns a message when broken, else null.
 */
package talneno.model.validator;

public interface PropertySpecification {
    boolean isValid(Object value);
    String brokenRule(Object value);
}
