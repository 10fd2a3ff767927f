/*
 * Wraps container.a(u4.a_2.class), cast to u4.a_2, in a new u4.b_2.
 */
package r4;

public final class f_2 implements t3.h_2 {
    @Override
    public final Object a(t3.e_2 container) {
        return new u4.b_2((u4.a_2) container.a(u4.a_2.class));
    }
}
