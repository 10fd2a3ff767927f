/*
 * Singleton executor that posts every runnable to the handler obtained from HandlerHelper instead
 * of running it inline.
 */
package app.tasks;

import java.util.concurrent.Executor;

enum MainThreadExecutor implements Executor {
    INSTANCE;

    @Override
    public final void execute(Runnable runnable) {
        HandlerHelper.getHandler(HandlerHelper.getDefault()).post(runnable);
    }
}
