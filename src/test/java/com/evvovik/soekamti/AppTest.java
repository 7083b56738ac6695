/*
 * Base class for the Robolectric tests that talk to ApiServer. It gives each test a new server
 * loaded from the data file and the app under test. Its helpers start Splash and pump the main
 * looper until async replies have been handled.
 */
package com.evvovik.soekamti;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh API stand-in, on a device with the given subscriber ID. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ApiServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new ApiServer(ApiServer.PORT, "stubs/apiserver/data.json");
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		// Stopping the server frees ApiServer.PORT for the next test's server.
		server.stop();
	}

	protected void setSubscriberId(String min) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(min);
	}

	/** Starts Splash as Android does and lets it run until it has routed: finished, a dialog or the form. */
	protected Splash startSplash(String min) throws Exception {
		setSubscriberId(min);
		// Clearing dialogs left from an earlier start keeps an old dialog from ending the wait.
		ShadowDialog.reset();
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		waitFor(() -> splash.isFinishing() || ShadowDialog.getLatestDialog() != null
				|| splash.findViewById(R.id.form_container).getVisibility() == View.VISIBLE);
		return splash;
	}

	/** Clicks the view and lets the main looper run what the click posted. */
	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until done holds, at most twenty seconds. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// 400 rounds of 50 ms give the twenty seconds; idling after each sleep runs the callbacks
		// that HTTP threads posted to the main looper.
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition still does not hold.
		assertTrue(done.call());
	}
}
