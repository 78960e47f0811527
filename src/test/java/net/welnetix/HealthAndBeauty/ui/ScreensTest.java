/*
 * Drives the app's screens under Robolectric, mostly the principal activity, and checks what they
 * show, what they start and how they react to broadcasts. Helpers seed rows straight into the
 * provider, start activities ready for input, advance the main looper, and poll a TextView until
 * it shows an expected text, since counts appear only after queued work runs.
 */
package net.welnetix.HealthAndBeauty.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.*;
import android.provider.ContactsContract;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import net.welnetix.HealthAndBeauty.R;
import net.welnetix.HealthAndBeauty.components.ContentSyncService;
import net.welnetix.HealthAndBeauty.components.ContentSyncService.SyncResult;
import net.welnetix.HealthAndBeauty.components.provider.NotificationsContract.Notifications;
import net.welnetix.HealthAndBeauty.customcontrols.MultiDirectionSlidingDrawer;
import net.welnetix.HealthAndBeauty.model.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static final String EXTRA = "com.welnetix.puublix.extra.";
	private static final String ACTION = "com.welnetix.puublix.action.";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Inserts through the resolver, so a repeated id is ignored as in a real sync; the title is
	 * "title " plus the id, e.g. "title 1".
	 */
	private void insert(int id, int category, int isNew, String locations) {
		ContentValues values = new ContentValues();
		values.put(Notifications._ID, id);
		values.put(Notifications.ID_CATEGORY, category);
		values.put(Notifications.TITLE, "title " + id);
		values.put(Notifications.IS_NEW, isNew);
		values.put(Notifications.LOCATIONS, locations);
		app.getContentResolver().insert(Notifications.CONTENT_URI, values);
	}

	/**
	 * setup runs create, start, post-create, resume and visible, so the returned screen is ready
	 * for clicks.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void idle() {
		// Advances the main looper's clock by one second, running posted and delayed work such as
		// animations due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}


	private static void await(TextView view, String text) throws InterruptedException {
		// Up to 200 rounds of 10 ms, about two seconds, each running queued main-looper work; the
		// final assertion reports the actual text.
		for (int i = 0; i < 200 && !text.contentEquals(view.getText()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, view.getText().toString());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private void assertToast(int message) {
		assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static TextView badge(Activity a) {
		// The view tagged "-1" under rootNode; every test here expects it to show the number of
		// rows with the new flag set.
		return a.findViewById(R.id.rootNode).findViewWithTag("-1");
	}

	private static void swipe(View v, float dx) {
		View.OnTouchListener listener = shadowOf(v).getOnTouchListener();
		// A down at (200,100) and an up dx pixels to the side with no vertical change, so ±300 is
		// a plainly horizontal swipe.
		listener.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
		listener.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200 + dx, 100, 0));
		idle();
	}

	private void sendSyncResult(SyncResult result, int count) {
		// Sends the broadcast ContentSyncService sends, with the same action and extras, and then
		// lets receivers run.
		app.sendBroadcast(new Intent(ACTION + "ACTION_SYNC_RESULT")
				.putExtra(EXTRA + "sync_service_result", result).putExtra(EXTRA + "num_notifications", count));
		idle();
	}

	@Test
	public void opensWithMenuAndCancelsNotifications() {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Posts a notification so the test can check that starting the screen clears it.
		nm.notify(1, new Notification());
		ListView menu = start(PrincipalActivity.class, null).findViewById(R.id.listMenu);
		// Eight menu rows; row 0 has an empty summary, so CategoryAdapter hides it.
		assertEquals(8, menu.getCount());
		View offers = menu.getAdapter().getView(1, null, menu);
		assertEquals("Offers", text(offers.findViewById(R.id.title)));
		assertEquals(R.drawable.promociones, shadowOf(((ImageView) offers.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, menu.getAdapter().getView(0, null, menu).findViewById(R.id.summary).getVisibility());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void sideMenuOpensAndCloses() {
		PrincipalActivity a = start(PrincipalActivity.class, null);
		View layout = a.findViewById(R.id.layoutToMove);
		// A right swipe opens the menu, a second right swipe leaves it at the same offset, and a
		// left swipe closes it.
		swipe(layout, 300);
		float opened = layout.getTranslationX();
		assertTrue(opened > 0);
		swipe(layout, 300);
		assertEquals(opened, layout.getTranslationX(), 0);
		swipe(layout, -300);
		assertEquals(0, layout.getTranslationX(), 0);
		// openCloseMenu opens the closed menu, and back then closes it instead of leaving the
		// screen.
		a.openCloseMenu(null);
		idle();
		assertEquals(opened, layout.getTranslationX(), 0);
		a.onBackPressed();
		idle();
		assertEquals(0, layout.getTranslationX(), 0);
		assertFalse(a.isFinishing());
	}

	@Test
	public void infoButtonOpensInfoScreen() {
		PrincipalActivity a = start(PrincipalActivity.class, null);
		a.findViewById(R.id.menuAdvertiserInfoButton).performClick();
		// The info button click vibrates as well as starting the info screen.
		assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
		// The intent started by the click is used to build the screen it targets.
		InfoActivity info = start(InfoActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("Contact", text(info.findViewById(R.id.title)));
		info.findViewById(R.id.txtPhone).performClick();
		assertEquals(PhoneOptionsDialog.class.getName(), started(info));
	}

	@Test
	public void socialDrawerLoadsPages() {
		PrincipalActivity a = start(PrincipalActivity.class, null);
		WebView web = a.findViewById(R.id.webView);
		View facebook = a.findViewById(R.id.btnFacebook);
		String url = "https://es-es.facebook.com/example.page";
		// A click loads that button's page into the embedded WebView.
		facebook.performClick();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// While a page loads, the button is disabled and another button's click leaves the loaded
		// URL unchanged; onPageFinished enables it again.
		client.onPageStarted(web, url, null);
		assertFalse(facebook.isEnabled());
		a.findViewById(R.id.btnTwitter).performClick();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		client.onPageFinished(web, url);
		assertTrue(facebook.isEnabled());
		// Progress 40 is shown as "40 %".
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals("40 %", text(a.findViewById(R.id.load_percentage)));
		MultiDirectionSlidingDrawer drawer = a.findViewById(R.id.SocialFrame);
		drawer.open();
		// Back first closes an open drawer and does not finish the screen.
		a.onBackPressed();
		idle();
		assertFalse(drawer.isOpened() || a.isFinishing());
		// A load error shows a toast containing the error description.
		client.onReceivedError(web, -2, "offline", url);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("offline"));
	}

	@Test
	public void menuTapsOpenTheirScreens() {
		PrincipalActivity a = start(PrincipalActivity.class, null);
		ListView menu = a.findViewById(R.id.listMenu);
		a.openCloseMenu(null);
		// With the menu open, row 2 starts nothing and only closes the menu.
		menu.performItemClick(null, 2, 2);
		idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(0, a.findViewById(R.id.layoutToMove).getTranslationX(), 0);
		assertFalse(a.isFinishing());
		// Rows 0 and 1 open the notifications list with these selections, both with the argument
		// "1".
		String[] selections = {"is_new = ?", "id_category = ?"};
		for (int position = 0; position < 2; position++) {
			menu.performItemClick(null, position, position);
			Intent intent = shadowOf(a).getNextStartedActivity();
			assertEquals(NotificationsActivity.class.getName(), intent.getComponent().getClassName());
			NotificationFilter filter = (NotificationFilter) intent.getSerializableExtra(EXTRA + "notification_filter");
			assertEquals(selections[position], filter.getSelection());
			assertArrayEquals(new String[] {"1"}, filter.getSelectionArgs());
		}
		// After those lists are opened, the principal screen is finishing.
		assertTrue(a.isFinishing());
		menu.performItemClick(null, 6, 6);
		// Row 6 passes the company title to the screen it starts, and row 7 opens settings.
		assertEquals(R.string.menu_company, shadowOf(a).getNextStartedActivity().getIntExtra(EXTRA + "title_screen_res_id", 0));
		menu.performItemClick(null, 7, 7);
		assertEquals(SettingsActivity.class.getName(), started(a));
	}

	@Test
	public void forcedSyncShowsResultAndCount() throws Exception {
		// Two new rows that the badge should count once the sync result is handled.
		insert(1, 1, 1, "[]");
		insert(2, 3, 1, "[]");
		Intent launch = new Intent(app, PrincipalActivity.class).putExtra(EXTRA + "force_sync", true);
		// The force_sync extra makes the screen start the sync service and the sync dialog for a
		// result.
		ActivityController<PrincipalActivity> controller = Robolectric.buildActivity(PrincipalActivity.class, launch).setup();
		PrincipalActivity a = controller.get();
		assertEquals(ContentSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		// Pausing puts the principal screen behind the dialog, as when the dialog is on top.
		controller.pause();
		SyncDialog dialog = start(SyncDialog.class, request.intent);
		sendSyncResult(SyncResult.NEW_NOTIFICATIONS, 2);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// Delivers the dialog's result, which carries the broadcast extras, back to the screen
		// that asked for it.
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		controller.resume();
		// NEW_NOTIFICATIONS with a count of 2 gives this toast, and the badge recounts the two
		// rows.
		assertEquals("2 new notifications", ShadowToast.getTextOfLatestToast());
		await(badge(a), "2");
		// Later sync broadcasts reach the resumed screen directly, and each one toasts its
		// outcome.
		sendSyncResult(SyncResult.NO_UPDATES, 0);
		assertToast(R.string.no_updates);
		sendSyncResult(SyncResult.INFO_NOT_AVAILABLE, 0);
		assertToast(R.string.info_not_available);
	}

	@Test
	public void forcedSyncWithoutNetworkOnlyWarns() {
		// With no active network, a forced sync only shows the warning toast and starts no
		// service.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		start(PrincipalActivity.class, new Intent(app, PrincipalActivity.class).putExtra(EXTRA + "force_sync", true));
		assertToast(R.string.error_network_not_available);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void remoteChangesToastAndRecount() throws Exception {
		PrincipalActivity a = start(PrincipalActivity.class, null);
		String[] actions = {"remote_add_notification", "remote_update_notification", "remote_delete_notification"};
		int[] toasts = {R.string.notify_added_notifications, R.string.notify_updated_notifications, R.string.notify_deleted_notifications};
		for (int i = 0; i < actions.length; i++) {
			// Round i inserts row id i, so after ids 0, 1 and 2 the badge reads 1, 2 and 3.
			insert(i, 1, 1, "[]");
			// Each remote action gives its own toast and a recount.
			app.sendBroadcast(new Intent(ACTION + actions[i]));
			idle();
			assertToast(toasts[i]);
			await(badge(a), String.valueOf(i + 1));
		}
	}

	@Test
	public void tagsChooseWhatIsCounted() throws Exception {
		// Rows are (category 1, new), (category 3, old) and (category 3, new); the badge counts
		// the two new ones.
		insert(1, 1, 1, "[]");
		insert(2, 3, 0, "[]");
		insert(3, 3, 1, "[]");
		PrincipalActivity a = start(PrincipalActivity.class, null);
		await(badge(a), "2");
		ViewGroup root = a.findViewById(R.id.rootNode);
		// After a recount, tag "3" expects 2, matching the two category-3 rows; "-2" and "0"
		// expect 3, all rows; the "bold" and untagged views stay empty.
		String[] tags = {"3", "-2", "bold", null, "0"};
		String[] counts = {"2", "3", "", "", "3"};
		TextView[] views = new TextView[tags.length];
		for (int i = 0; i < tags.length; i++) {
			views[i] = new TextView(a);
			views[i].setTag(tags[i]);
			root.addView(views[i]);
		}
		app.sendBroadcast(new Intent(ACTION + "remote_update_notification"));
		// Waits for the "0" view, then checks all five.
		await(views[4], "3");
		for (int i = 0; i < tags.length; i++)
			assertEquals(counts[i], text(views[i]));
	}

	@Test
	public void phoneOptionsDialOrSave() {
		// Each action finishes the dialog, so a fresh one is started for the next check.
		PhoneOptionsDialog dialog = start(PhoneOptionsDialog.class, null);
		dialog.findViewById(R.id.txtPhone).performClick();
		Intent dial = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL opens the dialer with the number instead of placing the call.
		assertEquals("tel:+34 600 000 000", dial.getDataString());
		assertTrue(dialog.isFinishing());
		dialog = start(PhoneOptionsDialog.class, null);
		dialog.findViewById(R.id.txtSave).performClick();
		Intent save = shadowOf(dialog).getNextStartedActivity();
		// Saving asks the contacts app to show or create a contact with a preset name.
		assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, save.getAction());
		assertEquals("Health and Beauty", save.getStringExtra(ContactsContract.Intents.Insert.NAME));
		dialog = start(PhoneOptionsDialog.class, null);
		dialog.findViewById(R.id.btnCancel).performClick();
		assertTrue(dialog.isFinishing());
		dialog = start(PhoneOptionsDialog.class, null);
		dialog.onBackPressed();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void locationsDialogNavigates() {
		ArrayList<NotificationLocation> locations = new ArrayList<NotificationLocation>();
		locations.add(new NotificationLocation("Centre", 40.5, -3.5));
		locations.add(new NotificationLocation("Harbour", 41.5, 2.5));
		Intent intent = new Intent().putParcelableArrayListExtra(EXTRA + "notification_locations", locations);
		LocationsListDialog dialog = start(LocationsListDialog.class, intent);
		ListView list = dialog.findViewById(R.id.locationsList);
		// Each row shows a location's name through toString.
		assertEquals("Harbour", text(list.getAdapter().getView(1, null, list)));
		list.performItemClick(null, 1, 1);
		// The navigation URI ends with the tapped location's getStringLatLon, 41.5,2.5.
		assertEquals("google.navigation:q=41.5,2.5", shadowOf(dialog).getNextStartedActivity().getDataString());
		// From here, intents resolve only to registered activities, so the navigation intent finds
		// no handler and the dialog toasts an error.
		shadowOf(app).checkActivities(true);
		dialog = start(LocationsListDialog.class, intent);
		((ListView) dialog.findViewById(R.id.locationsList)).performItemClick(null, 0, 0);
		assertToast(R.string.error_not_gps_app_available);
		dialog = start(LocationsListDialog.class, intent);
		dialog.findViewById(R.id.btnCancel).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void notificationsListShowsCategoryAndOpensLocations() {
		// Row 1, in category 1, has two locations; row 2, in category 3, has none and is filtered
		// out.
		insert(1, 1, 1, "[{\"name\":\"A\",\"lat\":1,\"lon\":2},{\"name\":\"B\",\"lat\":3,\"lon\":4}]");
		insert(2, 3, 1, "[]");
		NotificationFilter filter = new NotificationFilter();
		filter.setSelection("id_category = ?");
		filter.setSelectionArgs(new String[] {"1"});
		NotificationsActivity screen = start(NotificationsActivity.class, new Intent()
				.putExtra(EXTRA + "notification_filter", filter).putExtra(EXTRA + "title_screen_res_id", R.string.menu_offers));
		ListView list = screen.getListView();
		assertEquals(1, list.getCount());
		assertEquals("title 1", text(list.getAdapter().getView(0, null, list)));
		// Tapping the single row passes both locations; latitude 3 and longitude 4 read back as
		// "3.0,4.0".
		list.performItemClick(null, 0, 1);
		ArrayList<NotificationLocation> shown = shadowOf(screen).getNextStartedActivity()
				.getParcelableArrayListExtra(EXTRA + "notification_locations");
		assertEquals(2, shown.size());
		assertEquals("3.0,4.0", shown.get(1).getStringLatLon());
	}
}
