/*
 * Keeps one process-wide instance of an analytics connector and forwards events and user
 * properties from registered origins to the wrapped measurement object. d builds that instance on
 * first use under a class lock, passing a bundle that carries the data-collection default only
 * when app.u() is true. a stores a handler for an origin in the concurrent map b only while none
 * is stored, and f reports whether one already is. b and c drop calls that fail the connector
 * checks without any signal.
 */
package r3;

import R3.d_2;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.d1_2;
import com.google.firebase.f_2;

import j2.q_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b_2 implements a_2 {
    /**
     * volatile, so that the unlocked first check in d sees a fully built instance.
     */
    private static volatile a_2 c;
    private final L2.a_2 a;
    final Map b;

    private b_2(L2.a_2 measurement) {
        q_2.l(measurement);
        a = measurement;
        b = new ConcurrentHashMap<>();
    }

    // Lazily creates the shared instance (double-checked locking)
    public static a_2 d(f_2 app, Context context, d_2 subscriber) {
        q_2.l(app);
        q_2.l(context);
        q_2.l(subscriber);
        q_2.l(context.getApplicationContext());
        // Checking c again inside the lock stops two threads that both saw null from each creating
        // an instance.
        if (c == null) {
            synchronized (b_2.class) {
                if (c == null) {
                    Bundle bundle = new Bundle(1);
                    if (app.u()) {
                        subscriber.b(com.google.firebase.b_2.class, Runnable::run, event -> {
                            throw null;
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.t());
                    }
                    c = new b_2(d1_2.f(context, null, null, null, bundle).v());
                }
            }
        }
        return c;
    }

    private final boolean f(String origin) {
        // An empty origin is never treated as registered.
        return !origin.isEmpty() && b.containsKey(origin) && b.get(origin) != null;
    }

    @Override
    public a_2.a_3 a(String origin, a_2.b_2 listener) {
        q_2.l(listener);
        if (!com.google.firebase.analytics.connector.internal.a_2.g(origin)) {
            return null;
        }
        // An origin that already holds a handler gets null back, so the first registration stays
        // in place.
        if (f(origin)) {
            return null;
        }
        L2.a_2 measurement = this.a;
        // Only the "fiam" and "clx" origins get a handler
        Object handler;
        if ("fiam".equals(origin)) {
            handler = new com.google.firebase.analytics.connector.internal.d_2(measurement, listener);
        } else if ("clx".equals(origin)) {
            handler = new com.google.firebase.analytics.connector.internal.f_2(measurement, listener);
        } else {
            handler = null;
        }
        if (handler != null) {
            b.put(origin, handler);
            // The returned handle has no members; only a non-null result tells the caller that
            // registration succeeded.
            return new a_2.a_3() {};
        }
        return null;
    }

    @Override
    public void b(String origin, String name, Object value) {
        if (!com.google.firebase.analytics.connector.internal.a_2.g(origin)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.a_2.d(origin, name)) {
            return;
        }
        a.c(origin, name, value);
    }

    @Override
    public void c(String origin, String name, Bundle bundle) {
        // A null bundle becomes an empty one before the checks, so the name-and-parameter check
        // always has a bundle to read.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!com.google.firebase.analytics.connector.internal.a_2.g(origin)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.a_2.c(name, bundle)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.a_2.e(origin, name, bundle)) {
            return;
        }
        // Runs on the same bundle object that is logged next, and only after all three checks have
        // passed.
        com.google.firebase.analytics.connector.internal.a_2.b(origin, name, bundle);
        a.a(origin, name, bundle);
    }
}
