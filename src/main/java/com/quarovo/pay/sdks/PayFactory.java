/*
 * Creates the IPay object for a requested payment kind, allowing only kinds enabled in OpCfg. The
 * constructor copies the enabled kinds into a set once, so create ignores later OpCfg changes.
 * onCreate and onDestroy read OpCfg each time and forward lifecycle events to SmsPay only when SMS
 * support is on. A kind that is unsupported or unhandled yields an ErrPay instead of null, so
 * callers always get an object to call.
 */
package com.quarovo.pay.sdks;

import android.content.Context;

import com.quarovo.pay.logic.ChargingCfg;
import com.quarovo.pay.logic.OpCfg;
import com.quarovo.pay.sdks.alipay.KooAlipay;
import com.quarovo.pay.sdks.sms.SmsPay;
import com.quarovo.pay.utils.KLog;
import com.quarovo.pay.utils.PayListener;

import java.util.HashSet;
import java.util.Set;

/**
 * @className PayFactory
 * @detail 支付工厂
 *
 */
public class PayFactory {       
	/**
	 * Filled only in the constructor; holds at most PAYTYPE_ALIPY and PAYTYPE_KOOSMS.
	 */
	private Set<PaySdk>  		mSupportSdks = new HashSet<PaySdk>();
	private Context 			mContext = null;
	
	/**
	 * @detail 支付类枚举
	 *
	 */
	public  enum PaySdk{
        PAYTYPE_ERR, 
        PAYTYPE_KOOSMS,
        PAYTYPE_ALIPY,
	}

	/**
	 * @detail 构造函数
	 *
	 * @param context
	 */
	public PayFactory(Context context) 
	{
		mContext = context;
		this.initSupportSdk();
	}
	
	/**
	 * @detail 创建回调
	 *
	 */
	public void onCreate()
	{
		if(OpCfg.SharedOpCfg().SUPPORT_SDK_TYPE_KOOSMS)
		{
			SmsPay.onSdkCreate(mContext);
		}
	}
	
    /**
     * @detail 销毁回调
     *
     */
    public void onDestroy() 
    {
    	if(OpCfg.SharedOpCfg().SUPPORT_SDK_TYPE_KOOSMS)
    	{
    		SmsPay.onSdkDestroy(mContext);
    	}
    }

	/**
	 * @detail 创建
	 *
	 * @param sdk
	 * @param ci
	 * @param listener
	 * @return IPay
	 */
	public IPay create(PaySdk sdk, ChargingCfg.ChargingItem ci, PayListener listener) 
	{
		IPay curPay = null;
		
		// PAYTYPE_ERR is never added to the set, so requesting it always lands here and returns an
		// ErrPay.
		if(!mSupportSdks.contains(sdk))
		{
			KLog.e(this.toString(), "normal error");
			
			curPay = new ErrPay(mContext, ci, listener);
		}
		else
		{
	        switch (sdk) 
	        {     
		        case PAYTYPE_KOOSMS:
		        	curPay = new SmsPay(mContext, ci, listener);
		            break;
		            
		        case PAYTYPE_ALIPY:
		        	curPay = new KooAlipay(mContext, ci, listener);
		            break;
	        	
	        	// No current set member reaches this, since only the two handled kinds are ever
	        	// added; it guards kinds added to the set later without a case.
	        	default:
	    			KLog.e(this.toString(), "normal error");
	    			
	    			curPay = new ErrPay(mContext, ci, listener);
	            	break;
	        }
		}
        return curPay;
	}

	/**
	 * @detail 初始化支持的SDK集合
	 * 
	 */
	private void initSupportSdk()
	{
		if(OpCfg.SharedOpCfg().SUPPORT_SDK_TYPE_ALIPY)
		{
			mSupportSdks.add(PaySdk.PAYTYPE_ALIPY);
		}
		
		if(OpCfg.SharedOpCfg().SUPPORT_SDK_TYPE_KOOSMS)
		{
			mSupportSdks.add(PaySdk.PAYTYPE_KOOSMS);
		}
	}
}
