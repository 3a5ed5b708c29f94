/*
 * Pay entry point for the SMS and Alipay SDKs. Init loads the config and creates the PayFactory,
 * which pay and onDestroy use, so Init must run first. pay looks up the charge point and shows
 * PayDlg. Once an SDK is chosen, pay builds that SDK's payment through the factory and turns its
 * listener calls into KooPayCallBack results.
 */
package com.quarovo.pay.export;

import android.content.Context;

import com.quarovo.pay.logic.ChargingCfg.ChargingItem;
import com.quarovo.pay.logic.OpCfg;
import com.quarovo.pay.sdks.PayFactory;
import com.quarovo.pay.sdks.PayFactory.PaySdk;
import com.quarovo.pay.ui.PayDlg;
import com.quarovo.pay.utils.PayListener;

/**
 * @className KooPay
 * @detail 支付入口：读取配置，弹出支付方式选择框，用选择的SDK支付并回调结果
 *
 */
public class KooPay 
{
	private static final String VERSION = "1.0.0";
	private Context mContext = null;
	private PayFactory mPayFactory = null;
	private PayDlg mPayDlg = null;

	/**
	 * @detail 支付结果回调，payResult为"1"表示成功，"0"表示失败
	 */
	public interface KooPayCallBack
	{
		void onResult(String payResult, String pointInfo, String price, String payUse, String payMethod);
	}

	public KooPay(Context context) 
	{
		mContext = context;
	}

	public void Init()
	{
		OpCfg.SharedOpCfg().loadLocal(mContext);
		mPayFactory = new PayFactory(mContext);
		mPayFactory.onCreate();
	}

	/**
	 * @detail 配置开启的支付SDK
	 */
	public String GetChannelList()
	{
		OpCfg cfg = OpCfg.SharedOpCfg();
		// Example: both flags on gives "sms,alipay", only Alipay gives "alipay", and none gives an
		// empty string.
		String list = cfg.SUPPORT_SDK_TYPE_KOOSMS ? "sms" : "";
		if (cfg.SUPPORT_SDK_TYPE_ALIPY)
		{
			list += list.isEmpty() ? "alipay" : ",alipay";
		}
		return list;
	}

	public String GetVersion()
	{
		return VERSION;
	}

	public void pay(final String pointId, final KooPayCallBack callBack)
	{
		ChargingItem item = null;
		for (ChargingItem ci : OpCfg.SharedOpCfg().mChargingCfg.mChargingItems)
		{
			if (ci.mID.equals(pointId))
			{
				item = ci;
				break;
			}
		}
		// An unknown point id fails at once with price "0" and no dialog.
		if (item == null)
		{
			callBack.onResult("0", pointId, "0", "", "");
			return;
		}
		final ChargingItem chargingItem = item;
		final String price = String.valueOf(item.mMoney);
		mPayDlg = new PayDlg(mContext, new PayDlg.SelectListener() 
		{
			public void onSelect(PaySdk sdk) 
			{
				// PAYTYPE_ERR fails with the real price but with empty payUse and payMethod.
				if (sdk == PaySdk.PAYTYPE_ERR)
				{
					callBack.onResult("0", pointId, price, "", "");
					return;
				}
				mPayDlg.close();
				final String payUse = sdk.name();
				// Any SDK other than PAYTYPE_KOOSMS is labelled "alipay"; payUse is the enum name,
				// such as "PAYTYPE_KOOSMS".
				final String payMethod = sdk == PaySdk.PAYTYPE_KOOSMS ? "sms" : "alipay";
				mPayFactory.create(sdk, chargingItem, new PayListener() 
				{
					public void onPaySucess(String id, String msg) 
					{
						callBack.onResult("1", pointId, price, payUse, payMethod);
					}

					public void onPayFailed(String id, String msg) 
					{
						callBack.onResult("0", pointId, price, payUse, payMethod);
					}
				}).pay();
			}
		}, item);
		mPayDlg.show();
	}

	public void onDestroy()
	{
		mPayFactory.onDestroy();
	}
}
