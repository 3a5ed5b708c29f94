/*
 * Stand-in for the MM SMS purchase SDK (billing SDK, not rebuilt): every order answers not paid,
 * unless a test's own call of setOrderAnswer sets another code.
 */
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {

	public static final int NOT_PAID = -1;
	private static SMSPurchase sPurchase = null;
	private static int sOrderAnswer = NOT_PAID;

	public static SMSPurchase getInstance() {
		if (sPurchase == null) {
			sPurchase = new SMSPurchase();
		}
		return sPurchase;
	}

	/** For tests only. */
	public static void setOrderAnswer(int code) {
		sOrderAnswer = code;
	}

	/**
	 * Ignores the app id and key, which the real SDK uses for its orders.
	 */
	public void setAppInfo(String appId, String appKey, int flag) {
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(0);
	}

	public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) {
		listener.onBillingFinish(sOrderAnswer, new HashMap<String, String>());
	}
}
