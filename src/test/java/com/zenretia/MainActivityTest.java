/*
 * Drives MainActivity under Robolectric and checks what it hands the stubbed SDKs by reading the
 * log lines they write, tag by tag. Before every test, launch sets up a fresh activity, so
 * launch-time lines are already logged. Tests that check only later output clear the shadow log
 * first. Billing answers are posted to the main looper, so tests idle it before looking for the
 * game's callback.
 */
package com.zenretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		// setup() runs create, start and resume, which is why the settings, the billing init and
		// onResume are in the log before any test body starts.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Keeps only the message text for one tag, in logging order, so assertions can compare plain
	 * string lists.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launchHandsTheSettingsToTheGame() {
		// The order is asserted as well as the content, so the activity must send these settings
		// in exactly this sequence.
		assertEquals(Arrays.asList("PlatformSetting.SetPlatformType(1)",
				"PlatformSetting.SetShowMoreGame(1)",
				"PlatformSetting.SetShowAboutInfo(1)",
				"PlatformSetting.SetShowMonthCardGift(0)",
				"PlatformSetting.SetTelephoneNumber(400-000-0000)",
				"PlatformSetting.SetChannelType(1)",
				"PlatformSetting.SetPayVersionType(0)"), logs("UnityPlayer"));
		// The stub's init logs the package name, so this shows the activity initialised billing
		// with itself.
		assertTrue(logs("EgamePay").contains("init com.zenretia.DragonWarriorZHI.egame"));
		activity.JustInit();
		activity.OnInit();
		assertTrue(logs("Unity").containsAll(Arrays.asList("JustInit", "OnInit")));
	}

	@Test
	public void unpaidPurchaseFailsOnceAndPayWorksAgain() {
		// Clears the launch output so the lists below hold only what Pay produces.
		ShadowLog.clear();
		activity.Pay(3, "Shop", "OnBought");
		// Only one pay line is expected for two calls: the second Pay, made before the first
		// answer arrives, must not reach the SDK; item 3 shows up as alias TOOL3.
		activity.Pay(4, "Shop", "OnBought");
		assertEquals(Arrays.asList("pay {priority=sms, toolsAlias=TOOL3}"), logs("EgamePay"));
		// The stub posts payFailed to the main looper, so the Fail message and the toast exist
		// only after this idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Shop.OnBought(Fail)"), logs("UnityPlayer"));
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		// Once the failure has been handled, Pay must reach the SDK again, giving a second pay
		// line.
		activity.Pay(4, "Shop", "OnBought");
		assertEquals(2, logs("EgamePay").size());
	}

	@Test
	@Config(shadows = PaidEgamePay.class)
	public void paidPurchaseSucceeds() {
		ShadowLog.clear();
		activity.Pay(1, "Shop", "OnBought");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Shop.OnBought(Success)"), logs("UnityPlayer"));
	}

	@Test
	public void payForCancelSucceeds() {
		ShadowLog.clear();
		// No idle here, so Success must be sent during the PayForCancel call itself.
		activity.PayForCancel(2, "Shop", "OnBought");
		assertEquals(Arrays.asList("Shop.OnBought(Success)"), logs("UnityPlayer"));
	}

	@Test
	public void exitCancelledLeavesTheGameRunning() throws InterruptedException {
		activity.OnExitGame();
		AlertDialog dialog = null;
		// Waits up to 100 tries of 50 ms, about 5 s, for a dialog to appear instead of idling the
		// looper once.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull(dialog);
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Cancel goes to the exit listener's cancel, after which the dialog must close and the
		// activity must keep running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void moreGameReachesTheSdk() {
		activity.OnMoreGame();
		assertTrue(logs("EgamePay").contains("moreGame"));
	}

	@Test
	public void aboutBoxListsTheConfigReadably() {
		activity.OnAboutInfo();
		// Runs posted work so that the about dialog is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("关于信息", dialog.getTitle().toString());
		List<String> items = new ArrayList<String>();
		for (CharSequence item : dialog.getItems()) {
			items.add(item.toString());
		}
		assertEquals(Arrays.asList("游戏名称：龙战士", "开发商：示例开发公司", "发行商：示例发行公司",
				"客服电话：400-000-0000", "版本号：1.0", "游戏类型:角色扮演", "免责声明:本游戏仅供娱乐。"), items);
	}

	@Test
	public void sendEventSplitsPairsAndSkipsEmptyItems() {
		// Worked example: splitting "a-1||b-2|" on '|' gives "a-1", "", "b-2", ""; the empty items
		// must be skipped and each pair split on '-', giving {a=1, b=2}.
		activity.SendEvent("level", "a-1||b-2|");
		assertTrue(logs("MobclickAgent").contains("onEvent level {a=1, b=2}"));
	}

	@Test
	public void resumeAndPauseReachUmeng() {
		// onResume was logged during setup, and pausing the controller must add onPause.
		assertTrue(logs("MobclickAgent").contains("onResume"));
		controller.pause();
		assertTrue(logs("MobclickAgent").contains("onPause"));
	}
}
