/*
 * Wraps an executor so that a task which cannot be submitted still settles its result. If the
 * delegate throws a RuntimeException, the fallback source is cancelled when the gate token is
 * already cancelled; otherwise the completer fails with that exception. The exception is rethrown
 * in both cases, so callers still see the rejection.
 */
package app.tasks;

import app.async.CancelSource;
import app.async.CancelToken;
import app.async.TaskCompleter;

import java.util.concurrent.Executor;

public final class SafeExecutor implements Executor {
    public final Executor delegate;
    public final CancelToken gate;
    public final CancelSource fallback;
    public final TaskCompleter completer;

    public SafeExecutor(Executor delegate, CancelToken gate, CancelSource fallback, TaskCompleter completer) {
        this.delegate = delegate;
        this.gate = gate;
        this.fallback = fallback;
        this.completer = completer;
    }

    @Override
    public final void execute(Runnable runnable) {
        Executor executor = this.delegate;
        try {
            executor.execute(runnable);
        } catch (RuntimeException e) {
            CancelToken gate = this.gate;
            if (gate.isCancelled()) {
                fallback.cancel();
            } else {
                completer.fail(e);
            }
            throw e;
        }
    }
}
