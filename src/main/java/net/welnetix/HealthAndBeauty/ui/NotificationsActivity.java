/*
 * Queries the provider with the selection, arguments and sort order of the intent's
 * NotificationFilter and lists each row's title. A tap parses that row's locations JSON into
 * NotificationLocation objects and passes them to the locations dialog as a parcelable list.
 */
package net.welnetix.HealthAndBeauty.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.welnetix.HealthAndBeauty.components.provider.NotificationsContract.Notifications;
import net.welnetix.HealthAndBeauty.model.NotificationFilter;
import net.welnetix.HealthAndBeauty.model.NotificationLocation;
import net.welnetix.HealthAndBeauty.util.Debug;

/** Titles of the notifications the intent's filter selects; a tap shows their locations. */
public class NotificationsActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getIntExtra("com.welnetix.puublix.extra.title_screen_res_id", 0));
		// The filter extra is required; without it the calls below throw.
		NotificationFilter filter = (NotificationFilter) getIntent().getSerializableExtra("com.welnetix.puublix.extra.notification_filter");
		// A null projection returns every column, including the _id that SimpleCursorAdapter
		// needs.
		Cursor cursor = getContentResolver().query(Notifications.CONTENT_URI, null, filter.getSelection(),
				filter.getSelectionArgs(), filter.getSortOrder());
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
				new String[] {Notifications.TITLE}, new int[] {android.R.id.text1}, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter returns its cursor already moved to the tapped row.
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		ArrayList<NotificationLocation> locations = new ArrayList<NotificationLocation>();
		try {
			JSONArray array = new JSONArray(cursor.getString(cursor.getColumnIndexOrThrow(Notifications.LOCATIONS)));
			for (int i = 0; i < array.length(); i++) {
				JSONObject location = array.getJSONObject(i);
				locations.add(new NotificationLocation(location.getString("name"), location.getDouble("lat"),
						location.getDouble("lon")));
			}
		} catch (JSONException ex) {
			// Parse errors are only logged; any locations read before the bad element are still
			// shown.
			Debug.LogError(ex);
		}
		// A row stored with "[]" yields no locations, so nothing opens.
		if (!locations.isEmpty()) {
			Intent intent = new Intent(this, LocationsListDialog.class);
			intent.putParcelableArrayListExtra("com.welnetix.puublix.extra.notification_locations", locations);
			startActivity(intent);
		}
	}
}
