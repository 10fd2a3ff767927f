/*
 * Callback type declaring invoke with six Object arguments, returning an Object.
 */
package app.callbacks;

public interface SixArgFunction extends app.functions.AnyFunction {
   Object invoke(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6);
}
