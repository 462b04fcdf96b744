package org.apache.logging.log4j.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class LazyBooleanTest {
    @Test
    public void computesOnceUntilReset() {
        AtomicInteger calls = new AtomicInteger();
        LazyBoolean lazy = new LazyBoolean(() -> calls.incrementAndGet() == 1);

        assertTrue(lazy.getAsBoolean());
        assertTrue(lazy.getAsBoolean());
        assertEquals(1, calls.get());
        lazy.setAsBoolean(false);
        assertFalse(lazy.getAsBoolean());
        lazy.reset();
        assertFalse(lazy.getAsBoolean());
        assertEquals(2, calls.get());
    }
}
