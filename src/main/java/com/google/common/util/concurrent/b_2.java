/*
 * Runs a callback once a future has completed. The nested Runnable reads the finished future's
 * value through b and hands the callback either that value or the failure. The static method a
 * wraps the future and callback in that Runnable and gives it to the future's k method together
 * with the executor.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import o3.h_2;

public abstract class b_2 extends c_2 {
    private static final class a_2 implements Runnable {
        /**
         * The future whose outcome is read when run executes; it is the same object that the
         * Runnable was registered on in a.
         */
        final Future m;
        final com.google.common.util.concurrent.a_2 n;

        a_2(Future future, com.google.common.util.concurrent.a_2 callback) {
            this.m = future;
            this.n = callback;
        }

        @Override
        public void run() {
            Future future = this.m;
            Object result;
            try {
                // b checks that the future is done before reading it, so run is expected to
                // execute only after completion.
                result = b_2.b(future);
            } catch (ExecutionException e) {
                // The ExecutionException is unwrapped, so the callback's a receives the underlying
                // cause rather than the wrapper.
                this.n.a(e.getCause());
                return;
            } catch (RuntimeException | Error e2) {
                this.n.a(e2);
                return;
            }
            // Reached only when b returned without throwing, so exactly one of the callback's two
            // methods is called per run.
            this.n.b(result);
        }

        @Override
        public String toString() {
            return o3.d_2.a(this).c(this.n).toString();
        }
    }

    public static void a(d_2 future, com.google.common.util.concurrent.a_2 callback, Executor executor) {
        h_2.i(callback);
        future.k(new a_2(future, callback), executor);
    }

    public static Object b(Future future) throws ExecutionException {
        h_2.p(future.isDone(), "Future was expected to be done: %s", future);
        return e_2.a(future);
    }
}
