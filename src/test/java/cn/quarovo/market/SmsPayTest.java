/*
 * Covers KooPay's selection dialog and SMS payment on the 46001 SIM. A payment sends its first SMS
 * at once. The test then fires that SMS's sent intent with a result code, which reaches
 * SmsReceiver and decides the result; on success, the quotas of the channels used are lowered.
 * Further SMS wait in SmsQueue, so the tests advance the main looper by the 5 second gap to see
 * them go out.
 */
package cn.quarovo.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.quarovo.pay.R;
import com.quarovo.pay.logic.ChargingCfg.ChargingItem;
import com.quarovo.pay.logic.OpCfg;
import com.quarovo.pay.sdks.IPay;
import com.quarovo.pay.sdks.PayFactory;
import com.quarovo.pay.sdks.sms.SmsPay;
import com.quarovo.pay.sdks.sms.SmsQueue;
import com.quarovo.pay.utils.PayListener;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

/** KooPay's PayDlg and SMS pay on a China Unicom SIM. */
@RunWith(RobolectricTestRunner.class)
public class SmsPayTest {

	/**
	 * Kept so that a test can reload the saved config with this context.
	 */
	private Activity activity;

	private void showPayDlg(String point) throws Exception {
		activity = Device.start("46001").get();
		MarketLogic.getInstance().marketLogic(point);
		Device.idle();
	}

	/**
	 * The newest message recorded by the shadowed SmsManager.
	 */
	private static TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/**
	 * Looks up a point in the loaded config; a missing id fails the test.
	 */
	private static ChargingItem item(String id) {
		for (ChargingItem ci : OpCfg.SharedOpCfg().mChargingCfg.mChargingItems) {
			if (ci.mID.equals(id)) {
				return ci;
			}
		}
		throw new AssertionError(id);
	}

	@Test
	public void smsPaySucceedsLowersQuotasAndQueuesTheRest() throws Exception {
		showPayDlg("2");
		assertEquals(Arrays.asList("示例游戏", "购买63玉璧 6元", "短信支付，费用由运营商代收", "确认支付", "其他支付方式"),
				Device.screen());
		Device.click(R.id.koopay_sure_btn);
		assertFalse(Device.dialog().isShowing());
		assertEquals("1066000401", lastSms().getDestinationAddress());
		assertEquals("KP04:1001,20001,2", lastSms().getText());

		// Firing the sent intent with RESULT_OK plays the radio's confirmation of the first SMS.
		lastSms().getSentIntent().send(Activity.RESULT_OK);
		Device.idle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		String upload = Device.uploads("pay").get(0);
		assertTrue(upload, upload.contains("\"payResult\":\"1\",\"pointInfo\":\"2\",\"price\":\"6\",\"payUse\":\"PAYTYPE_KOOSMS\",\"payMethod\":\"sms\""));
		// A fresh OpCfg reads the saved file, which shows the lowered quotas were persisted and
		// not only changed in memory.
		OpCfg fresh = new OpCfg();
		fresh.loadLocal(activity);
		assertEquals(4, fresh.mSmsCfg.mChannelLists.get(0).mLeftNum);
		assertEquals(19, fresh.mSmsCfg.mChannelLists.get(1).mLeftNum);

		assertEquals(1, SmsQueue.Instance().getTaskNum());
		// Five seconds is SEND_GAP, the delay before the queued SMS is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, SmsQueue.Instance().getTaskNum());
		assertEquals("1066000201", lastSms().getDestinationAddress());
		assertTrue(lastSms().getText().startsWith("KP02:"));
	}

	@Test
	public void secondPayOnTheSameSmsPaySendsOnlyItsOwnMessages() throws Exception {
		activity = Device.start("46001").get();
		IPay pay = new PayFactory(activity).create(PayFactory.PaySdk.PAYTYPE_KOOSMS, item("2"), new PayListener() {
			public void onPaySucess(String id, String msg) {
			}

			public void onPayFailed(String id, String msg) {
			}
		});
		// The same IPay is paid twice; each round must queue only its own second SMS, not
		// leftovers from the first round.
		for (int i = 0; i < 2; i++) {
			pay.pay();
			lastSms().getSentIntent().send(Activity.RESULT_OK);
			Device.idle();
			assertEquals(1, SmsQueue.Instance().getTaskNum());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		}
		// Two successful pays take one from each channel per pay.
		assertEquals(3, OpCfg.SharedOpCfg().mSmsCfg.mChannelLists.get(0).mLeftNum);
		assertEquals(18, OpCfg.SharedOpCfg().mSmsCfg.mChannelLists.get(1).mLeftNum);
	}

