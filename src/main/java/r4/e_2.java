/*
 * Ignores the container and returns whatever u4.a_2.a() gives.
 */
package r4;

public final class e_2 implements t3.h_2 {
    @Override
    public final Object a(t3.e_2 container) {
        return u4.a_2.a();
    }
}
