/*
 * Runs a Callable and reports its outcome to a TaskCompleter: the returned value goes to complete,
 * an MlKitException is passed to fail as is, and any other exception is wrapped in an
 * MlKitException with code 13 before fail.
 */
package app.tasks;

import app.async.TaskCompleter;

import com.google.mlkit.common.MlKitException;

import java.util.concurrent.Callable;

public final class CallableTask implements Runnable {
    public final Callable callable;
    public final TaskCompleter listener;

    public CallableTask(Callable callable, TaskCompleter listener) {
        this.callable = callable;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Callable callable = this.callable;
        TaskCompleter listener = this.listener;
        Object result;
        try {
            result = callable.call();
        } catch (MlKitException e) {
            listener.fail(e);
            // Returning here keeps complete from also being called after a failure.
            return;
        } catch (Exception e) {
            listener.fail(new MlKitException("Internal error has occurred when executing ML Kit tasks", 13, e));
            return;
        }
        listener.complete(result);
    }
}
