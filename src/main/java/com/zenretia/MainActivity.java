/*
 * Bridges a Unity game to the Egame payment SDK and Umeng analytics from inside the Unity player
 * activity. onCreate starts the payment SDK and loads pay codes and display settings from two
 * asset property files into one map. It then pushes those settings to the Unity object
 * PlatformSetting through UnitySendMessage. Unity calls public methods such as Pay, OnExitGame,
 * OnAboutInfo and SendEvent. Pay keeps the caller's object and method names in static fields, so
 * the asynchronous payment listener can later send "Success" or "Fail" back to them. The paying
 * flag allows one payment at a time, and the lifecycle hooks pass pause and resume on to Umeng.
 */
package com.zenretia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Set in onCreate; the payment, exit and more-game calls use it as their activity, so they
	 * rely on onCreate having run first.
	 */
	static Activity thisActivity;
	private static String APPID = "";
	private static String APPKEY = "";
	private static String LEASE_PAYCODE = "";
	private final String TAG = "Unity";
	private Context context;
	/**
	 * Holds pay codes under the keys "1" to "15" and appConfig settings under their own property
	 * names; SetUnity, Pay and the about dialog read from it.
	 */
	private Map<String, String> PayCodeMap = new HashMap<String, String>();
	public static String UnityGameObjectName = "";
	public static String UnityRecallNameString = "";
	/**
	 * True while no payment is pending; Pay clears it, and every listener outcome sets it back.
	 */
	public boolean paying = true;

	/**
	 * Any exception, such as a missing asset, is only printed, which leaves the map partly or
	 * wholly unfilled; absent properties are stored as null.
	 */
	private void InitPayCode() {
		Properties prop = new Properties();
		Properties cfg_prop = new Properties();

		try {
			InputStream in = context.getAssets().open("paycode.properties");
			prop.load(in);
			in.close();

			APPID = prop.getProperty("appid");
			APPKEY = prop.getProperty("appkey");

			// Shifts the index by one: paycode_0 is stored under "1" and paycode_14 under "15", so
			// Pay(1) finds paycode_0.
			for (int i = 0; i <= 14; i++) {
				PayCodeMap.put(String.valueOf(i + 1),
						prop.getProperty("paycode_" + i));
				Log.v(TAG, "paycode_" + i);
			}

			in = context.getAssets().open("appConfig.properties");
			cfg_prop.load(in);
			in.close();

			PayCodeMap.put("show_more_btn",
					cfg_prop.getProperty("show_more_btn"));
			PayCodeMap.put("show_about_btn",
					cfg_prop.getProperty("show_about_btn"));
			PayCodeMap.put("show_monthCard_btn",
					cfg_prop.getProperty("show_monthCard_btn"));
			PayCodeMap.put("app_name", cfg_prop.getProperty("app_name"));
			PayCodeMap.put("develop_company_name",
					cfg_prop.getProperty("develop_company_name"));
			PayCodeMap.put("publish_company_name",
					cfg_prop.getProperty("publish_company_name"));
			PayCodeMap.put("tele_number", cfg_prop.getProperty("tele_number"));
			PayCodeMap.put("platform_type",
					cfg_prop.getProperty("platform_type"));
			PayCodeMap.put("version_name",
					cfg_prop.getProperty("version_name"));
			PayCodeMap.put("exit_type", cfg_prop.getProperty("exit_type"));
			PayCodeMap.put("disclaimer", cfg_prop.getProperty("disclaimer"));

			PayCodeMap.put("Version", cfg_prop.getProperty("Version"));
			PayCodeMap.put("VersionIndex",
					cfg_prop.getProperty("VersionIndex"));
			PayCodeMap.put("app_type", cfg_prop.getProperty("app_type"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 设置C#平台的各项参数
	public void SetUnity() {
		Log.v(TAG, "SetUnity");
		// Turns platform_type into a code for Unity: YiDong gives "0", DianXin "1", LianTong "2",
		// and any other value falls back to "0".
		if (PayCodeMap.get("platform_type").equals("YiDong")) {
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPlatformType",
					"0");
		} else if (PayCodeMap.get("platform_type").equals("DianXin")) {
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPlatformType",
					"1");
		} else if (PayCodeMap.get("platform_type").equals("LianTong")) {
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPlatformType",
					"2");
		} else {
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPlatformType",
					"0");
		}

		Log.v(TAG, "SetUnity" + PayCodeMap.get("show_more_btn"));

		// The remaining settings go to Unity as the raw strings read from appConfig.properties.
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetShowMoreGame",
				PayCodeMap.get("show_more_btn"));
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetShowAboutInfo",
				PayCodeMap.get("show_about_btn"));
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetShowMonthCardGift",
				PayCodeMap.get("show_monthCard_btn"));
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetTelephoneNumber",
				PayCodeMap.get("tele_number"));
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetChannelType",
				PayCodeMap.get("exit_type"));

		// 内购方式
		UnityPlayer.UnitySendMessage("PlatformSetting",
				"SetPayVersionType", PayCodeMap.get("VersionIndex"));
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化
		context = this;
		thisActivity = this;
		
		// The SDK is initialized first, and InitPayCode must run before SetUnity because SetUnity
		// reads the map that InitPayCode fills.
		EgamePay.init(this);

		// 初始化支付代码
		InitPayCode();

		// 设置C#平台的各项参数
		SetUnity();
		
		// 友盟统计
		UMGameAgent.init(this);
	}

	// ////// Unity接口 /////////
	// 支付
	public void Pay(int paycode_index, String gameobj_name, String recall_name) {
		// Stored statically so the listener in ePay can answer this caller later; each new Pay
		// call overwrites them.
		UnityGameObjectName = gameobj_name;
		UnityRecallNameString = recall_name;
		LEASE_PAYCODE = PayCodeMap.get(String.valueOf(paycode_index));

		Log.v(TAG, "PAY EXECUTED" + paycode_index);
		
		//支付需要传的参数
		HashMap<String, String> payParams = new HashMap<String, String>();     
		// The SDK identifies the item by an alias built from the index, e.g. index 3 gives
		// "TOOL3".
		payParams.put("toolsAlias", "TOOL"+paycode_index);				
		payParams.put("priority", "sms"); 	
		
		// A call made while an earlier payment is still pending is dropped, and Unity gets no
		// reply for it.
		if(paying)
		{
			ePay(payParams);
			paying = false;
		}
	}
	// 购买
	public void PayForCancel(int paycode_index, String gameobj_name,
			String recall_name) {
		// Replies "Success" at once to the given object and method, with no payment made.
		UnityPlayer.UnitySendMessage(gameobj_name, recall_name, "Success");
	}

	// 支付 -- 成功/取消/失败
	private void ePay(HashMap<String, String> payParams) 
	{
		// The listener runs when the SDK reports the outcome; each branch reports to Unity first
		// and then re-enables Pay.
		EgamePay.pay(thisActivity, payParams, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> payParams) {
				Log.v(TAG, "购买道具： 成功！");
				OnPayResult(true);
				paying = true;
			}

			@Override
			public void payFailed(Map<String, String> payParams, int errorInt) {
				Log.v(TAG, "购买道具： 失败！");
				OnPayResult(false);
				paying = true;
			}

			@Override
			public void payCancel(Map<String, String> payParams) {
				Log.v(TAG, "购买道具： 取消！");
				OnPayResult(false);
				paying = true;
			}
		});
	}

	// 支付成功/失败回调
	private void OnPayResult(boolean isSuccess) {
		// Failure and cancellation both arrive here as false, so Unity sees "Fail" for either, and
		// a toast is shown as well.
		if (isSuccess) {
			UnityPlayer.UnitySendMessage(UnityGameObjectName,
					UnityRecallNameString, "Success");
		} else {
			UnityPlayer.UnitySendMessage(UnityGameObjectName,
					UnityRecallNameString, "Fail");
			Toast.makeText(context, "购买失败", Toast.LENGTH_LONG).show();
		}
	}

	// 测试
	public void JustInit() {
		Log.v(TAG, "JustInit");
	}

	// 退出游戏
	public void OnExitGame() {
		Log.v(TAG, "OnGameExit");
		// The exit dialog runs from a new thread with its own Looper. Looper.loop blocks that
		// thread until cancel calls quitSafely, which lets the thread end, while confirming ends
		// the whole process through System.exit.
		Thread action = new Thread() {
			public void run() {
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				EgamePay.exit(thisActivity, new EgameExitListener() 
				{
					@Override
					public void exit() {
						System.exit(0);
					}

					@Override
					public void cancel() {
						looper.quitSafely();
					}
				});

				Looper.loop();
			}
		};
		action.start();
	}

	// 更多游戏
	public void OnMoreGame() {
		Log.v(TAG, "OnMoreGame");
		// 此API不需要callback
		EgamePay.moreGame(thisActivity);
	}

	// 关于信息
	public void OnAboutInfo() {
		Log.v(TAG, "OnAboutInfo");
		// AlertDialog is built and shown on the UI thread.
		this.runOnUiThread(new Runnable() {
			public void run() {

				String AppName = "";
				String DevelopCompanyName = "";
				String PublishCompanyName = "";

				String AppTypeString = "";
				String AppDisclaimerString = "";

				try {
					// Properties.load reads files as ISO-8859-1, so turning the text back into
					// those bytes and decoding them as UTF-8 restores text the file stored in
					// UTF-8; phone and version are shown as read.
					AppName = new String(PayCodeMap.get("app_name").getBytes(
							"ISO-8859-1"), "utf-8");
					DevelopCompanyName = new String(PayCodeMap.get(
							"develop_company_name").getBytes("ISO-8859-1"),
							"utf-8");
					PublishCompanyName = new String(PayCodeMap.get(
							"publish_company_name").getBytes("ISO-8859-1"),
							"utf-8");

					AppTypeString = new String(PayCodeMap.get("app_type")
							.getBytes("ISO-8859-1"), "utf-8");
					AppDisclaimerString = new String(PayCodeMap.get("disclaimer")
							.getBytes("ISO-8859-1"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("关于信息")
						.setItems(
								new String[] { "游戏名称：" + AppName,
										"开发商：" + DevelopCompanyName,
										"发行商：" + PublishCompanyName,
										"客服电话：" + PayCodeMap.get("tele_number"),
										"版本号：" + PayCodeMap.get("version_name"),
										"游戏类型:" + AppTypeString,
										"免责声明:" + AppDisclaimerString }, null)
						.setNegativeButton("确定", null).show();
			}
		});
	}

	// 初始化
	public void OnInit() {
		Log.v(TAG, "OnInit");
	}

	// 事件统计接口
	public void SendEvent(String event, String key_value) {
		// Here came from unity3d, event parameters are one string.
		Log.v(TAG, event + "  " + key_value);
		// StrToHash (String temp_str)转化为Hash表
		// then handle data with  MobclickAgent.onEvent(Context context, String eventId, HashMap<String,String> map).
		 
		MobclickAgent.onEvent(context, event, StrToHash(key_value));
	}
	
	 // event parameters are String.
    private HashMap<String,String> StrToHash (String temp_str)
    {
    	HashMap<String,String> temp_hash = new HashMap<String,String>();	
    	// Parses a string like "level-3|coin-50" into {level=3, coin=50}; empty segments, such as
    	// one after a trailing '|', are skipped.
    	String[] key_value_items = temp_str.split("\\|"); 
    	for (int i = 0; i < key_value_items.length; i++) 
    	{
    		if( key_value_items[i] != null && !key_value_items[i].isEmpty())
    		{
    			String[] items = key_value_items[i].split("-");   
    			temp_hash.put(items[0], items[1]);    
    		}			
    	}	
    	return temp_hash;
    }
	
	// 友盟统计
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking pairs this call with onResume on every pause and resume of the
		// activity.
		UMGameAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMGameAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
