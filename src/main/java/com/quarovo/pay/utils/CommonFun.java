/*
 * Appends order details to an SMS text after a colon: either the current time in milliseconds, or
 * the game and channel ids, optionally followed by the point id.
 */
package com.quarovo.pay.utils;

import android.content.Context;

import kooframework.core.KooSysInfo;

/**
 * @className CommonFun
 * @detail 短信内容加上订单信息
 *
 */
public class CommonFun 
{
	/**
	 * @detail 加上本次支付的订单号
	 */
	public static String formatOrderInfo1(String msg)
	{
		return msg + ":" + System.currentTimeMillis();
	}

	/**
	 * @detail 加上游戏ID和渠道ID
	 */
	public static String formatOrderInfo2(Context context, String msg)
	{
		return msg + ":" + KooSysInfo.GetGameID(context, "GAME_ID") 
				+ "," + KooSysInfo.GetChannelID(context, "TD_CHANNEL_ID");
	}

	/**
	 * @detail 加上游戏ID、渠道ID和计费点ID
	 */
	public static String formatOrderInfo3(Context context, String msg, String pointId)
	{
		// Example: msg "A" gives "A:g,c,p" for game id g, channel id c and point id p.
		return formatOrderInfo2(context, msg) + "," + pointId;
	}
}
