/*
 * Callback type declaring invoke with four Object arguments, returning an Object.
 */
package app.callbacks;

public interface FourArgFunction extends app.functions.AnyFunction {
   Object invoke(Object arg1, Object arg2, Object arg3, Object arg4);
}
