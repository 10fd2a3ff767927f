/*
 * Adds five boolean queries to b_2 and W7.g_2: external, infix, inline, operator, suspend.
 */
package q8;

public interface e_2 extends b_2, W7.g_2 {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
