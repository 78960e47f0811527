/*
 * Smoke-run entry point: main runs the single test through JUnit, prints each failure's trace and
 * exits with 0 only on success. The test asks the package manager for the launcher intent, builds
 * that activity through create, start and resume, and then prints the side-menu titles and the
 * captions of five buttons.
 */
package net.welnetix.HealthAndBeauty;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;

import net.welnetix.HealthAndBeauty.model.Category;

/** Starts the manifest's launcher activity under Robolectric and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		// Sets Robolectric to non-instrumented jars unless the property is already set.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup().get();
		ListView menu = activity.findViewById(R.id.listMenu);
		// The cast assumes the menu adapter's items are Category objects.
		for (int i = 0; i < menu.getCount(); i++)
			System.out.println("Menu: " + ((Category) menu.getItemAtPosition(i)).getTitle());
		for (int id : new int[] {R.id.menuButton, R.id.menuAdvertiserInfoButton, R.id.socialHandle, R.id.btnFacebook, R.id.btnTwitter})
			System.out.println("Button: " + ((Button) activity.findViewById(id)).getText());
	}
}
