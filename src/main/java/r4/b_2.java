/*
 * Ignores the container and returns a new u4.i_2 on every call.
 */
package r4;

import u4.i_2;

public final class b_2 implements t3.h_2 {
    @Override
    public final Object a(t3.e_2 container) {
        return new i_2();
    }
}
