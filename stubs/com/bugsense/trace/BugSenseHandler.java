// Stand-in for the crash-report service's client: the service is not here, so nothing is sent.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {
	public static void initAndStartSession(Context context, String apiKey) {
	}
}
