/*
 * Interface with an accessor b() and a method a() that takes a function and a continuation.
 */
package W;

import app.callbacks.p_2;

public interface e_2 {
    public x8.e_2 b();

    public Object a(p_2 function, b8.e_2 continuation);
}
