/*
 * Static helpers used around the app for the Play services check, network state, device
 * identifiers and email syntax; none of them keep state.
 */
package com.evvovik.soekamti.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class CommonUtilities {

	/**
	 * Without Play services the activity is finished and false is returned.
	 */
	public static boolean checkPlayServices(Context context, Activity activity) {
		// Any result other than SUCCESS, including ones the user could resolve, ends the activity
		// without offering a dialog.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
			activity.finish();
			return false;
		}
		return true;
	}

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that reads as not
		// connected.
		return info != null && info.isConnected();
	}

	@SuppressWarnings("deprecation")
	public static String get_imsi(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}

	public static boolean isValidEmailAddress(String email) {
		// Matches the whole string against the platform email pattern; a null email throws
		// NullPointerException from matcher.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
