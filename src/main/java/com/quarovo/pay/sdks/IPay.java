/*
 * Base of each SDK's payment: the constructor keeps the context, the charge point and the
 * listener, and each subclass's pay() reports through that listener.
 */
package com.quarovo.pay.sdks;

import android.content.Context;

import com.quarovo.pay.logic.ChargingCfg;
import com.quarovo.pay.utils.PayListener;

/**
 * @className IPay
 * @detail 支付基类
 *
 */
public abstract class IPay 
{
	protected Context mContext = null;
	protected ChargingCfg.ChargingItem mChargingItem = null;
	protected PayListener mPayListener = null;

	public IPay(Context context, ChargingCfg.ChargingItem chargingItem, PayListener listener) 
	{
		mContext = context;
		mChargingItem = chargingItem;
		mPayListener = listener;
	}

	public abstract void pay();
}
