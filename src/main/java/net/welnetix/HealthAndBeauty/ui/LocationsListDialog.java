/*
 * Shows a list of notification locations passed in by the launching intent and, when one is
 * tapped, hands its coordinates to a navigation app. The list from the intent extra feeds both the
 * adapter and the click handler, so a tapped position indexes the same list the row was drawn
 * from. Cancel and back share one close path that plays the slide-out animation. A tap on a
 * location finishes the activity whether or not a navigation app was found.
 */
package net.welnetix.HealthAndBeauty.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import net.welnetix.HealthAndBeauty.R;
import net.welnetix.HealthAndBeauty.adapters.LocationsAdapter;
import net.welnetix.HealthAndBeauty.model.NotificationLocation;
import net.welnetix.HealthAndBeauty.util.FontUtils;

public class LocationsListDialog extends Activity implements View.OnClickListener {

	private ViewGroup mLayoutRootNode;
	private ListView mLocationsListView;
	private View mCancelView;	
	private LocationsAdapter mLocationsAdapter;
	private ArrayList<NotificationLocation> mLocationsAvailable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_locations_list);
		overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
		// The locations must be read before setupWidgets runs, because that method hands this same
		// list to the adapter.
		mLocationsAvailable = getIntent().getParcelableArrayListExtra("com.welnetix.puublix.extra.notification_locations");
		setupWidgets();
	}
	
	private void setupWidgets() {		
		mLayoutRootNode = findViewById(R.id.rootNode);
		mLocationsListView = findViewById(R.id.locationsList);
		mCancelView = findViewById(R.id.btnCancel);
		mCancelView.setOnClickListener(this);
		// The adapter and the item click handler share mLocationsAvailable, so a row index of 2
		// reads the coordinates of the third location.
		mLocationsAdapter = new LocationsAdapter(this, R.layout.location_list_item, mLocationsAvailable);
		mLocationsListView.setAdapter(mLocationsAdapter);
		mLocationsListView.setOnItemClickListener(notificationClickListener);
		FontUtils.setAnomolyTypeFace(this, mLayoutRootNode);
	}


	@Override
	public void onClick(View v) {
		if (v == mCancelView) {
			closeActivity();
		}
	}
	
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	private void closeActivity() {
		finish();
		// Called straight after finish so that closing plays the slide-out animation instead of
		// the default one.
		overridePendingTransition(0, R.anim.slideout_up_to_bottom);
	}
	
	
	private AdapterView.OnItemClickListener notificationClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			
			String coordinates = mLocationsAvailable.get(index).getStringLatLon();
			Intent intentMaps = new Intent(
		    		Intent.ACTION_VIEW, 
		    		Uri.parse("google.navigation:q="+ coordinates));
			// If no installed app handles the navigation URI, a toast is shown instead; the
			// finally block closes the dialog in both cases.
			try {
				startActivity(intentMaps);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(LocationsListDialog.this, R.string.error_not_gps_app_available, Toast.LENGTH_SHORT).show();
			} finally {
				finish();
			}
		}
	};
	
}
