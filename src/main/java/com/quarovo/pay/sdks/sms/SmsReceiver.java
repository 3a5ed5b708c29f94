/*
 * Shared receiver for the "com.quarovo.SEND_SMS" broadcast. Each SmsPay registers under its UUID,
 * and a send result carrying that UUID is delivered to it once and then forgotten.
 */
package com.quarovo.pay.sdks.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * @className SmsReceiver
 * @detail 接收第一条短信的发送结果，按UUID交给对应的SmsPay
 *
 */
public class SmsReceiver extends BroadcastReceiver 
{
	private static SmsReceiver sSmsReceiver = null;
	/**
	 * Pending pays keyed by UUID; an entry leaves the map when its result arrives.
	 */
	private Map<String, SmsPay> mSmsPays = new HashMap<String, SmsPay>();

	public static SmsReceiver Instance()
	{
		if (sSmsReceiver == null)
		{
			sSmsReceiver = new SmsReceiver();
		}
		return sSmsReceiver;
	}

	public void register(Context context)
	{
		context.registerReceiver(this, new IntentFilter("com.quarovo.SEND_SMS"));
	}

	public void unregister(Context context)
	{
		context.unregisterReceiver(this);
	}

	public void addSmsPay(SmsPay pay)
	{
		mSmsPays.put(pay.getUUID(), pay);
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		handleSendSms(context, intent);
	}

	/**
	 * @detail 发送结果：SmsPay.SUCESS有值时取它，否则看广播的结果码。每个支付只处理一次。
	 */
	public void handleSendSms(Context context, Intent intent)
	{
		// Example: an intent whose SmsPay.SUCESS extra is false fails even when the result code is
		// RESULT_OK.
		boolean isSucess = intent.hasExtra(SmsPay.SUCESS) 
				? intent.getBooleanExtra(SmsPay.SUCESS, false) 
				: getResultCode() == Activity.RESULT_OK;
		// Removing instead of reading means a repeated broadcast for the same UUID finds nothing.
		SmsPay pay = mSmsPays.remove(intent.getStringExtra(SmsPay.UUID));
		if (pay != null)
		{
			pay.handleLeftSms(isSucess);
		}
	}
}
