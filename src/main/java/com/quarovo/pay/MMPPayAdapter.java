/*
 * Drives one MM purchase through a chain of layouts on a single KooDialog. Pay picks the matching
 * entry of the info args and shows the confirm layout. The dialog's buttons post messages to
 * mHandler, which swaps layouts, starts the SDK order from the wait layout and, on the final
 * button, reports to the listener. MMSDKPay answers through payCallback, which also goes through
 * mHandler, so every layout change runs on the handler's thread. Start must run before Pay, since
 * it sets the context, the args and the SDK.
 */
package com.quarovo.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quarovo.pay.sdk.MMSDKPay;
import com.quarovo.pay.ui.KooDialog;

import koomarket.core.pay.PayBase;
import koomarket.core.pay.PayCallBackListener;

/**
 * MM pay adapter: shows the kpmm dialogs of a pay point, orders through MMSDKPay and reports the
 * result through PayCallBackListener, 1 for success and 0 for failure and cancel.
 */
public class MMPPayAdapter extends PayBase {

	private static final String SDK_NAME = "MM";

	public static class MMPPayInfoArgs {
		public String pointId;
		public String money;
		public String payId;
		public String productName;

		public MMPPayInfoArgs(String pointId, String money, String payId, String productName) {
			this.pointId = pointId;
			this.money = money;
			this.payId = payId;
			this.productName = productName;
		}
	}

	private String mAppId;
	private String mAppKey;
	private Context mContext;
	private Object[] mInfoArgs;
	private PayCallBackListener mCallBack;
	private MMSDKPay mSdkPay;
	private MMPPayInfoArgs mCurArgs;
	private KooDialog mDialog;

	/**
	 * Only appId and appKey are kept; Start passes them to MMSDKPay.
	 */
	public MMPPayAdapter(String appId, String appKey, String version, String channelKey,
			String partnerId, String flag) {
		mAppId = appId;
		mAppKey = appKey;
	}

	@Override
	public void Start(Context context, Object[] infoArgs, PayCallBackListener callBack) {
		mContext = context;
		mInfoArgs = infoArgs;
		mCallBack = callBack;
		mSdkPay = new MMSDKPay(context, this, mAppId, mAppKey);
	}

	@Override
	public void Pay(String pointId) {
		// Every info arg is cast to MMPPayInfoArgs; with no match, mCurArgs keeps its previous
		// value.
		for (Object arg : mInfoArgs) {
			if (((MMPPayInfoArgs) arg).pointId.equals(pointId)) {
				mCurArgs = (MMPPayInfoArgs) arg;
				break;
			}
		}
		mDialog = new KooDialog(mContext, mHandler, mCurArgs);
		showDialog(R.layout.kpmm_pay_dlg);
	}

	/** The SDK's result, from any thread: 1 paid, else not paid. */
	public void payCallback(int result) {
		mHandler.sendEmptyMessage(result == 1 ? KooDialog.SHOW_SUCCESS_DIALOG : KooDialog.SHOW_FAILED_DIALOG);
	}

	/**
	 * One KooDialog is reused: the showing layout is closed before the new one is built and shown.
	 */
	private void showDialog(int layoutID) {
		mDialog.close();
		mDialog.initViews(layoutID).show();
	}

	private void finish(int result, String msg) {
		mDialog.close();
		mCallBack.HandlePayResult(SDK_NAME, mCurArgs.money, result, msg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KooDialog.SHOW_WAIT_DIALOG:
				showDialog(R.layout.kpmm_wait_dlg);
				// The order starts only after the wait layout is up; its result arrives later
				// through payCallback.
				mSdkPay.Pay(mCurArgs);
				break;
			case KooDialog.SHOW_CANCEL_DIALOG:
				showDialog(R.layout.kpmm_cancel_dlg);
				break;
			case KooDialog.SHOW_PAY_DIALOG:
				showDialog(R.layout.kpmm_pay_dlg);
				break;
			case KooDialog.SHOW_SUCCESS_DIALOG:
				KooDialog.waitDlgShowing = false;
				showDialog(R.layout.kpmm_paysuccess_dlg);
				break;
			case KooDialog.SHOW_FAILED_DIALOG:
				KooDialog.waitDlgShowing = false;
				showDialog(R.layout.kpmm_payfail_dlg);
				break;
			case KooDialog.PAY_SUCCESS:
				finish(1, "支付成功");
				break;
			case KooDialog.PAY_FAILED:
				finish(0, "支付失败");
				break;
			case KooDialog.PAY_CANCEL:
				finish(0, "支付取消");
				break;
			default:
				break;
			}
		}
	};
}
