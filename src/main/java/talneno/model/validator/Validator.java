package talneno.model.validator;

import java.util.List;

public interface Validator<T> {
    boolean isValid(T entity); //criterium: the list returned by brokenRules() is empty
    List<String> brokenRules(T entity);
    boolean isValid(String property, Object value); //criterium: brokenRule(property, value)==null
    String brokenRule(String property, Object value); //returns null if all rules for the given property-value are satisfied.
}
