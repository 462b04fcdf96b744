/*
 * Caches a boolean supplier's result on first use with double-checked locking, so later reads
 * touch only volatile fields; setAsBoolean overrides the cached value and reset makes the next
 * read call the supplier again.
 */
package org.apache.logging.log4j.util;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

public class LazyBoolean implements BooleanSupplier {
    private final Lock lock = new ReentrantLock();
    private final BooleanSupplier supplier;

    private volatile boolean initialized;
    private volatile boolean value;

    public LazyBoolean(final BooleanSupplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public boolean getAsBoolean() {
        // Read each volatile field once into a local
        boolean initialized = this.initialized;
        // initialized is read before value so that, when it is true, the value written before it
        // is visible.
        boolean value = this.value;
        if (!initialized) {
            lock.lock();
            try {
                // Checked again under the lock because another thread may have computed the value
                // while this one waited.
                if (!this.initialized) {
                    this.value = value = supplier.getAsBoolean();
                    this.initialized = true;
                } else {
                    value = this.value;
                }
            } finally {
                lock.unlock();
            }
        }
        return value;
    }

    public void setAsBoolean(final boolean b) {
        lock.lock();
        try {
            initialized = false;
            value = b;
            initialized = true;
        } finally {
            lock.unlock();
        }
    }

    public void reset() {
        initialized = false;
    }
}
