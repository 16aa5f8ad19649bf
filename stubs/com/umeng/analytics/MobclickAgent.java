// Stand-in for Umeng analytics: the served jar fails bytecode verification and refuses these calls
// without an init this code never makes. It logs what it gets; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	protected static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i(TAG, "onEvent " + eventId + " " + map);
	}

	/**
	 * Only logged; no session timing is kept as in Umeng's agent.
	 */
	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}
}
