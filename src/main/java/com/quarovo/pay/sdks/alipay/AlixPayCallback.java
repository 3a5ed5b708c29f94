/*
 * One Alipay outcome: the trade number on success, else an error code and message.
 */
package com.quarovo.pay.sdks.alipay;

/**
 * @className AlixPayCallback
 * @detail 支付宝支付结果回调
 *
 */
public interface AlixPayCallback 
{
	void onSuccess(String trade_no);

	void onFail(int errorCode, String errorMessage);
}
