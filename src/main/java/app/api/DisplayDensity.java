/*
 * Holds the display density scale in shared static state, read once from an Activity's display
 * metrics and defaulting to 1.0 until then or if the read fails.
 */
package app.api;

import android.app.Activity;

import app.errors.CrashLog;

public abstract class DisplayDensity
{
	private static boolean initialized;
	private static float density = 1.0F;

	public static float getDensity() {
		return density;
	}

	/**
	 * Reads the display density once and caches it.
	 */
	public static void initDensity(Activity activity) {
		if (initialized) {
			return;
		}
		try {
			density = activity.getResources().getDisplayMetrics().density;
		} catch (Exception e) {
			CrashLog.logException(e);
		}
		// Set even after a failed read, so density stays 1.0 and later calls never retry.
		initialized = true;
	}
}
