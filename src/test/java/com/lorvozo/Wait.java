/*
 * Polling helpers for Robolectric tests. Each try checks the condition, sleeps 50 ms and idles the
 * main looper so posted callbacks run.
 */
package com.lorvozo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** The stand-ins answer on other threads: idle the main looper while waiting for what they bring. */
public final class Wait {
	private Wait() {
	}

	/** Idles the main looper until cond holds or the tries (50 ms each) run out; cond's last value. */
	public static boolean holds(int tries, BooleanSupplier cond) throws InterruptedException {
		// The condition is checked once more after the loop, so a tries count of 0 still returns
		// its current value.
		for (int i = 0; i < tries && !cond.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return cond.getAsBoolean();
	}

	/** Fails unless cond holds within 15 s. */
	public static void until(BooleanSupplier cond) throws InterruptedException {
		assertTrue("timed out", holds(300, cond));
	}
}
