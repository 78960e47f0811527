/*
 * Shows the info layout, titled by the intent's string-resource extra or the contact string by
 * default, and opens the phone options dialog.
 */
package net.welnetix.HealthAndBeauty.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.welnetix.HealthAndBeauty.R;

public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		((TextView) findViewById(R.id.title)).setText(
				getIntent().getIntExtra("com.welnetix.puublix.extra.title_screen_res_id", R.string.contact));
	}

	/**
	 * Public with a View parameter so that a layout's onClick attribute can call it.
	 */
	public void openPhoneOptions(View v) {
		startActivity(new Intent(this, PhoneOptionsDialog.class));
	}
}
