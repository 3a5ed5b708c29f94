/*
 * Wraps the SMSPurchase SDK: the constructor registers the app and initialises the SDK with a
 * listener, and Pay places an SMS order. The listener turns each billing result into
 * adapter.payCallback, with 1 for success and 0 for any other code.
 */
package com.quarovo.pay.sdk;

import android.content.Context;
import android.util.Log;

import com.quarovo.pay.MMPPayAdapter;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class MMSDKPay {
	private Context context;
	private MMPPayAdapter adapter;
	private SMSPurchase purchase;

	private class IAPListener implements OnSMSPurchaseListener {
		public void onInitFinish(int code) {

		}

		@SuppressWarnings("rawtypes")
		public void onBillingFinish(int code, HashMap arg1) {
			// 1001 and 1214 are the SDK's success codes
			if (code == 1001
					|| code == 1214) {
				adapter.payCallback(1);
			} else {
				adapter.payCallback(0);
				Log.e(TAG, "支付失败 :错误代码-> " + code );				
			}
		}
	}
	public MMSDKPay(Context context, MMPPayAdapter adapter, String appId,
			String appKey) {
		this.context = context;
		this.adapter = adapter;
		purchase = SMSPurchase.getInstance();		
		try {
			// Any exception from setup is only printed and swallowed, so the object is still
			// constructed and Pay can be called afterwards.
			purchase.setAppInfo(appId, appId, 1);
			purchase.smsInit(context, new IAPListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Pay(MMPPayAdapter.MMPPayInfoArgs infoArgs) {
		// A fresh listener is created per order, so results carry no per-order state beyond the
		// adapter they report to.
		purchase.smsOrder(context, infoArgs.payId, new IAPListener());
	}
	
	private static final String TAG = MMSDKPay.class.getSimpleName();
}
