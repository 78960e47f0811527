/*
 * Offers two actions on one fixed phone number: opening the dialer with it, or opening the
 * contacts app to add it as a work number under the app's name. Each action starts its intent and
 * then closes the dialog. Cancel and back use the same close path with the slide-out animation.
 */
package net.welnetix.HealthAndBeauty.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Intents;
import android.view.View;
import android.view.ViewGroup;

import net.welnetix.HealthAndBeauty.R;
import net.welnetix.HealthAndBeauty.util.FontUtils;

public class PhoneOptionsDialog extends Activity implements View.OnClickListener {

	private View mCancelButton;
	private View mCallPhoneTextView;
	private View mSaveTextView;
	
	private ViewGroup mLayoutRootNode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_phone_options);
		overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
		setupWidgets();
	}
	
	private void setupWidgets() {
		mLayoutRootNode = findViewById(R.id.rootNode);
		mCancelButton = findViewById(R.id.btnCancel);
		mCallPhoneTextView = findViewById(R.id.txtPhone);
		mSaveTextView = findViewById(R.id.txtSave);
		
		mCancelButton.setOnClickListener(this);
		mCallPhoneTextView.setOnClickListener(this);
		mSaveTextView.setOnClickListener(this);

		FontUtils.setAnomolyTypeFace(this, mLayoutRootNode);		
	}

	@Override
	public void onClick(View v) {
		if (v == mCancelButton) {
			closeActivity();
		} else if (v == mCallPhoneTextView) {
			// ACTION_DIAL only fills the number into the dialer; the user still has to place the
			// call.
			Intent intentRequestCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+34 600 000 000"));
			startActivity(intentRequestCall);
			closeActivity();
		} else if (v == mSaveTextView) {
			Intent newContactIntent = new Intent(Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:+34 600 000 000"));
			newContactIntent.putExtra(Intents.Insert.PHONE_TYPE, Phone.TYPE_WORK);
			newContactIntent.putExtra(Intents.Insert.NAME, getResources().getString(R.string.app_name));
			// Skips the confirmation prompt, so when no contact matches the number a new one is
			// created directly.
			newContactIntent.putExtra(Intents.EXTRA_FORCE_CREATE, true);
			newContactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(newContactIntent);
			closeActivity();
		}
	}
	
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	private void closeActivity() {
		finish();
		// Must follow finish so the exit plays the slide-out animation.
		overridePendingTransition(0, R.anim.slideout_up_to_bottom);
	}
}
