/*
 * Opens the system chooser for a plain-text send intent carrying the subject and text; the tests
 * read the inner intent from the chooser's EXTRA_INTENT.
 */
package com.zenvanix.r167;

import android.content.Context;
import android.content.Intent;

public class Partage {
	public static void partager(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, null));
	}
}
