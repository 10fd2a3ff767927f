/*
 * Passes container.h(i_2.class) into a new u4.d_2 on every call.
 */
package r4;

import u4.i_2;

public final class d_2 implements t3.h_2 {
    @Override
    public final Object a(t3.e_2 container) {
        return new u4.d_2(container.h(i_2.class));
    }
}
