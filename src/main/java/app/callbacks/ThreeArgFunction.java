/*
 * Callback type declaring invoke with three Object arguments, returning an Object.
 */
package app.callbacks;

public interface ThreeArgFunction extends app.functions.AnyFunction {
   Object invoke(Object arg1, Object arg2, Object arg3);
}
