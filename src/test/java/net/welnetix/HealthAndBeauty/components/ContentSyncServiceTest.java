/*
 * Runs the sync service against a local HTTP server whose response body a test can change, then
 * checks the newest broadcast and the provider's rows. Each sync calls onHandleIntent directly on
 * a created service, so it completes on the test thread before the checks run.
 */
package net.welnetix.HealthAndBeauty.components;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.preference.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import net.welnetix.HealthAndBeauty.components.ContentSyncService.SyncResult;
import net.welnetix.HealthAndBeauty.components.provider.NotificationsContract.Notifications;
import net.welnetix.HealthAndBeauty.ui.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class ContentSyncServiceTest {

	private static final String EXTRA = "com.welnetix.puublix.extra.";
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/**
	 * Two notifications, ids 1 and 2, neither with a locations field.
	 */
	private String body = "[{\"id\":1,\"id_category\":1,\"title\":\"a\"},{\"id\":2,\"id_category\":3,\"title\":\"b\"}]";

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/notifications.json";
	}

	private void sync(SyncResult expected, int inserted) {
		Robolectric.buildService(ContentSyncService.class).create().get().onHandleIntent(new Intent());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Earlier syncs leave their broadcasts in the list, so only the newest is checked.
		Intent result = sent.get(sent.size() - 1);
		assertEquals("com.welnetix.puublix.action.ACTION_SYNC_RESULT", result.getAction());
		assertEquals(expected, result.getSerializableExtra(EXTRA + "sync_service_result"));
		assertEquals(inserted, result.getIntExtra(EXTRA + "num_notifications", -1));
	}

	@Test
	public void storesNewNotificationsOnce() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sync_url", url()).commit();
		sync(SyncResult.NEW_NOTIFICATIONS, 2);
		Cursor cursor = app.getContentResolver().query(Notifications.CONTENT_URI, null, "is_new = ?", new String[] {"1"}, null);
		// Both rows were stored with the new flag set.
		assertEquals(2, cursor.getCount());
		cursor.close();
		// The same body again: both ids exist, so nothing is inserted.
		sync(SyncResult.NO_UPDATES, 0);
		body = "not json";
		// An unparsable body makes the JSONArray constructor throw.
		sync(SyncResult.INFO_NOT_AVAILABLE, 0);
		server.stop(0);
		// With the server stopped, the connection itself fails.
		sync(SyncResult.INFO_NOT_AVAILABLE, 0);
	}

	@Test
	public void syncReadsTheAddressFromSettings() {
		// Setting the preference's text on the settings screen persists it where the service reads
		// "sync_url".
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((EditTextPreference) settings.findPreference("sync_url")).setText(url());
		sync(SyncResult.NEW_NOTIFICATIONS, 2);
	}
}
