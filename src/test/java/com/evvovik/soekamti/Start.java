package com.evvovik.soekamti;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the API stand-in on this machine, a device whose subscriber ID is -Dmin, and
 * Splash started as Android starts it; prints what the screen shows once the splash has routed.
 * mvn -B test -Dtest=Start -Dmin=510010000000001
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ApiServer server = new ApiServer(ApiServer.PORT, "stubs/apiserver/data.json");
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSubscriberId(System.getProperty("min", "510010000000002"));
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		for (int i = 0; i < 100 && !routed(splash); i++) {
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			Activity top = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.print("On top: " + top.getClass().getSimpleName() + " \"" + top.getTitle() + "\", sections:");
			android.support.v4.view.PagerAdapter pages = ((android.support.v4.view.ViewPager) top.findViewById(R.id.pager)).getAdapter();
			for (int i = 0; i < pages.getCount(); i++) {
				System.out.print(" " + pages.getPageTitle(i));
			}
			System.out.println();
		} else if (ShadowDialog.getLatestDialog() != null) {
			System.out.println("On top: Splash, dialog \"" + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage() + "\"");
		} else {
			System.out.println("On top: Splash, registration form "
					+ (splash.findViewById(R.id.form_container).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		}
		server.stop();
	}

	static boolean routed(Splash splash) {
		return splash.isFinishing() || ShadowDialog.getLatestDialog() != null
				|| splash.findViewById(R.id.form_container).getVisibility() == View.VISIBLE;
	}
}
