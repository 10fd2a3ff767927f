/*
 * Phantom reference tied to a cleanup action. The shared set keeps it reachable until cleared;
 * since only a successful removal from that set proceeds, repeated calls run the cleanup at most
 * once.
 */
package app.tasks;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

final class CleanupReference extends PhantomReference implements ReferenceCleaner.Cleanable {
    private final Set refs;
    private final Runnable cleanup;

    CleanupReference(Object referent, ReferenceQueue queue, Set refs, Runnable cleanup, ConstructorMarker ignored) {
        super(referent, queue);
        this.refs = refs;
        this.cleanup = cleanup;
    }

    @Override
    public final void onReferenceCleared() {
        if (!this.refs.remove(this)) {
            return;
        }
        clear();
        this.cleanup.run();
    }
}
