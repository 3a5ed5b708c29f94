/*
 * Test harness shared by the tests and Launch. start puts the process into a known state: it
 * clears the leftover singletons, restores the not-paid SDK answers, clears the log, sets the SIM
 * operator and a connected network, then builds and resumes KooUiActivity. The other methods drive
 * and read the UI. idle and idleUntil run queued main-looper work, click presses a view in the
 * newest dialog, screen lists that dialog's visible texts, and uploads reads pay data back from
 * the log.
 */
package cn.quarovo.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quarovo.ui.KooUiActivity;

import com.alipay.sdk.app.PayTask;
import com.quarovo.pay.logic.OpCfg;
import com.quarovo.pay.sdks.sms.SmsQueue;
import com.quarovo.pay.sdks.sms.SmsReceiver;

import java.util.ArrayList;
import java.util.List;

import koomarket.core.KooDataAdapter;
import koomarket.export.ChannelExport;
import mm.sms.purchasesdk.SMSPurchase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Plays the device for the tests and the launcher: SIM, network, the activity, the screen. */
public class Device {

	/** Clears the singletons that a previous run in the same sandbox left behind. */
	static void reset() throws Exception {
		// owners[i] pairs with fields[i], so both arrays must change together.
		Class<?>[] owners = { MarketLogic.class, OpCfg.class, SmsQueue.class, SmsReceiver.class,
				ChannelExport.class, KooDataAdapter.class };
		String[] fields = { "marketLogic", "sOpCfg", "sSmsQueue", "sSmsReceiver", "sChannelExport",
				"sKooDataAdapter" };
		for (int i = 0; i < owners.length; i++) {
			java.lang.reflect.Field f = owners[i].getDeclaredField(fields[i]);
			f.setAccessible(true);
			f.set(null, null);
		}
		// Defaults for every test: MM orders and Alipay both come back unpaid unless a test sets
		// otherwise.
		SMSPurchase.setOrderAnswer(SMSPurchase.NOT_PAID);
		PayTask.setResultStatus("6001");
	}

	static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as no connection.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** A device with that SIM operator and a connected network, and the game's activity started. */
	static ActivityController<KooUiActivity> start(String simOperator) throws Exception {
		reset();
		// Clearing the log makes uploads() return only lines from this run.
		ShadowLog.clear();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator(simOperator);
		setNetwork(true);
		// setup() runs create, start and resume, so MarketLogic is initialised when this returns.
		return Robolectric.buildActivity(KooUiActivity.class).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds or the seconds pass (background threads). */
	static boolean idleUntil(java.util.function.BooleanSupplier done, int seconds) throws Exception {
		// Example: 10 seconds gives a deadline 10000 ms ahead, checked every 50 ms.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
		// The condition is tested once more after the loop, so one met on the last pass still
		// counts.
		return done.getAsBoolean();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void click(int id) {
		dialog().findViewById(id).performClick();
		idle();
	}

	/** The texts that the player sees in the dialog on top. */
	static List<String> screen() {
		List<String> texts = new ArrayList<String>();
		Dialog dlg = dialog();
		// No dialog, or a dismissed one, yields an empty list.
		if (dlg != null && dlg.isShowing()) {
			collect(dlg.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		// Hidden views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews, so their labels appear; empty texts do not.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** The pay data uploads, one line each. */
	static List<String> uploads(String kind) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KooDataAdapter")) {
			// Example: kind "pay" keeps the lines under the KooDataAdapter tag that begin with
			// "pay".
			if (item.msg.startsWith(kind)) {
				lines.add(item.msg);
			}
		}
		return lines;
	}
}
