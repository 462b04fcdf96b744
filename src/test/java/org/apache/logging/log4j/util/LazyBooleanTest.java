/*
 * Checks that LazyBoolean caches the value its supplier returns. The supplier runs once until
 * reset, and a value set with setAsBoolean replaces the cached one. A thread that asks for the
 * value while another thread is still computing it gets the supplied value once that computation
 * ends.
 */
package org.apache.logging.log4j.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LazyBooleanTest {
    @Test
    public void computesOnceUntilReset() {
        AtomicInteger calls = new AtomicInteger();
        // The supplier returns true only on its first call, so a later false shows that it ran
        // again.
        LazyBoolean lazy = new LazyBoolean(() -> calls.incrementAndGet() == 1);

        assertTrue(lazy.getAsBoolean());
        assertTrue(lazy.getAsBoolean());
        assertEquals(1, calls.get());
        lazy.setAsBoolean(false);
        assertFalse(lazy.getAsBoolean());
        // After reset the supplier runs a second time; calls becomes 2, so it now returns false
        // and the set value is gone.
        lazy.reset();
        assertFalse(lazy.getAsBoolean());
        assertEquals(2, calls.get());
    }

    @Test
    public void threadWaitingOnTheLockReturnsTheSuppliedValue() throws Exception {
        CountDownLatch computing = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        LazyBoolean lazy = new LazyBoolean(() -> {
            computing.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return true;
        });
        // The first thread stays inside the supplier until release counts down, which keeps the
        // computation open.
        Thread first = new Thread(lazy::getAsBoolean);
        first.start();
        computing.await();
        // The second thread's result is stored here because assertions inside another thread would
        // not fail the test.
        AtomicBoolean seen = new AtomicBoolean();
        Thread second = new Thread(() -> seen.set(lazy.getAsBoolean()));
        second.start();
        while (second.getState() != Thread.State.WAITING) Thread.sleep(1);
        // The supplier is released only after the second thread is parked in WAITING, so that
        // thread asked for the value while the first one was still computing.
        release.countDown();
        first.join();
        second.join();
        assertTrue(seen.get());
    }
}
