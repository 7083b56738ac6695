/*
 * Runs the app's start screen under Robolectric for one subscriber ID and prints what it leads to.
 * There are three outcomes: another activity launched, shown with its title and pager section
 * titles; a dialog, shown with its message; or Splash's registration form, shown with each field's
 * text or hint.
 */
package com.evvovik.soekamti;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the API stand-in on this machine, a device whose subscriber ID is -Dmin, and
 * Splash started as Android starts it; prints what the screen shows once the splash has routed.
 * mvn -B test -Dtest=Start -Dmin=510010000000001
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		// The -Dmin property picks the subscriber ID, with a fixed default when it is absent.
		Splash splash = startSplash(System.getProperty("min", "510010000000002"));
		View form = splash.findViewById(R.id.form_container);

		// A non-null intent means Splash has already handed off to another activity. That case is
		// checked before dialogs, which would otherwise hide it.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			// The class named in the intent is built with that same intent and run through setup,
			// so its views and adapter exist before they are read.
			Activity top = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.print("On top: " + top.getClass().getSimpleName() + " \"" + top.getTitle() + "\", sections:");
			PagerAdapter pages = ((ViewPager) top.findViewById(R.id.pager)).getAdapter();
			for (int i = 0; i < pages.getCount(); i++) {
				System.out.print(" " + pages.getPageTitle(i));
			}
			System.out.println();
		} else if (ShadowDialog.getLatestDialog() != null) {
			System.out.println("On top: Splash, dialog \"" + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage() + "\"");
		} else {
			System.out.print("On top: Splash, registration form:");
			// The container's first child holds the fields, and each is read as a TextView. An
			// empty field prints its hint instead of its text.
			ViewGroup fields = (ViewGroup) ((ViewGroup) form).getChildAt(0);
			for (int i = 0; i < fields.getChildCount(); i++) {
				TextView field = (TextView) fields.getChildAt(i);
				System.out.print(" [" + (field.getText().length() > 0 ? field.getText() : field.getHint()) + "]");
			}
			System.out.println();
		}
	}
}
