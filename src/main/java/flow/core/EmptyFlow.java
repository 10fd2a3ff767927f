/*
 * Singleton that implements two interfaces; indexing returns the same instance and iteration
 * yields the shared A_2.m iterator.
 */
package flow.core;

import X7.A_2;

import flow.core.c_2;
import flow.core.g_2;

import java.util.Iterator;

/**
 * Only INSTANCE exists, because the constructor is private.
 */
final class EmptyFlow implements g_2, c_2 {
    public static final EmptyFlow INSTANCE = new EmptyFlow();

    private EmptyFlow() {
    }

    @Override
    public EmptyFlow a(int index) {
        return INSTANCE;
    }

    @Override
    public Iterator iterator() {
        return A_2.m;
    }
}
