/*
 * System-service helpers: a connectivity check that is false when no network is active or the
 * active one is not connected, and a fixed 50 ms vibration.
 */
package net.welnetix.HealthAndBeauty.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

public class Utils {

	private static final long VIBRATION_MS = 50;

	public static boolean networkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void vibrate(Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATION_MS);
	}
}
