/*
 * Runs Alipay against the local pay server, which starts once for the class.
 * PayTask.setResultStatus fixes the status the SDK will return. The flow tests go through
 * MarketLogic and the pay dialog, while the rest call AlixPay directly and read its callback
 * through result. Payments finish on background threads, so each wait polls the main looper with a
 * time limit.
 */
package cn.quarovo.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.quarovo.pay.R;
import com.quarovo.pay.sdks.alipay.AlixPay;
import com.quarovo.pay.sdks.alipay.AlixPayCallback;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import payserver.PayServer;

/** Alipay through the pay-server stand-in, on a SIM that SMS can't serve. */
@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PayServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static void chooseAlipay(String status) throws Exception {
		// Device.start resets the singletons and the SDK answers, so the status must be set after
		// it.
		Device.start("46020");
		PayTask.setResultStatus(status);
		MarketLogic.getInstance().marketLogic("26");
		Device.idle();
		assertEquals(Arrays.asList("示例游戏", "购买至尊礼包 30元", "使用支付宝支付", "确认支付"), Device.screen());
		Device.click(R.id.koopay_sure_btn);
		// The toast marks the end of the flow; up to 10 seconds are allowed for the server round
		// trip.
		assertTrue(Device.idleUntil(() -> ShadowToast.shownToastCount() > 0, 10));
	}

	@Test
	public void notPaidPostsTheOrderThenFails() throws Exception {
		// Cleared so that the order checked below is the one this payment posted.
		PayServer.lastOrder = null;
		chooseAlipay("6001");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		String order = PayServer.lastOrder;
		assertTrue(order, order.contains("subject=\"购买:至尊礼包_需支付:30元_示例游戏_1.0.0_20001\""));
		assertTrue(order, order.contains("body=\"20001\"&total_fee=\"30\""));
		String upload = Device.uploads("pay").get(0);
		assertTrue(upload, upload.contains("\"payResult\":\"0\",\"pointInfo\":\"26\",\"price\":\"30\",\"payUse\":\"PAYTYPE_ALIPY\",\"payMethod\":\"alipay\""));
	}

	@Test
	public void status9000Succeeds() throws Exception {
		chooseAlipay("9000");
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Atomic because the callback may run off the test thread.
	 */
	private final AtomicReference<String> result = new AtomicReference<String>();
	private final AlixPayCallback callback = new AlixPayCallback() {
		public void onSuccess(String trade_no) {
			result.set("paid");
		}

		public void onFail(int errorCode, String errorMessage) {
			result.set(errorMessage);
		}
	};

	/** Pays through AlixPay itself and returns what its callback got. */
	private String alixPay(AlixPay pay) throws Exception {
		// Reset first, so the wait below ends only on this payment's answer.
		result.set(null);
		pay.pay("subject", "body", "2", callback);
		Device.idleUntil(() -> result.get() != null, 15);
		return result.get();
	}

	@Test
	public void resultRules() throws Exception {
		AlixPay pay = new AlixPay(Device.start("46020").get());
		PayTask.setResultStatus("8000");
		assertEquals("paid", alixPay(pay));

		result.set(null);
		// The private handler is reached by reflection to feed it an ALIPAY_RESULT whose object is
		// not an SDK result.
		Field handler = AlixPay.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		((Handler) handler.get(pay)).obtainMessage(AlixPay.ALIPAY_RESULT, "no result").sendToTarget();
		Device.idle();
		assertEquals("支付结果异常", result.get());
	}

	@Test
	public void noNetworkOrNoServerFails() throws Exception {
		Activity activity = Device.start("46020").get();
		Device.setNetwork(false);
		assertEquals("网络未连接，请检查网络", alixPay(new AlixPay(activity)));

		Device.setNetwork(true);
		String port = System.getProperty("http.proxyPort");
		// Port 0 picks a free port, which is closed when the block ends, so nothing listens on it.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			assertEquals("连接支付服务器失败", alixPay(new AlixPay(activity)));
		} finally {
			// Restored so that later tests reach the pay server again.
			System.setProperty("http.proxyPort", port);
		}
	}
}
