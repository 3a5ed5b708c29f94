/*
 * Walks the MM dialogs by clicking their buttons on the 46000 SIM. Device.start leaves the SDK
 * answering not paid, so a test that wants success must change that before confirming. Each flow
 * ends with assertResult: the dialog closed, the expected toast, and exactly one pay upload with
 * the expected fields.
 */
package cn.quarovo.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarovo.pay.MMPPayAdapter;
import com.quarovo.pay.R;

import java.util.Arrays;
import java.util.List;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** MM pay on a China Mobile SIM, the player clicking the kpmm dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MMPayTest {

	private static void pay(String point) throws Exception {
		Device.start("46000");
		MarketLogic.getInstance().marketLogic(point);
		Device.idle();
	}

	private static void assertResult(String toast, String upload) {
		assertFalse(Device.dialog().isShowing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		List<String> uploads = Device.uploads("pay");
		// Exactly one upload shows that the result was reported once.
		assertEquals(1, uploads.size());
		assertTrue(uploads.get(0), uploads.get(0).contains(upload));
	}

	@Test
	public void notPaidShowsFailDialogThenFails() throws Exception {
		pay("1");
		assertEquals(Arrays.asList("您将购买20玉璧，需支付2.0元，是否确认购买？", "是", "否"), Device.screen());
		Device.click(R.id.kpmm_btn_pay_yes);
		// The confirm button starts the order; with the default not-paid answer, the fail layout
		// follows.
		assertEquals(Arrays.asList("300006807228：支付失败，请稍后重试。", "确定"), Device.screen());
		Device.click(R.id.kpmm_btn_fail_yes);
		// The upload's price "2" is the entry's money string, while the dialog shows 2.0.
		assertResult("支付失败", "{\"payResult\":\"0\",\"pointInfo\":\"1\",\"price\":\"2\",\"payUse\":\"MM\",\"payMethod\":\"sms\"}");
	}

	@Test
	public void paidShowsSuccessDialogThenSucceeds() throws Exception {
		pay("9");
		// Set after pay() has run Device.start, whose reset would otherwise restore the not-paid
		// answer.
		SMSPurchase.setOrderAnswer(1001);
		Device.click(R.id.kpmm_btn_pay_yes);
		assertEquals(Arrays.asList("支付成功！", "确定"), Device.screen());
		Device.click(R.id.kpmm_btn_success_yes);
		assertResult("支付成功", "\"payResult\":\"1\",\"pointInfo\":\"9\"");
	}

	@Test
	public void noShowsCancelDialogWhoseBackReturnsAndYesCancels() throws Exception {
		pay("24");
		Device.click(R.id.kpmm_btn_pay_no);
		assertEquals(Arrays.asList("确定取消本次购买吗？", "返回", "确定"), Device.screen());
		// Back returns to the confirm layout instead of ending the purchase.
		Device.click(R.id.kpmm_btn_cancel_back);
		assertEquals("您将购买超值礼包，需支付2.0元，是否确认购买？", Device.screen().get(0));
		Device.click(R.id.kpmm_btn_pay_no);
		Device.click(R.id.kpmm_btn_cancel_yes);
		assertResult("支付取消", "\"payResult\":\"0\",\"pointInfo\":\"24\"");
	}

	@Test
	public void everyMmEntryCostsWhatGetMoneyGives() {
		for (MMPPayAdapter.MMPPayInfoArgs args : InfoArgs.mmInfoArgs) {
			// The message names the failing point id.
			assertEquals(args.pointId, InfoArgs.getMoney(args.pointId), Integer.parseInt(args.money));
		}
	}
}
