/*
 * Sends in-game purchase requests to a payment SDK, then reports the result to the UI activity and
 * to a data adapter. init must run first: it stores the activity, starts the channel, analytics,
 * exchange and data modules, and creates KooPay. For the matching ISP it also creates the MM
 * adapter. marketLogic posts a point id through mHandler, whose handler calls pay. pay picks MM or
 * KooPay, and either result callback records price, SDK and method before payCallback tells the
 * activity and payDataUp uploads a JSON record.
 */
package cn.quarovo.market;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.quarovo.android.NumberDialog;
import cn.quarovo.ui.KooUiActivity;

import com.quarovo.pay.MMPPayAdapter;
import com.quarovo.pay.export.KooPay;

import kooframework.core.KooSysInfo;

import koomarket.core.KooDataAdapter;
import koomarket.core.KooExchangeAdapter;
import koomarket.core.pay.PayBase;
import koomarket.core.pay.PayCallBackListener;
import koomarket.export.ChannelExport;

import kootga.export.KooTGAAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketLogic {
	
	/**
	 * Created on the first getInstance call and reused afterwards. payCallback and the handler
	 * both reach the instance through it.
	 */
	private static MarketLogic marketLogic;
	private KooUiActivity activity;
	
	private static final int MSG_PAYCHID = 100;
	
	public static NumberDialog mNumberDialog = null;
	
	public static MarketLogic getInstance(){
		
		if (marketLogic == null) {
			marketLogic = new MarketLogic();
		}
		
		return marketLogic;
	}
	
	PayBase payBase = null;
	KooPay mKooPay = null;
	/**
	 * mMoney, sdkName and sdkMethod keep the last result's price, SDK and method. If no callback
	 * has run yet, payDataUp sends "0", "-1" and "sms".
	 */
	private String mMoney ="0";
	private String sdkName ="-1";
	private String sdkMethod ="sms";
	/**
	 * init creates the MM adapter only when this ISP string equals the checked value. Otherwise
	 * payBase stays null and pay takes the KooPay branch.
	 */
	private String mMno ="";
	public void init(Context sAppContext){
		
		// The cast throws if the context is not a KooUiActivity. The activity must be stored
		// before koodataUP, because koodataUP passes it to every module.
		activity = (KooUiActivity)sAppContext;
		
		koodataUP();			
		mMno = KooSysInfo.getISP(activity);
		
		if("ChinaMobile".equals(mMno)){
			payBase = new MMPPayAdapter("YOUR_MM_APP_ID","YOUR_MM_APP_KEY","1.0.0.8","YOUR_MM_CHANNEL_KEY","YOUR_MM_PARTNER_ID","1");
			payBase.Start(activity, InfoArgs.mmInfoArgs, callback);
		}
	}
	
	private void koodataUP(){
		// Starts the channel export with mHandler, then registers the analytics and exchange
		// modules under their module names.
		ChannelExport.SharedChannelExport().Start(activity, mHandler);
		
		KooTGAAdapter tdga = new KooTGAAdapter();
        tdga.Start(activity, KooSysInfo.GetMetaDataString(activity, "TD_APP_ID"), KooSysInfo.GetChannelID(activity, "TD_CHANNEL_ID"));
        ChannelExport.SharedChannelExport().RegisterModule(tdga.GetModuleName(), tdga);
        
        KooExchangeAdapter exchange = new KooExchangeAdapter();
        exchange.Start( KooSysInfo.getIMEI(activity),KooSysInfo.GetGameID(activity, "GAME_ID"),KooSysInfo.GetChannelID(activity, "TD_CHANNEL_ID"),KooSysInfo.GameVersion(activity));    
        ChannelExport.SharedChannelExport().RegisterModule(exchange.GetModuleName(), exchange);
        
        KooDataAdapter.SharedKooDataAdapter().Start(activity,KooSysInfo.GetGameID(activity, "GAME_ID"),KooSysInfo.GameVersion(activity),KooSysInfo.GetChannelID(activity, "TD_CHANNEL_ID"),KooSysInfo.getIMEI(activity),KooSysInfo.getIMSI(activity));
		mKooPay = new KooPay(activity);
        // KooPay is initialised before its channel list and version are read for the login report.
        mKooPay.Init();
        KooDataAdapter.SharedKooDataAdapter().onLogin(mKooPay.GetChannelList(), mKooPay.GetVersion(), "sp");

	}
	
	public void marketLogic(String pointid){
		// A null or empty id reports a failure, with code 0 and a null message, and makes no
		// payment.
		if (pointid == null || "".equals(pointid)) {
			payCallback("",0,null);
			return;
		}
		// Ids "98" and "80" return without paying and without any callback.
		if (pointid.equals("98") || pointid.equals("80")) {
			return;
		}
		
		// Posting to mHandler makes pay run on the thread whose looper was current when this
		// instance was built.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_PAYCHID;
		msg.obj = pointid;
		mHandler.sendMessage(msg);
		
	}
	
	/**
	 * Shared by pay, both result callbacks and payDataUp. It holds the id from the most recent pay
	 * call.
	 */
	String pointid;
	
	/**
	 * pointid takes the text before the first '#', so "12#x" gives "12". When '#' is absent or at
	 * index 0, pointid is the whole string. MM pays only when its adapter exists and getMoney
	 * of pointid gives less than 15; MM and KooPay are both handed pointid.
	 */
	public void pay(String point){
		int index = point.indexOf("#");
		if(index > 0){
			pointid = point.substring(0, index);
		}else{
			pointid = point;
		}
		// For example, "24#abc" gives "24", whose price of 2 is under 15, so MM pays when its
		// adapter exists. "7" costs 100 and goes to KooPay.
		if(payBase != null && InfoArgs.getMoney(pointid) < 15){
			payBase.Pay(pointid);
		}else{
			if(mKooPay!=null){
				mKooPay.pay(pointid, mListener);
			}
		}
	}
	
	KooPay.KooPayCallBack mListener = new KooPay.KooPayCallBack() {

		@Override
		public void onResult(String payResult, String pointInfo, String price,
				String payUse, String payMethod) {
			mMoney=price;
			sdkName = payUse;
			sdkMethod = payMethod;
			// Only "1" counts as success; any other value is reported with code 0.
			if(payResult.equals("1")){
				payCallback(pointid,1,"支付成功");
			}else{
				payCallback(pointid,0,"支付失败");
			}
			
		}
	};

	
	
	final PayCallBackListener callback = new PayCallBackListener() {

		@Override
		public Boolean HandlePayResult(String PaySDK,String money,int Result,String Exts) {
			mMoney=money;
			sdkName = PaySDK;
			// MM results always set the method to "sms" and pass Result on unchanged.
			sdkMethod = "sms";
			payCallback(pointid,Result,Exts);
			return null;
		}
		
	};
	
	public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_PAYCHID:
            	MarketLogic.getInstance().pay((String) msg.obj);
            	break;
            default:
                break;
            }
            
        }
    };
	
	
	public void payCallback(String pointid,int payResult,String msg) {
		
		// The bpid is set before the activity is told. Codes other than 0 or 1 reach neither
		// activity method but are still uploaded.
		KooUiActivity.setBpid(pointid);
		
		switch (payResult) {
		case 0:
			getInstance().activity.onFail(msg);
			break;
		case 1:
			getInstance().activity.onSuccess(msg);
			break;
		}
		payDataUp(payResult+"");
				
	}
	
	private void payDataUp(String payResult){
		JSONObject PayData = new JSONObject();
		try {
			PayData.put("payResult", payResult);
			// pointInfo comes from the pointid field, not from payCallback's argument.
			PayData.put("pointInfo", pointid);
			PayData.put("price", mMoney);
			PayData.put("payUse", sdkName);
			PayData.put("payMethod", sdkMethod);
			
			KooDataAdapter.SharedKooDataAdapter().onPay(PayData.toString());
		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and no onPay upload happens.
			e.printStackTrace();
		}
	}
	
	public void onPause(){
		// onPause and onResume use the activity stored by init.
		ChannelExport.SharedChannelExport().onPause(activity);
	}
	
	public void onResume(){
		ChannelExport.SharedChannelExport().onResume(activity);
	}
	
	public void onDestroy(){
		// mKooPay is null if init never ran. The channel export is destroyed in either case.
		if(mKooPay!=null){
			mKooPay.onDestroy();
		}
		ChannelExport.SharedChannelExport().onDestroy();
	}
	
	/**
	 * Forwards a request to the given channel module.
	 * 
	 * @param module
	 * @param function
	 * @param args
	 * @param callback
	 * @return the channel's response
	 */
	public  String Operator(String module, String function,
			String args, String callback) {
		// All four arguments are passed through unchanged, and the channel's reply is returned as
		// is.
		return ChannelExport.SharedChannelExport().RequestChannel(module, function, args, callback);
	}
}
