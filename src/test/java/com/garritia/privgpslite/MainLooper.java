package com.garritia.privgpslite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, and waits for background work (billing, scans, geocoding, replay) to arrive on it. */
public final class MainLooper {
    private MainLooper() {}

    /** Runs what is due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on by the given time, running what falls due on the way. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets background threads run, moving the main looper's clock on by {@code millis} before each look, until the
     * condition holds; fails after 15 s.
     */
    public static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        for (idle(millis); !condition.getAsBoolean(); idle(millis)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(0, condition);
    }
}
