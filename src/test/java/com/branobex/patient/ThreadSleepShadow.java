package com.branobex.patient;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep as on a device for the app's worker threads (the meeting's heartbeat loop, the drawing board's
 * connection loop): they really wait. Robolectric's own sleep only moves its clock on, so those loops would spin and
 * push the app's clock forward. On the main thread it stays Robolectric's.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ThreadSleepShadow extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
