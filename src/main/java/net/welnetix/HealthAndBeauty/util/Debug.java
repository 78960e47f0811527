/*
 * Logs an exception's message and stack trace at error level under one tag.
 */
package net.welnetix.HealthAndBeauty.util;

import android.util.Log;

public class Debug {

	private static final String TAG = "HealthAndBeauty";

	public static void LogError(Exception ex) {
		Log.e(TAG, ex.getMessage(), ex);
	}
}
