/*
 * Thin wrappers that pass verbose and error lines straight to android.util.Log.
 */
package com.quarovo.pay.utils;

import android.util.Log;

/**
 * @className KLog
 * @detail 日志
 *
 */
public class KLog 
{
	public static void v(String tag, String msg)
	{
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}
}
