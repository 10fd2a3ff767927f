/*
 * Callback type declaring invoke with one Object argument, returning an Object.
 */
package app.callbacks;

public interface OneArgFunction extends app.functions.AnyFunction {
   Object invoke(Object arg1);
}
