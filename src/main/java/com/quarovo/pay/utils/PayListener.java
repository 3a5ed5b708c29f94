/*
 * One pay result; each call carries the charge point id and a message.
 */
package com.quarovo.pay.utils;

/**
 * @className PayListener
 * @detail 支付结果回调
 *
 */
public interface PayListener 
{
	void onPaySucess(String id, String msg);

	void onPayFailed(String id, String msg);
}
