/*
 * Stand-in for the maker's KooSysInfo library class: reads the device (SIM, network) and the app
 * (manifest meta-data, version) through the Android APIs, with only the members this project calls.
 */
package kooframework.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class KooSysInfo {

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** "ChinaMobile", "ChinaUnicom" or "ChinaTelecom" by the SIM operator; null for any other. */
	public static String getISP(Context context) {
		String op = telephony(context).getSimOperator();
		if ("46000".equals(op) || "46002".equals(op) || "46007".equals(op)) {
			return "ChinaMobile";
		}
		if ("46001".equals(op) || "46006".equals(op)) {
			return "ChinaUnicom";
		}
		if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op)) {
			return "ChinaTelecom";
		}
		return null;
	}

	public static String getIMEI(Context context) {
		return telephony(context).getDeviceId();
	}

	public static String getIMSI(Context context) {
		return telephony(context).getSubscriberId();
	}

	public static boolean checkSimReady(Context context) {
		return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The application meta-data value as text, a numeric value included; null when absent. */
	public static String GetMetaDataString(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String GetChannelID(Context context, String key) {
		return GetMetaDataString(context, key);
	}

	public static String GetGameID(Context context, String key) {
		return GetMetaDataString(context, key);
	}

	public static String GameVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
