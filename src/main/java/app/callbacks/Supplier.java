/*
 * Callback type declaring a no-argument get that returns an Object value.
 */
package app.callbacks;

public interface Supplier extends app.functions.AnyFunction {
   Object get();
}
