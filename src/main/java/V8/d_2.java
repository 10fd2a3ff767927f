/*
 * Interface whose methods take request and response objects, one with a length, plus a cancel
 * hook.
 */
package V8;

import P8.A_2;
import P8.C_2;

import c9.y_2;

public interface d_2 {
    y_2 a(A_2 request, long length);

    c9.A_2 b(C_2 response);

    void c();

    void cancel();

    void d();

    long e(C_2 response);

    C_2.a_2 f(boolean flag);

    void g(A_2 request);

    U8.f_2 h();
}
