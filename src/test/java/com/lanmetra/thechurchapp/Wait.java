package com.lanmetra.thechurchapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * runs the main looper while background requests finish.
 */
public class Wait {
    public static void until(BooleanSupplier done) throws InterruptedException {
        // at most 500 rounds, 25 s of looper time and 5 s of real sleep; a timeout returns
        // quietly, so callers assert afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    public static void idle(long millis) {
        // advances only the main looper; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
