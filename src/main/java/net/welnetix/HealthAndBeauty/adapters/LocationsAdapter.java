package net.welnetix.HealthAndBeauty.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import net.welnetix.HealthAndBeauty.model.NotificationLocation;

/** Shows each location's name (its toString) in the given TextView row layout. */
public class LocationsAdapter extends ArrayAdapter<NotificationLocation> {

	public LocationsAdapter(Context context, int resource, ArrayList<NotificationLocation> locations) {
		super(context, resource, locations);
	}
}
