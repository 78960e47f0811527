/*
 * Downloads a JSON array from the "sync_url" preference, or the string resource when that is
 * unset, and inserts each element through the content resolver. Ids already stored are ignored by
 * the provider and not counted. One broadcast always follows, carrying the result kind and the
 * number of rows inserted.
 */
package net.welnetix.HealthAndBeauty.components;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import net.welnetix.HealthAndBeauty.R;
import net.welnetix.HealthAndBeauty.components.provider.NotificationsContract.Notifications;
import net.welnetix.HealthAndBeauty.util.Debug;

/** Stores the content server's notifications not stored yet as new; broadcasts the outcome. */
public class ContentSyncService extends IntentService {

	public enum SyncResult { NEW_NOTIFICATIONS, NO_UPDATES, INFO_NOT_AVAILABLE }

	public ContentSyncService() {
		super("ContentSyncService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("sync_url", getString(R.string.sync_url));
		SyncResult result;
		int inserted = 0;
		try {
			JSONArray notifications = new JSONArray(download(url));
			for (int i = 0; i < notifications.length(); i++) {
				// An exception on a later element ends the loop; rows inserted before it stay
				// stored and still count, though the result becomes INFO_NOT_AVAILABLE.
				if (store(notifications.getJSONObject(i)))
					inserted++;
			}
			result = inserted > 0 ? SyncResult.NEW_NOTIFICATIONS : SyncResult.NO_UPDATES;
		} catch (Exception ex) {
			Debug.LogError(ex);
			result = SyncResult.INFO_NOT_AVAILABLE;
		}
		Intent resultIntent = new Intent("com.welnetix.puublix.action.ACTION_SYNC_RESULT");
		resultIntent.putExtra("com.welnetix.puublix.extra.sync_service_result", result);
		resultIntent.putExtra("com.welnetix.puublix.extra.num_notifications", inserted);
		sendBroadcast(resultIntent);
	}

	private String download(String url) throws Exception {
		try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A delimiter makes the whole stream one token; an empty response makes next()
			// throw, which is reported as INFO_NOT_AVAILABLE.
			return scanner.useDelimiter("\\A").next();
		}
	}

	// Tells whether the notification was new, i.e. its id was not stored yet.
	private boolean store(JSONObject notification) throws Exception {
		ContentValues values = new ContentValues();
		values.put(Notifications._ID, notification.getString("id"));
		values.put(Notifications.ID_CATEGORY, notification.getInt("id_category"));
		values.put(Notifications.TITLE, notification.getString("title"));
		values.put(Notifications.IS_NEW, 1);
		// A missing locations field is stored as an empty array, which the notifications screen
		// reads as no locations.
		values.put(Notifications.LOCATIONS, notification.optString("locations", "[]"));
		return ContentUris.parseId(getContentResolver().insert(Notifications.CONTENT_URI, values)) != -1;
	}
}
