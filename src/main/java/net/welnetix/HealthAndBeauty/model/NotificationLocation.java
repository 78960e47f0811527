/*
 * A named point passed between screens as a Parcelable. List adapters display its name through
 * toString, and getStringLatLon joins the coordinates as "lat,lon", so 41.5 and 2.5 give
 * "41.5,2.5".
 */
package net.welnetix.HealthAndBeauty.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationLocation implements Parcelable {

	private String mName;
	private double mLatitude;
	private double mLongitude;

	public NotificationLocation(String name, double latitude, double longitude) {
		mName = name;
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public String getStringLatLon() {
		// Doubles print with a decimal point, so a latitude of 3 gives "3.0".
		return mLatitude + "," + mLongitude;
	}

	@Override
	public String toString() {
		return mName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel: name, latitude,
		// longitude.
		dest.writeString(mName);
		dest.writeDouble(mLatitude);
		dest.writeDouble(mLongitude);
	}

	public static final Parcelable.Creator<NotificationLocation> CREATOR = new Parcelable.Creator<NotificationLocation>() {

		@Override
		public NotificationLocation createFromParcel(Parcel in) {
			return new NotificationLocation(in.readString(), in.readDouble(), in.readDouble());
		}

		@Override
		public NotificationLocation[] newArray(int size) {
			return new NotificationLocation[size];
		}
	};
}
