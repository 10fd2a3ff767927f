/*
 * Declares j returning the nested a_2, a two-argument l, and the nested a_2 joining e_2 and p_2.
 */
package q8;

import j8.p_2;

public interface g_2 extends h_2, p_2 {
    a_2 j();

    Object l(Object first, Object second);

    interface a_2 extends e_2, p_2 {}
}
