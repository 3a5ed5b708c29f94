/*
 * Stand-in for Alipay's PayTask (billing SDK, not rebuilt): every pay answers not paid (6001),
 * unless a test's own call of setResultStatus sets another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String sResultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only. */
	public static void setResultStatus(String status) {
		sResultStatus = status;
	}

	public String pay(String orderInfo) {
		// Unlike the real SDK, this shows no pay screen.
		return "resultStatus={" + sResultStatus + "};memo={};result={" + orderInfo + "}";
	}
}
