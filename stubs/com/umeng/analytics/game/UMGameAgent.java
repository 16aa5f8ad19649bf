// Stand-in for Umeng's game analytics (see MobclickAgent): it logs what it gets.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {

	/**
	 * Only logs; Umeng's init would start game analytics.
	 */
	public static void init(Context context) {
		Log.i(TAG, "init");
	}
}
