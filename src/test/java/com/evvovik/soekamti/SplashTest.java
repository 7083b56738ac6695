/*
 * Checks how Splash routes a device by its subscriber ID against ApiServer's data. Registered
 * devices go to the main screen and unknown ones get the registration form. Server notices, errors
 * and a lost network end in a dialog that closes Splash. It also covers registration ID reuse
 * across version codes, the store fallback for updates, and form validation and submission.
 */
package com.evvovik.soekamti;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evvovik.soekamti.util.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

	/**
	 * Returns the latest alert's message after pressing its negative button, which must finish
	 * Splash.
	 */
	private String noticeClosesSplash(Splash splash) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(splash.isFinishing());
		return message;
	}

	@Test
	public void registeredDeviceOpensMainScreen() throws Exception {
		Splash splash = startSplash("510010000000001");
		Preferences pref = new Preferences(app);
		// A registered device gets a stored registration ID with the "stub-" prefix, version code
		// 1 and its customer ID from the server.
		assertTrue(pref.getPreferencesString(Splash.PROPERTY_REG_ID).startsWith("stub-"));
		assertEquals(1, pref.getPreferencesInt("appVersion"));
		assertEquals("7", pref.getPreferencesString("CUSTOMER_ID"));
		assertTrue(splash.isFinishing());
		assertEquals(EnSoeMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedIdCountsOnlyUnderItsVersionCode() throws Exception {
		Preferences pref = new Preferences(app);
		// The saved ID is kept only while the stored version matches the app's version code 1;
		// with 0 a new ID is fetched and 1 is written.
		pref.savePreferences(Splash.PROPERTY_REG_ID, "kept");
		pref.savePreferences("appVersion", 1);
		startSplash("510010000000001");
		assertEquals("kept", pref.getPreferencesString(Splash.PROPERTY_REG_ID));

		pref.savePreferences("appVersion", 0);
		startSplash("510010000000001");
		assertNotEquals("kept", pref.getPreferencesString(Splash.PROPERTY_REG_ID));
		assertEquals(1, pref.getPreferencesInt("appVersion"));
	}

	@Test
	public void unknownDeviceGetsForm() throws Exception {
		Splash splash = startSplash("510010000000002");
		// Device ...002 is unknown, so the loading view gives way to the form and neither a
		// customer ID nor a dialog appears.
		assertEquals(View.GONE, splash.findViewById(R.id.loading).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.form_container).getVisibility());
		assertEquals("", new Preferences(app).getPreferencesString("CUSTOMER_ID"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void serverNoticesCloseSplash() throws Exception {
		// Devices ...008 and ...009 get the two blocked notices.
		assertEquals("Akun anda diblokir karena penyalahgunaan.", noticeClosesSplash(startSplash("510010000000008")));
		assertEquals("Maaf, akun anda diblokir untuk sementara waktu.", noticeClosesSplash(startSplash("510010000000009")));

		// A version newer than the app's makes Splash offer the update, and the update opens the
		// market page.
		server.data.put("newest_version", "1.1");
		Splash splash = startSplash("510010000000001");
		assertEquals("Versi baru tersedia, silakan perbarui aplikasi.", noticeClosesSplash(splash));
		assertEquals(Uri.parse("market://details?id=com.evvovik.soekamti"), shadowOf(app).getNextStartedActivity().getData());

		server.data.put("maintenance", "Server sedang dalam perawatan.");
		assertEquals("Server sedang dalam perawatan.", noticeClosesSplash(startSplash("510010000000001")));

		// Removing the devices table, and then stopping the server, both end in the general error.
		server.data.put("maintenance", "").put("newest_version", "1.0").remove("devices");
		assertTrue(noticeClosesSplash(startSplash("510010000000001")).startsWith("Maaf, terjadi kesalahan"));
		server.stop();
		assertTrue(noticeClosesSplash(startSplash("510010000000001")).startsWith("Maaf, terjadi kesalahan"));

		// Without an active network Splash shows the cannot-reach-server notice.
		shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(noticeClosesSplash(startSplash("510010000000001")).startsWith("Tidak dapat menghubungi server"));
	}

	@Test
	public void updateFallsBackToWebStore() throws Exception {
		server.data.put("newest_version", "2.0");
		// checkActivities makes starting an unresolvable intent fail, so the market link has no
		// handler and only the web store link, resolved to a browser here, can open.
		shadowOf(app).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.evvovik.soekamti"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		noticeClosesSplash(startSplash("510010000000001"));
		assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
	}

	private void fill(Splash splash, String name, String email) {
		((TextView) splash.findViewById(R.id.nama_lengkap)).setText(name);
		((TextView) splash.findViewById(R.id.email)).setText(email);
		((TextView) splash.findViewById(R.id.no_handphone)).setText("081234567890");

		click(splash.findViewById(R.id.provinsi));
		ShadowAlertDialog provinces = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(splash.getResources().getStringArray(R.array.provinsi).length, provinces.getAdapter().getCount());
		// Index 14 of the province array is DI Yogyakarta and gender item 1 is Perempuan, as
		// asserted after fill.
		provinces.clickOnItem(14);
		click(splash.findViewById(R.id.jenis_kelamin));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(splash.findViewById(R.id.tanggal_lahir));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so month 2 shows as 3 in the field.
		picker.updateDate(1990, 2, 5);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void registrationValidatesThenRegisters() throws Exception {
		final Splash splash = startSplash("510010000000003");
		TextView name = splash.findViewById(R.id.nama_lengkap), email = splash.findViewById(R.id.email);
		// An empty form marks all six fields with their required messages.
		click(splash.findViewById(R.id.registerButton));
		assertEquals("Kolom ini harus diisi", name.getError().toString());
		assertEquals("Tanggal lahir harus diisi", ((TextView) splash.findViewById(R.id.tanggal_lahir)).getError().toString());
		assertEquals("Email harus diisi", email.getError().toString());
		assertEquals("Kolom ini harus diisi", ((TextView) splash.findViewById(R.id.no_handphone)).getError().toString());
		assertEquals("Jenis kelamin harus dipilih", ((TextView) splash.findViewById(R.id.jenis_kelamin)).getError().toString());
		assertEquals("Provinsi harus dipilih", ((TextView) splash.findViewById(R.id.provinsi)).getError().toString());

		fill(splash, "Budi Santoso", "budi@contoh");
		assertEquals("DI Yogyakarta", ((TextView) splash.findViewById(R.id.provinsi)).getText().toString());
		assertEquals("Perempuan", ((TextView) splash.findViewById(R.id.jenis_kelamin)).getText().toString());
		assertEquals("5-3-1990 ", ((TextView) splash.findViewById(R.id.tanggal_lahir)).getText().toString());
		Dialog picker = ShadowDialog.getLatestDialog();
		// The malformed email stops submission: the name's error is cleared, the email gets the
		// format error and no new dialog opens.
		click(splash.findViewById(R.id.registerButton));
		assertEquals("Format email tidak valid", email.getError().toString());
		assertNull(name.getError());
		assertEquals(picker, ShadowDialog.getLatestDialog());

		// With a valid email the request goes out; success shows after the progress dialog closes,
		// and the server has recorded customer ID 8 for the device.
		email.setText("budi@contoh.id");
		click(splash.findViewById(R.id.registerButton));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "Proses pendaftaran berhasil.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
		assertEquals("8", new Preferences(app).getPreferencesString("CUSTOMER_ID"));
		assertEquals("8", server.data.getJSONObject("devices").getString("510010000000003"));
		// Confirming the success dialog opens the main screen.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(EnSoeMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedRegistrationKeepsForm() throws Exception {
		Splash splash = startSplash("510010000000004");
		// Registration with a blank-looking name on device ...004 ends in the failure notice.
		fill(splash, "   ", "sri@contoh.id");
		click(splash.findViewById(R.id.registerButton));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "Proses pendaftaran gagal.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// Closing the failure notice leaves Splash open with the entered values, with nothing
		// recorded on the server and no activity started.
		assertTrue(!splash.isFinishing());
		assertEquals("sri@contoh.id", ((TextView) splash.findViewById(R.id.email)).getText().toString());
		assertTrue(!server.data.getJSONObject("devices").has("510010000000004"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
