// Stand-in for the Egame billing SDK, which no registry serves: no billing service stands behind it,
// so every purchase answers unpaid; the SDK's more-games page is not rebuilt.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class EgamePay {

	private static final String TAG = "EgamePay";

	public static void init(Activity activity) {
		Log.i(TAG, "init " + activity.getPackageName());
	}

	// Answers later on the main looper, as the SDK does once the purchase is over.
	public static void pay(Activity activity, final Map<String, String> payParams,
			final EgamePayListener listener) {
		Log.i(TAG, "pay " + payParams);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// The code is always -1 here, where the SDK would report the actual outcome.
				listener.payFailed(payParams, -1);
			}
		});
	}

	// Asks on the calling thread, which needs a Looper.
	public static void exit(Activity activity, final EgameExitListener listener) {
		Log.i(TAG, "exit");
		new AlertDialog.Builder(activity).setMessage("确定退出游戏？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.exit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).show();
	}

	public static void moreGame(Activity activity) {
		Log.i(TAG, "moreGame");
	}
}