	@Test
	public void failedSendFailsAndKeepsQuotas() throws Exception {
		showPayDlg("1");
		Device.click(R.id.koopay_sure_btn);
		// A generic failure code means the first SMS was not sent.
		lastSms().getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		Device.idle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// Channel 1 keeps its full quota of 20.
		assertEquals(20, OpCfg.SharedOpCfg().mSmsCfg.mChannelLists.get(1).mLeftNum);
	}

	@Test
	public void noSendResultWithin30SecondsFails() throws Exception {
		showPayDlg("1");
		Device.click(R.id.koopay_sure_btn);
		// No sent result is fired, so only the timeout can end the payment; polling for 40 seconds
		// leaves a margin.
		assertTrue(Device.idleUntil(() -> ShadowToast.shownToastCount() > 0, 40));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void greedySplitTakesEachChannelAsQuotaAllows() throws Exception {
		showPayDlg("28");
		// Lowering channel 0's quota to 1 forces the split to use channel 1 for the rest.
		OpCfg.SharedOpCfg().mSmsCfg.mChannelLists.get(0).mLeftNum = 1;
		Device.click(R.id.koopay_sure_btn);
		assertEquals("1066000401", lastSms().getDestinationAddress());
		lastSms().getSentIntent().send(Activity.RESULT_OK);
		Device.idle();
		// 10 = 4 once (its quota) + 2 three times
		assertEquals(3, SmsQueue.Instance().getTaskNum());
		assertEquals(0, OpCfg.SharedOpCfg().mSmsCfg.mChannelLists.get(0).mLeftNum);
		assertEquals(17, OpCfg.SharedOpCfg().mSmsCfg.mChannelLists.get(1).mLeftNum);
	}

	@Test
	public void canPayRules() throws Exception {
		activity = Device.start("46001").get();
		// Point 28 costs 10 and can be paid; point 4 is refused as over 10.
		assertTrue(SmsPay.canPay(activity, item("28")));
		assertFalse("over 10", SmsPay.canPay(activity, item("4")));
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46003");
		assertTrue(SmsPay.canPay(activity, item("1")));
		shadowOf(tm).setSimOperator("46000");
		assertFalse("no channel of this ISP", SmsPay.canPay(activity, item("1")));
		shadowOf(tm).setSimOperator("46001");
		OpCfg.SharedOpCfg().mSmsCfg.mChannelLists.get(1).mLeftNum = 0;
		assertFalse("no quota left", SmsPay.canPay(activity, item("1")));
		// The quota is restored so that only the SIM state can cause the refusal below.
		OpCfg.SharedOpCfg().mSmsCfg.mChannelLists.get(1).mLeftNum = 20;
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse("SIM not ready", SmsPay.canPay(activity, item("1")));
	}

	@Test
	public void createOfSdkThatIsOffFails() throws Exception {
		activity = Device.start("46001").get();
		// Turning the Alipay flag off makes the factory hand back a payment that fails at once
		// with the point id.
		OpCfg.SharedOpCfg().SUPPORT_SDK_TYPE_ALIPY = false;
		final String[] failed = { null };
		new PayFactory(activity).create(PayFactory.PaySdk.PAYTYPE_ALIPY, item("26"), new PayListener() {
			public void onPaySucess(String id, String msg) {
			}

			public void onPayFailed(String id, String msg) {
				failed[0] = id;
			}
		}).pay();
		assertEquals("26", failed[0]);
	}

	@Test
	public void payDlgDismissedWithoutChoiceFails() throws Exception {
		showPayDlg("2");
		// Dismissing the dialog without a choice must still report a failure and upload it.
		Device.dialog().dismiss();
		Device.idle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(Device.uploads("pay").get(0).contains("\"payResult\":\"0\",\"pointInfo\":\"2\""));
	}
}
