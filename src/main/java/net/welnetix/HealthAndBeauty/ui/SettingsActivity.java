/*
 * Edits the preferences declared in the settings XML, including the "sync_url" key that
 * ContentSyncService reads.
 */
package net.welnetix.HealthAndBeauty.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import net.welnetix.HealthAndBeauty.R;

public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
