/*
 * Listens for the sync-result broadcast while it exists; the first broadcast received becomes its
 * result and closes it.
 */
package net.welnetix.HealthAndBeauty.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import net.welnetix.HealthAndBeauty.R;

/** Progress shown while the sync runs; returns the sync result broadcast as RESULT_OK. */
public class SyncDialog extends Activity {

	private BroadcastReceiver mSyncResultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent data) {
			// The whole broadcast intent is the result data, so the caller gets the same result
			// kind and count extras the service sent.
			SyncDialog.this.setResult(RESULT_OK, data);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync_dialog);
		registerReceiver(mSyncResultReceiver, new IntentFilter("com.welnetix.puublix.action.ACTION_SYNC_RESULT"));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the receiver stays registered until this point,
		// even after finish().
		unregisterReceiver(mSyncResultReceiver);
		super.onDestroy();
	}
}
