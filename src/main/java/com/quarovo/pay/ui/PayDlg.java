/*
 * Builds a chooser dialog showing the game name, item, price and optional gift text, and reports
 * the user's pick to SelectListener. initViews makes SMS the recommended method when SmsPay.canPay
 * allows it, with Alipay as the other. Otherwise Alipay is recommended and the other link is
 * hidden. A click sets mIsNotifyListener before calling onSelect, so the dismiss listener reports
 * PAYTYPE_ERR only when the dialog closes without a pick. show() resets that flag.
 */
package com.quarovo.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quarovo.pay.R;
import com.quarovo.pay.logic.ChargingCfg.ChargingItem;
import com.quarovo.pay.logic.OpCfg;
import com.quarovo.pay.sdks.PayFactory.PaySdk;
import com.quarovo.pay.sdks.sms.SmsPay;

public class PayDlg 
{
	private Context mContext = null;
	/**
	 * Receives the chosen type, or PAYTYPE_ERR when the dialog is dismissed without a click.
	 */
	private SelectListener mListener = null;
	private Dialog mDlg = null;
	private TextView mMsgView_game_name = null;
	private TextView mMsgView_point_name = null;
	private TextView mMsgView_payment_explain = null;
	private TextView mMsgView_point_explain = null;
	private Button mRecommend_payment = null;
	private TextView mOther_payment = null;
	private PaySdk pay_one = null;
	/**
	 * Stays null when SMS is not offered.
	 */
	private PaySdk pay_two = null;
	private boolean mIsNotifyListener = false;
	private ClickListener mClickListener = null;
	private ChargingItem mCharging;
	
	public PayDlg(
			Context context, 
			SelectListener listener,
			ChargingItem charging) 
	{
		mContext = context;
		mListener = listener;
		mDlg = new Dialog(mContext, R.style.pay_dlg);
		this.mCharging=charging;
		mClickListener = new ClickListener();
		initViews();
	}
	
    public void show() 
    {
    	mIsNotifyListener = false;
    	mDlg.show();
    }
    
    public void close() 
    {
    	if (mDlg.isShowing())
    	{
    		mDlg.dismiss();
    	}
    }

    private void initViews() 
    {
        LayoutInflater lf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = lf.inflate(R.layout.koopay_dlg, null);
        
    	OpCfg cfg = OpCfg.SharedOpCfg();
    	// A missing game name means the config is not loaded yet, so it is read from local storage
    	// first.
    	if (cfg.mGameName == null)
    	{
    		cfg.loadLocal(mContext);
    	}
		mMsgView_game_name=root.findViewById(R.id.koopay_content_gamename);
		mMsgView_game_name.setText(cfg.mGameName);
		mMsgView_point_name=root.findViewById(R.id.koopay_content_payinfo);
		// Reads as the buy string, the primary content, a space, the money value and the RMB
		// string, in that order.
		mMsgView_point_name.setText(mContext.getString(R.string.koopay_alipay_buy)+mCharging.mContentPrimary +" "+
				mCharging.mMoney+mContext.getString(R.string.koopay_alipay_RMB));
		mMsgView_payment_explain=root.findViewById(R.id.koopay_content_smspay);
		mMsgView_point_explain=root.findViewById(R.id.koopay_content_gift);

		// The gift line is hidden when the secondary content is null or empty.
		if(mCharging.mContentSecondary!=null&&!mCharging.mContentSecondary.equals(""))
			mMsgView_point_explain.setText(mCharging.mContentSecondary);
		else
			mMsgView_point_explain.setVisibility(View.GONE);
		
		//Set button listener
		mRecommend_payment=root.findViewById(R.id.koopay_sure_btn);
		mOther_payment=root.findViewById(R.id.koopay_other_text);
		mRecommend_payment.setOnClickListener(mClickListener);
		mOther_payment.setOnClickListener(mClickListener);
		
		if(SmsPay.canPay(mContext, mCharging))
		{
			pay_one=PaySdk.PAYTYPE_KOOSMS;
			mMsgView_payment_explain.setText(mContext.getString(R.string.koopay_sms_Explain));	
		}
		// Hiding the other link keeps its click, and the null pay_two, from being reached.
		if (pay_one == null)
		{
			mOther_payment.setVisibility(View.GONE);
			pay_one = PaySdk.PAYTYPE_ALIPY;
			mMsgView_payment_explain.setText(mContext.getString(R.string.koopay_alipay_Explain));
		}
		else 
		{
			pay_two = PaySdk.PAYTYPE_ALIPY;
		}
        
		mDlg.setOnDismissListener(new OnDismissListener() 
        {
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				// Reports ERR only when no button click came first.
				if (!mIsNotifyListener)
				{
					mListener.onSelect(PaySdk.PAYTYPE_ERR);
				}
			}
		});
        // Must precede setContentView, as Android requires for window features.
        mDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDlg.setContentView(root);
    }

    public void setEnableBtns(boolean enable) 
    {
    	// Disabled after a click so a second tap cannot send a second choice.
    	mRecommend_payment.setClickable(enable);
    	mOther_payment.setClickable(enable);	
    }
    
    public interface SelectListener
    {
    	void onSelect(PaySdk pay);
    }
    
	private class ClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			int id = v.getId();
			if (id == R.id.koopay_sure_btn)
			{
				mRecommend_payment.setBackgroundResource(R.drawable.koopay_sure_run);
				// 推荐支付方式
				mIsNotifyListener = true;
				setEnableBtns(false);
				mListener.onSelect(pay_one);
			}
			else if (id == R.id.koopay_other_text)
			{
				// 其他支付方式
				mIsNotifyListener = true;
				setEnableBtns(false);
				mListener.onSelect(pay_two);
			}
		}
	}
}
