/*
 * Used when the chosen SDK can't serve: pay() reports failure at once with the charge point's id
 * and "normal error", and sends nothing.
 */
package com.quarovo.pay.sdks;

import android.content.Context;

import com.quarovo.pay.logic.ChargingCfg;
import com.quarovo.pay.utils.PayListener;

/**
 * @className ErrPay
 * @detail 不支持的支付，直接返回失败
 *
 */
public class ErrPay extends IPay 
{
	public ErrPay(Context context, ChargingCfg.ChargingItem chargingItem, PayListener listener) 
	{
		super(context, chargingItem, listener);
	}

	public void pay() 
	{
		mPayListener.onPayFailed(mChargingItem.mID, "normal error");
	}
}
