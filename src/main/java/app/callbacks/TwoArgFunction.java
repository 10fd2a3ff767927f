/*
 * Callback type declaring invoke with two Object arguments, returning an Object.
 */
package app.callbacks;

public interface TwoArgFunction extends app.functions.AnyFunction {
   Object invoke(Object arg1, Object arg2);
}
