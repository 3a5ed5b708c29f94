/*
 * Stand-in for the MM SMS purchase SDK's listener (billing SDK, not rebuilt).
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {

	void onInitFinish(int code);

	@SuppressWarnings("rawtypes")
	void onBillingFinish(int code, HashMap arg1);
}
