/*
 * Wraps container.a(u4.h_2.class), cast to u4.h_2, in a new s4.a_2.
 */
package r4;

public final class g_2 implements t3.h_2 {
    @Override
    public final Object a(t3.e_2 container) {
        return new s4.a_2((u4.h_2) container.a(u4.h_2.class));
    }
}
