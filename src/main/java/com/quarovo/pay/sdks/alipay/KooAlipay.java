/*
 * Adapts AlixPay to IPay for one charging item. pay builds a descriptive subject, sends the
 * channel ID as the body and the item's money as the total fee. AlixPay callbacks are re-posted to
 * this class's Handler, so PayListener is told about success or failure, keyed by the item ID, on
 * the Handler's thread.
 */
package com.quarovo.pay.sdks.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quarovo.pay.R;
import com.quarovo.pay.logic.ChargingCfg;
import com.quarovo.pay.logic.OpCfg;
import com.quarovo.pay.sdks.IPay;
import com.quarovo.pay.utils.PayListener;

/**
 * @className KooAlipay
 * @detail 支付宝支付
 * 
 */
public class KooAlipay extends IPay 
{
	private AlixPay mPay = null;

	private static final int MSG_TYPE_ERROR 		= 0;
	private static final int MSG_TYPE_SUCESS 		= 1;

	public KooAlipay(Context context, ChargingCfg.ChargingItem chargingItem, PayListener listener) 
	{
		super(context, chargingItem, listener);
		mPay = new AlixPay(context);
	}

	public void pay() 
	{
		AlixPayCallback callback = new AlixPayCallback() 
		{
			public void onSuccess(String trade_no) 
			{
				mHandler.sendEmptyMessage(MSG_TYPE_SUCESS);
			}

			public void onFail(int errorCode, String errorMessage) 
			{
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_TYPE_ERROR;
				msg.obj = errorMessage;

				mHandler.sendMessage(msg);
			}
		};

		// The subject is "<buy>:<content>_<need pay>:<money><RMB>_<game>_<version>_<channel>". For
		// an mMoney of 6, total_fee is the string "6".
		mPay.pay(mContext.getString(R.string.koopay_alipay_buy) + ":" + mChargingItem.mContentPrimary 
				+ "_" + mContext.getString(R.string.koopay_alipay_need_pay) + ":"
				+ mChargingItem.mMoney + mContext.getString(R.string.koopay_alipay_RMB) 
				+ "_" + OpCfg.SharedOpCfg().mGameName + "_" + OpCfg.SharedOpCfg().mGameVersion
				+ "_" + OpCfg.SharedOpCfg().mChannelID,
				OpCfg.SharedOpCfg().mChannelID,
				mChargingItem.mMoney + "", 
				callback);
	}

	/**
	 * Bound to the thread that constructs KooAlipay. The trade number is dropped, and success
	 * always reports "ok".
	 */
	private Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{			
			switch(msg.what)
			{
    			case MSG_TYPE_ERROR:
    				mPayListener.onPayFailed(mChargingItem.mID, (String) msg.obj);
    				break;
    				
    			case MSG_TYPE_SUCESS:
    				mPayListener.onPaySucess(mChargingItem.mID, "ok");
    				break;
			}
		}
	};
}
