/*
 * Single-method interface whose a() takes a function and a continuation.
 */
package W;

import app.callbacks.p_2;

public interface h_2 {
    public Object a(p_2 function, b8.e_2 continuation);
}
