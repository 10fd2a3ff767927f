/*
 * Thread factory that delegates thread creation but makes each new thread run its runnable through
 * ThreadPoolHelper.runTask instead of directly.
 */
package app.tasks;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryWrapper implements ThreadFactory {
    public final ThreadFactory delegate;

    public ThreadFactoryWrapper(ThreadFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Runnable wrapper = () -> ThreadPoolHelper.runTask(runnable);
        return this.delegate.newThread(wrapper);
    }
}
