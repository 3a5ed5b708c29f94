/*
 * Decides the windowSwitch flag from a remote config, which is true by default and false only when
 * the config's type.windows is "0". When online, it POSTs form fields for gameId, channelId,
 * version and platform asynchronously, then parses the reply and caches it in a private file. When
 * offline, it parses that cached file instead. Because the request is asynchronous, the flag can
 * change after getWindowSwitch returns, and a failed request leaves the flag unchanged. Small
 * helpers also decode Base64, join JSON values as key=value pairs, and build an order string.
 */
package com.quarovo.pay;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kooframework.core.KooHttpAsyn;
import kooframework.core.KooSysInfo;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchUtils {
	private static final String TAG = SwitchUtils.class.getSimpleName();
	/**
	 * Name of the file in the app's private storage that caches the last successful reply.
	 */
	private static final String mCfgName = "kpmm.cfg";
	
	private static String mDlgUrl = "http://config.example:9003/SwitchConfigCheck/SwitchConfig";	

	/**
	 * Only parseJson changes this flag, and it only ever lowers it to false.
	 */
	protected boolean windowSwitch = true;

	private Context mContext;

	protected SwitchUtils(Context context) {
		mContext = context;
	}

	protected void getWindowSwitch() {
		// When online, the cache is not read at all, so if the request fails the flag keeps its
		// current value.
		if (KooSysInfo.isConnectingToInternet(mContext)) {
			KooHttpAsyn postUtil = new KooHttpAsyn(mDlgUrl, "POST", new KooHttpAsyn.HttpListener() {
						@Override
						public void onSucess(String tag, String msg) {
							// The reply is cached even when parsing fails, because parseJson
							// catches its own JSONException.
							parseJson(msg);
							saveLocal(msg);
						}

						@Override
						public void onFailed(String tag, int errcode, String msg) {

						}
					});
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("gameId", KooSysInfo.GetGameID(mContext, "GAME_ID")));
				nameValuePairs.add(new BasicNameValuePair("channelId", KooSysInfo.GetChannelID(mContext, "TD_CHANNEL_ID")));
				nameValuePairs.add(new BasicNameValuePair("version", KooSysInfo.GetVersion(mContext)));
				nameValuePairs.add(new BasicNameValuePair("platform", "android"));
				// If building the entity or starting the request throws, the exception is logged
				// and the cache is not used as a fallback.
				postUtil.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				postUtil.start();
			} catch (Exception jse) {
				Log.e(TAG, "Init() error:" + jse.getMessage());
			}
		}else{
			loadCfgData();
		}
	}
	
	private void parseJson(String msg){
		Log.i(TAG, "httpListener:msg = " + msg);
		JSONObject json;
		try {
			json = new JSONObject(msg);
			// The config is expected in the form {"type":{"windows":"0"}}. A value such as "1"
			// keeps the flag true, and a missing key is logged and changes nothing.
			JSONObject alertJson = json.getJSONObject("type");
			String alertValue = alertJson.getString("windows");
			if("0".equals(alertValue)){   			
				windowSwitch = false;
			}
		} catch (JSONException e) {
			Log.e(TAG, "httpListener:" + e.getMessage());
		}
	}
	
	private void loadCfgData() {
		InputStream is = null;
		try {
			is = mContext.openFileInput(mCfgName);
			if (is != null) {
				// The whole file is read in one call, using available() as its size; an empty file
				// skips parsing. A missing file throws and is only logged.
				int length = is.available();
				if (length > 0) {               
					byte[] buffer = new byte[length];       
					is.read(buffer);       
					String msg = new String(buffer,"utf-8");
					Log.i(TAG, "loadCfgData = " + msg);
					parseJson(msg);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		} finally {
			closeStream(is);
		}
	}
	
	public void saveLocal(String msg) {
		Log.i(TAG, "saveLocal msg = " + msg);
		FileOutputStream fos = null; 
		try {
			// MODE_PRIVATE replaces any earlier cached reply.
			fos = mContext.openFileOutput(mCfgName, Context.MODE_PRIVATE);
			byte[] bytes = msg.getBytes("utf-8");
			fos.write(bytes);
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		} finally {
			closeStream(fos);
		}
	}
	
	/**
	 * Errors on close are printed, not rethrown, so callers in finally blocks are not interrupted.
	 */
	private void closeStream(Closeable cab) {
		if (cab != null) {
			try {
				cab.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected String getFromBASE64(String s) {
		String string = null;
		// Returns null when s is null or when decoding throws.
		if (s != null) {
			Base64Decoder decoder = new Base64Decoder(null);
			try {
				String data = decoder.decode(s);
				Log.v(TAG, "getFromBASE64:" + data);
				string = new String(data);
			} catch (Exception e) {
			}
		}
		return string;
	}

	/**
	 * Looks up each key in values and joins the pairs with "&", without URL-encoding. For example,
	 * keys {"a","b"} with values 1 and "x" give "a=1&b=x". No keys give "", and a missing key
	 * throws JSONException to the caller.
	 */
	protected String Formatdata(String[] keys, JSONObject values) throws JSONException {
		String result = "";
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			String value = values.getString(key);
			if (i == keys.length - 1) {
				result = String.format("%s%s=%s", result, key, value);
			} else {
				result = String.format("%s%s=%s&", result, key, value);
			}
		}
		Log.v(TAG, "Formatdata:" + result);
		return result;
	}

	/**
	 * Fills a fixed skeleton of separators with only the game and channel ids; ids G and C give
	 * "::G,,,,C,,,,,::".
	 */
	protected String formatOrderInfo4() {
		StringBuilder orderInfo = new StringBuilder();
		orderInfo.append(":");

		orderInfo.append(":");

		orderInfo.append(KooSysInfo.GetGameID(mContext, "GAME_ID"));
		orderInfo.append(",");

		orderInfo.append(",");

		orderInfo.append(",");

		orderInfo.append(",");

		orderInfo.append(KooSysInfo.GetChannelID(mContext, "TD_CHANNEL_ID"));
		orderInfo.append(",");

		orderInfo.append(",");

		orderInfo.append(",");

		orderInfo.append(",");

		orderInfo.append(",");

		orderInfo.append(":");

		orderInfo.append(":");

		String order = orderInfo.toString();
		if ((order != null) && (order.length() > 16)) {
			order.substring(16);
		}

		// The whole built string is returned.
		return orderInfo.toString();
	}
}
