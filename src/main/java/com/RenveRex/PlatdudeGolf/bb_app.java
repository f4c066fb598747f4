/*
 * Links the game to its Activity: the running app, the Activity itself, the update rate that paces
 * the host's update timer, a millisecond clock, and one state string kept in the Activity's
 * private preferences. LoadState and SaveState need bb_app__activity, which the Activity's
 * onCreate sets before anything else.
 */
package com.RenveRex.PlatdudeGolf;

import android.content.Context;
import android.os.SystemClock;

class bb_app {
	static bb_app_App bb_app__app;
	static bb_app_Activity bb_app__activity;
	static int bb_app__updateRate;
	/**
	 * Set once, when the class first loads, so Millisecs counts from then and not from the
	 * Activity's creation.
	 */
	static long bb_app__startMs = SystemClock.uptimeMillis();
	/**
	 * Milliseconds since the start, by the device's clock.
	 */
	public static int bb_app_Millisecs() {
		// The narrowing cast wraps negative after 2^31 ms, about 24.8 days since the start.
		return (int)(SystemClock.uptimeMillis() - bb_app__startMs);
	}
	/**
	 * Updates per second; the host's next update comes 1000 / hertz milliseconds after the last.
	 */
	public static int bb_app_SetUpdateRate(int hertz) {
		bb_app__updateRate = hertz;
		return 0;
	}
	/**
	 * The state string that bb_app_SaveState last kept, or "" when nothing was saved yet.
	 */
	public static String bb_app_LoadState() {
		return bb_app__activity.getSharedPreferences("bb_app", Context.MODE_PRIVATE).getString("state", "");
	}
	public static int bb_app_SaveState(String state) {
		// apply writes to disk in the background, but the preferences object holds the new value
		// at once, so a LoadState right after sees it.
		bb_app__activity.getSharedPreferences("bb_app", Context.MODE_PRIVATE).edit().putString("state", state).apply();
		return 0;
	}
}
