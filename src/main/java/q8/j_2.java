/*
 * Four constants, PUBLIC through PRIVATE, with values() passed once to d8.b_2.a and the result
 * stored in r.
 */
package q8;

public enum j_2 {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    private static final d8.a_2 r = d8.b_2.a(values());
}
