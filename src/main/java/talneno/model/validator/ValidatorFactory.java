/*
 * A factory method returns a raw Validator for the class passed in.
 */
package talneno.model.validator;

public interface ValidatorFactory {
    //factory method
    Validator getInstance(Class clazz);
}
