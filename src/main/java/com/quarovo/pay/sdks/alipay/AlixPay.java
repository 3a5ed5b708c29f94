/*
 * Runs an Alipay payment in two stages. pay posts subject, body and total_fee to the pay server;
 * on an HTTP success the response body is used as the order string for PayTask. PayTask runs on a
 * new thread, and its result string is posted to mHandler, which parses the status and memo. Every
 * outcome ends in sendMessage, which forwards to the AlixPayCallback stored by the latest pay
 * call. mbPaying allows only one PayTask at a time, and mContext must be an Activity.
 */
package com.quarovo.pay.sdks.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.quarovo.pay.R;

import java.util.ArrayList;
import java.util.List;

import kooframework.core.KooHttpAsyn;
import kooframework.core.KooSysInfo;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * @className AlixPay
 * @detail 支付宝支付核心
 * 
 */
public class AlixPay {
	static String TAG = AlixPay.class.getSimpleName();

	public static final String mPayUrl = "http://payserver.example/payback/servlet/RSATrade";
	public static final int MSG_ALIPAY_PAY_SUCCEED = 102;
	public static final int MSG_ALIPAY_PAY_FAILED = 103;

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs AlixPay, and
	 * parsing runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;

				switch (msg.what) {
				// This case has no break and falls into default, which only breaks.
				case ALIPAY_RESULT: {
					try 
					{
						String tradeStatus = "resultStatus={";
						String memo = "};memo={";
						String result = "};result={";

						// Example: for "resultStatus={9000};memo={ok};result={...}", tradeStatus
						// is "9000" and memo is "ok". A missing marker makes indexOf return -1, so
						// substring throws and the catch below reports failure.
						int subStart = strRet.indexOf(tradeStatus) + tradeStatus.length();
						int subEnd = strRet.indexOf(memo);
						tradeStatus = strRet.substring(subStart, subEnd);

						subStart = subEnd + memo.length();
						subEnd = strRet.indexOf(result);
						memo = strRet.substring(subStart, subEnd);

						// Both 9000 and 8000 count as success, and the memo is passed on as
						// trade_no.
						if ("9000".equals(tradeStatus) || "8000".equals(tradeStatus))
						{
							AlixPay.this.sendMessage(MSG_ALIPAY_PAY_SUCCEED, memo);
						} 
						else 
						{
							Log.e(TAG, "Alipay failed! Status:" + tradeStatus + " memo:" + memo );
							AlixPay.this.sendMessage(MSG_ALIPAY_PAY_FAILED, tradeStatus);
						}
						
					} 
					catch (Exception e) 
					{
						Log.e(TAG, "" + e.getMessage());
						AlixPay.this.sendMessage(MSG_ALIPAY_PAY_FAILED, mContext.getString(R.string.koopay_alipay_anomaly));
					}
				}

				default:
					break;
				}

				super.handleMessage(msg);
			} 
			catch (Exception e) 
			{
				Log.e(TAG, "" + e.getMessage());						
				AlixPay.this.sendMessage(MSG_ALIPAY_PAY_FAILED, "");
			}
		};
	};

	public static final int ALIPAY_RESULT = 200;

	private AlixPayCallback mCallback;

	/**
	 * Does nothing when no callback is set, and ignores any result other than the two MSG_ALIPAY
	 * codes. onFail receives the code 103 itself.
	 */
	public void sendMessage(int result, String trade_no) 
	{
		if (mCallback != null) 
		{
			if (result == MSG_ALIPAY_PAY_SUCCEED) 
			{
				mCallback.onSuccess(trade_no);
			} 
			else if(result == MSG_ALIPAY_PAY_FAILED)
			{
				mCallback.onFail(result, trade_no);
			}
		}
	}

	public Context mContext;

	public Context getContext() 
	{
		return mContext;
	}

	public AlixPay(Context context) 
	{
		mContext = context;
	}

	private KooHttpAsyn.HttpListener httpListener = new KooHttpAsyn.HttpListener() 
	{
		public void onSucess(String url, String msg) 
		{			
			// False means a PayTask is already running, which is reported as a conflict.
			boolean bRet = ali_Pay(msg);
			if (!bRet) 
			{
				sendMessage(MSG_ALIPAY_PAY_FAILED, mContext.getString(R.string.koopay_alipay_conflict));
			}
		}

		public void onFailed(String url, int errcode, String msg) 
		{
			sendMessage(MSG_ALIPAY_PAY_FAILED, mContext.getString(R.string.koopay_alipay_failure));
		}
	};

	public void pay(String subject, String body, String total_fee, AlixPayCallback callback) 
	{
		mCallback = callback;
				
		// With no network, failure is reported at once from inside pay and no request is made.
		if(!KooSysInfo.isConnectingToInternet(mContext))
		{
			sendMessage(MSG_ALIPAY_PAY_FAILED, mContext.getString(R.string.koopay_alipay_not_internet));
		}
		else
		{
			KooHttpAsyn http = new KooHttpAsyn(mPayUrl, "POST", httpListener);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("subject", subject));
			params.add(new BasicNameValuePair("body", body));
			params.add(new BasicNameValuePair("total_fee", total_fee));
			try {
				http.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			} catch (Exception e) {
				sendMessage(MSG_ALIPAY_PAY_FAILED, mContext.getString(R.string.koopay_alipay_failure));
			}	
			
			http.start();
		}
	}

	/**
	 * True from launching a PayTask until its result arrives, so a second overlapping payment is
	 * refused.
	 */
	boolean mbPaying = false;

	private boolean ali_Pay(String orderInfo) 
	{
		if (mbPaying) 
		{
			return false;
		}

		mbPaying = true;
		Runnable payRunnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				// PayTask needs an Activity and blocks until the user finishes, which is why it
				// runs off the handler's thread.
				PayTask alipay = new PayTask((Activity) mContext);
				String result = alipay.pay(orderInfo);
				// Cleared before posting the result, so a new payment may begin while this result
				// is still being parsed.
				mbPaying = false;
				
				Message msg = mHandler.obtainMessage();
				msg.what = ALIPAY_RESULT;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		new Thread(payRunnable).start();

		return true;
	}
}
