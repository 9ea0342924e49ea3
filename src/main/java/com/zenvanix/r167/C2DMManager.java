/*
 * Handles push registration. register asks the Google services package to register this app for
 * the sender in App.init, and the reply received here writes the returned registration id to a
 * private file that readRegIdFromFile reads back. App.init must be set before register is called,
 * and the file holds nothing until a reply has arrived.
 */
package com.zenvanix.r167;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class C2DMManager extends BroadcastReceiver {
	private static final String REG_FILE = "c2dm_registration_id";

	public static void register(Context context) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", App.init.droid_c2dm_sender);
		context.startService(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = intent.getStringExtra("registration_id");
			// Replies without an id are ignored, which leaves any id stored earlier untouched.
			if (regId == null) return;
			try {
				FileOutputStream fos = context.openFileOutput(REG_FILE, Context.MODE_PRIVATE);
				fos.write(regId.getBytes("UTF-8"));
				fos.close();
			} catch (IOException e) {
				Log.e("noo", "C2DMManager "+e);
			}
		}
	}

	public static String readRegIdFromFile(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(REG_FILE), "UTF-8"));
			String regId = reader.readLine();
			reader.close();
			return regId;
		} catch (IOException e) {
			// Also null when the file does not exist yet; an empty file gives null from readLine
			// as well.
			return null;
		}
	}
}
