/*
 * Pairs t4.a_2.class with container.h(s4.a_2.class) in a new t4.c_2.a_2.
 */
package r4;

public final class h_2 implements t3.h_2 {
    @Override
    public final Object a(t3.e_2 container) {
        return new t4.c_2.a_2(t4.a_2.class, container.h(s4.a_2.class));
    }
}
