/*
 * Names the single notifications table, its columns and the content URI the resolver reaches it
 * by; _ID comes from BaseColumns and is the table's integer primary key.
 */
package net.welnetix.HealthAndBeauty.components.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class NotificationsContract {

	public static final String AUTHORITY = "com.welnetix.puublix.provider";

	public static final class Notifications implements BaseColumns {

		public static final String TABLE = "notifications";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
		public static final String ID_CATEGORY = "id_category";
		public static final String TITLE = "title";
		public static final String IS_NEW = "is_new";
		// JSON array of {"name", "lat", "lon"}
		public static final String LOCATIONS = "locations";
	}
}
