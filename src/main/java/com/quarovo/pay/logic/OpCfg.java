/*
 * Lazily created shared pay config. loadLocal parses koopay_cfg.json into the public fields,
 * preferring the copy in app storage over the packaged asset, so values written by saveLocal win
 * on the next load. saveLocal writes the SMS quotas back into the parsed JSON and stores the whole
 * document, so it needs a successful loadLocal first.
 */
package com.quarovo.pay.logic;

import android.content.Context;

import com.quarovo.pay.utils.KLog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

import kooframework.core.KooSysInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @className OpCfg
 * @detail 支付配置：游戏名、开启的支付SDK、计费点和短信通道。
 * 读取应用文件中保存的配置，没有时读取assets中的配置。
 *
 */
public class OpCfg 
{
	private static final String TAG = OpCfg.class.getSimpleName();
	private static final String CFG_NAME = "koopay_cfg.json";
	/**
	 * Cleared by reflection in Device.reset, so each test run starts from a fresh config.
	 */
	private static OpCfg sOpCfg = null;

	public boolean SUPPORT_SDK_TYPE_KOOSMS = false;
	public boolean SUPPORT_SDK_TYPE_ALIPY = false;
	public String mGameName = null;
	public String mGameVersion = null;
	public String mChannelID = null;
	public ChargingCfg mChargingCfg = new ChargingCfg();
	public SmsCfg mSmsCfg = new SmsCfg();
	private JSONObject mJson = null;

	public static OpCfg SharedOpCfg()
	{
		if (sOpCfg == null)
		{
			sOpCfg = new OpCfg();
		}
		return sOpCfg;
	}

	/**
	 * @detail 读取配置
	 *
	 * @param context
	 */
	public void loadLocal(Context context)
	{
		mGameVersion = KooSysInfo.GameVersion(context);
		mChannelID = KooSysInfo.GetChannelID(context, "TD_CHANNEL_ID");
		try
		{
			// In the code shown, only saveLocal writes the app-storage file, so before any save
			// the asset is read.
			InputStream is = context.getFileStreamPath(CFG_NAME).exists() 
					? context.openFileInput(CFG_NAME) : context.getAssets().open(CFG_NAME);
			try
			{
				// The \A delimiter makes the whole stream one token, so next() returns the entire
				// file.
				mJson = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
			}
			finally
			{
				is.close();
			}
			mGameName = mJson.getString("gameName");
			SUPPORT_SDK_TYPE_KOOSMS = mJson.getBoolean("sms");
			SUPPORT_SDK_TYPE_ALIPY = mJson.getBoolean("alipay");

			// The lists are cleared before refilling, so a reload replaces entries instead of
			// appending duplicates.
			mChargingCfg.mChargingItems.clear();
			JSONArray items = mJson.getJSONArray("charging");
			for (int i = 0; i < items.length(); ++i)
			{
				JSONObject item = items.getJSONObject(i);
				ChargingCfg.ChargingItem ci = new ChargingCfg.ChargingItem();
				ci.mID = item.getString("id");
				ci.mMoney = item.getInt("money");
				ci.mContentPrimary = item.getString("primary");
				ci.mContentSecondary = item.optString("secondary");
				mChargingCfg.mChargingItems.add(ci);
			}

			mSmsCfg.mChannelLists.clear();
			JSONArray channels = mJson.getJSONArray("smsChannels");
			for (int i = 0; i < channels.length(); ++i)
			{
				JSONObject channel = channels.getJSONObject(i);
				SmsCfg.ChannelListItem cli = new SmsCfg.ChannelListItem();
				cli.mIsp = channel.getString("isp");
				cli.mMoney = channel.getInt("money");
				cli.mLeftNum = channel.getInt("leftNum");
				cli.mAddr = channel.getString("addr");
				cli.mContent = channel.getString("content");
				cli.mExtend = channel.getString("extend");
				mSmsCfg.mChannelLists.add(cli);
			}
		}
		catch (Exception e)
		{
			// A missing key or a bad value stops parsing here; fields already read keep their new
			// values and the rest keep their old ones.
			KLog.e(TAG, "loadLocal error:" + e.getMessage());
		}
	}

	/**
	 * @detail 保存配置（含短信通道剩余条数）到应用文件
	 *
	 * @param context
	 */
	public void saveLocal(Context context)
	{
		try
		{
			JSONArray channels = mJson.getJSONArray("smsChannels");
			for (int i = 0; i < channels.length(); ++i)
			{
				// Quotas are matched by index, so mChannelLists must keep the JSON array's order
				// and length.
				channels.getJSONObject(i).put("leftNum", mSmsCfg.mChannelLists.get(i).mLeftNum);
			}
			FileOutputStream fos = context.openFileOutput(CFG_NAME, Context.MODE_PRIVATE);
			try
			{
				fos.write(mJson.toString().getBytes("UTF-8"));
			}
			finally
			{
				fos.close();
			}
		}
		catch (Exception e)
		{
			KLog.e(TAG, "saveLocal error:" + e.getMessage());
		}
	}
}
