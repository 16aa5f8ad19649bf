/*
 * Robolectric shadow that replaces EgamePay.pay in tests naming it in @Config, answering every
 * purchase with paySuccess instead of payFailed.
 */
package com.zenretia;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// For tests alone: the billing stand-in answers paid.
@Implements(EgamePay.class)
public class PaidEgamePay {

	@Implementation
	public static void pay(Activity activity, final Map<String, String> payParams,
			final EgamePayListener listener) {
		// Posting rather than calling at once keeps the answer as late as the stub's, so tests
		// still idle the main looper first.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.paySuccess(payParams);
			}
		});
	}
}
