/*
 * Wraps the set that container.c returns for t4.c_2.a_2.class in a new t4.c_2.
 */
package r4;

import java.util.Set;

public final class c_2 implements t3.h_2 {
    @Override
    public final Object a(t3.e_2 container) {
        Set providers = container.c(t4.c_2.a_2.class);
        return new t4.c_2(providers);
    }
}
