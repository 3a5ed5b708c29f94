/*
 * Builds and wires the pay flow's dialogs, one of five layouts chosen by layout id, and turns each
 * button tap into a message code posted to the caller's Handler. The handler's owner decides what
 * comes next, for example showing another dialog built through initViews, or acting on a final
 * result. Paying leads to the wait dialog, declining leads to the cancel dialog, and the cancel
 * dialog either returns to the pay dialog or reports a cancel. Button fields persist across
 * initViews calls, so one instance can build several dialogs in turn.
 */
package com.quarovo.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class KooDialog implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance; initViews sets it to true when the wait layout is
	 * built.
	 */
	protected static boolean waitDlgShowing = false;

	/**
	 * Codes sent through mHandler: SHOW_* values ask for another dialog, and PAY_* values report
	 * the outcome.
	 */
	protected static final int SHOW_WAIT_PROGRESS = 3; 
	protected static final int SHOW_FAILED_DIALOG = 4; 
	protected static final int SHOW_SUCCESS_DIALOG = 5; 
	protected static final int SHOW_CANCEL_DIALOG = 6; 
	protected static final int SHOW_WAIT_DIALOG = 7; 
	protected static final int SHOW_PAY_DIALOG = 8; 

	protected static final int PAY_CANCEL = 10; 
	protected static final int PAY_FAILED = 11;  
	protected static final int PAY_SUCCESS = 12;

	private Context mContext = null;    
	private Handler mHandler;
	private TextView payInfo;
	private TextView failInfo;
	private Button btn_pay_yes;
	private Button btn_pay_no;
	private Button btn_cancel_back;
	private Button btn_cancel_yes;
	private Button btn_fail_yes;
	private Button btn_success_yes;
	
	MMPPayAdapter.MMPPayInfoArgs mInfoArgs;

	/**
	 * Holds only the most recently built dialog, so close() can dismiss only that one.
	 */
	private Dialog mDlg = null;

	public KooDialog(Context context, Handler handler, MMPPayAdapter.MMPPayInfoArgs args) {
		mContext = context;
		mHandler = handler;
		mInfoArgs = args;		
	}
	
    public void close() {
    	// Does nothing when no dialog has been built yet or the current one is already hidden.
    	if (mDlg != null && mDlg.isShowing()) {
    		mDlg.dismiss();
    	}
    }
    
    protected Dialog initViews(int layoutID) {
		String msg = "";
		// Each call replaces mDlg, so an earlier dialog is no longer reachable through close().
		mDlg = new Dialog(mContext, R.style.pay_dlg_style);
		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflate.inflate(layoutID, null);
		if (R.layout.kpmm_pay_dlg == layoutID) {
			payInfo = rootView.findViewById(R.id.kpmm_tv_payinfo);
			// money must parse as a number and is shown as a double, so a value of "6" appears as
			// "6.0".
			msg =   mContext.getString(R.string.kpmm_payinfo_one) 
					+ mInfoArgs.productName 
					+ mContext.getString(R.string.kpmm_payinfo_two) 
					+ Double.parseDouble(mInfoArgs.money) + mContext.getString(R.string.kpmm_payinfo_three);
			payInfo.setText(msg);
			btn_pay_yes = rootView.findViewById(R.id.kpmm_btn_pay_yes);
			btn_pay_no = rootView.findViewById(R.id.kpmm_btn_pay_no);
			btn_pay_yes.setOnClickListener(this);
			btn_pay_no.setOnClickListener(this);
		} else if(R.layout.kpmm_wait_dlg == layoutID){
			// The wait layout has no buttons, so only the shared flag is set.
			waitDlgShowing = true;
		} else if(R.layout.kpmm_cancel_dlg == layoutID){
			btn_cancel_back = rootView.findViewById(R.id.kpmm_btn_cancel_back);
			btn_cancel_yes = rootView.findViewById(R.id.kpmm_btn_cancel_yes);
			btn_cancel_back.setOnClickListener(this);
			btn_cancel_yes.setOnClickListener(this);
		} else if(R.layout.kpmm_paysuccess_dlg == layoutID){
			btn_success_yes = rootView.findViewById(R.id.kpmm_btn_success_yes);
			btn_success_yes.setOnClickListener(this);
		} else if(R.layout.kpmm_payfail_dlg == layoutID){
			failInfo = rootView.findViewById(R.id.kpmm_tv_failinfo);
			// payId must have at least 12 characters; only its first 12 are shown before the
			// failure text.
			msg =  mInfoArgs.payId.subSequence(0,12) + mContext.getString(R.string.kpmm_payfail_info);
			failInfo.setText(msg);
			btn_fail_yes = rootView.findViewById(R.id.kpmm_btn_fail_yes);
			btn_fail_yes.setOnClickListener(this);
		}
		// Back and outside taps cannot dismiss the dialog, so the user leaves only through its
		// buttons.
		mDlg.setCancelable(false);
		// Android requires this window feature to be requested before setContentView.
		mDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		mDlg.setContentView(rootView);  
		return mDlg;
	}


	@Override
	public void onClick(View v) {
		// 设置不可点击状态
		setEnableBtns(false);
		if(R.id.kpmm_btn_pay_yes == v.getId()){
			mHandler.sendEmptyMessage(SHOW_WAIT_DIALOG);
		} else if(R.id.kpmm_btn_pay_no == v.getId()){
			mHandler.sendEmptyMessage(SHOW_CANCEL_DIALOG);
		} else if(R.id.kpmm_btn_cancel_back == v.getId()){
			mHandler.sendEmptyMessage(SHOW_PAY_DIALOG);
		} else if(R.id.kpmm_btn_cancel_yes == v.getId()){
			mHandler.sendEmptyMessage(PAY_CANCEL);
		} else if(R.id.kpmm_btn_success_yes == v.getId()){
			mHandler.sendEmptyMessage(PAY_SUCCESS);
		} else if(R.id.kpmm_btn_fail_yes == v.getId()){
			mHandler.sendEmptyMessage(PAY_FAILED);
		}
	}
	
	 // 设置dialog上按钮点击和不可点击状态
    public void setEnableBtns(boolean bEnable) {
    	// Entries for layouts never built are null and are skipped. Buttons from earlier dialogs
    	// on this instance are toggled too.
    	Button[] btns = {btn_pay_yes, btn_pay_no, btn_cancel_back, btn_cancel_yes, btn_fail_yes, btn_success_yes};
    	for (Button btn : btns) {
			if (btn != null) {
				btn.setClickable(bEnable);
			}
		}
    }

}
