/*
 * Stand-in for the maker's data service: keeps the identity given to Start and writes each login
 * and pay event, with that identity, as one log line (tag "KooDataAdapter").
 */
package koomarket.core;

import android.content.Context;
import android.util.Log;

public class KooDataAdapter {

	private static final String TAG = "KooDataAdapter";
	private static KooDataAdapter sKooDataAdapter = null;
	private String mIdentity = null;

	public static KooDataAdapter SharedKooDataAdapter() {
		if (sKooDataAdapter == null) {
			sKooDataAdapter = new KooDataAdapter();
		}
		return sKooDataAdapter;
	}

	public void Start(Context context, String gameId, String gameVersion, String channelId,
			String imei, String imsi) {
		mIdentity = "game=" + gameId + " version=" + gameVersion + " channel=" + channelId
				+ " imei=" + imei + " imsi=" + imsi;
	}

	public void onLogin(String channelList, String payVersion, String loginType) {
		Log.i(TAG, "login " + mIdentity + " channels=" + channelList + " pay=" + payVersion
				+ " type=" + loginType);
	}

	public void onPay(String payData) {
		Log.i(TAG, "pay " + mIdentity + " " + payData);
	}
}
