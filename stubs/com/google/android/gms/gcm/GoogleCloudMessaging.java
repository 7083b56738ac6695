// Stand-in for Play services' push registration on the device: each register() call returns a
// new registration ID made here.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/**
	 * The sender IDs are ignored and this never throws. Play services, by contrast, contacts its
	 * servers and throws IOException when registration fails.
	 */
	public String register(String... senderIds) throws IOException {
		return "stub-" + UUID.randomUUID();
	}
}
