/*
 * Adds no methods of its own; it only extends AnyFunction as a type.
 */
package app.callbacks;

public interface TwentyArgFunction extends app.functions.AnyFunction {
}
