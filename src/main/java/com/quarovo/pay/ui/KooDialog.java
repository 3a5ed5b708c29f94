/*
 * Each initViews call makes a new Dialog in mDlg and wires only the buttons of the requested
 * layout, keeping references to buttons from earlier layouts. A click first makes every held
 * button unclickable, then sends one message code to the handler. Re-enabling them through
 * setEnableBtns is left to the caller. The handler drives the flow: pay-yes leads to the wait
 * dialog, pay-no to the cancel prompt, and that prompt's back button returns to the pay dialog.
 */
package com.quarovo.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quarovo.pay.MMPPayAdapter.MMPPayInfoArgs;
import com.quarovo.pay.R;

/**
 * 自定义浮窗
 * 
 * Builds payment dialogs from the kpmm layouts and turns button clicks into SHOW_* and PAY_*
 * messages on the given handler, which decides what to show next.
 */
public class KooDialog implements View.OnClickListener 
{
	/**
	 * 自定一个枚举类型，用于传递参数。
	 * 
	 */
	//显示失败弹框
	public static final int SHOW_FAILED_DIALOG = 4;
	//显示成功弹框
	public static final int SHOW_SUCCESS_DIALOG = 5;
	//显示取消弹框
	public static final int SHOW_CANCEL_DIALOG = 6;
	//显示等待弹框
	public static final int SHOW_WAIT_DIALOG = 7;	
	//显示开始弹框
	public static final int SHOW_PAY_DIALOG = 8;
	//等待对话框显示的进度
	public static final int SHOW_WAIT_PROGRESS = 3;
	/**
	 * 表示付费取消的消息
	 */
	public static final int PAY_CANCEL = 10;
	/**
	 * 表示付费失败的消息
	 */
	public static final int PAY_FAILED = 11;
	/**
	 * 表示付费成功的消息
	 */
	public static final int PAY_SUCCESS = 12;
	
	private Context mContext = null;

	/**
	 * Static and shared by all instances; this class only sets it to true, when a wait layout is
	 * built.
	 */
	public static boolean waitDlgShowing = false;
	/**
	 * 当前显示的弹框
	 */
	private Dialog mDlg = null;

	/**
	 * Supplies productName, money and payId for the pay and fail texts.
	 */
	MMPPayInfoArgs mInfoArgs;

	// 交互弹框上的文本内容
	private TextView payInfo;
	private TextView failInfo;
	private Button btn_pay_yes;
	private Button btn_pay_no;
	private Button btn_cancel_back;
	private Button btn_cancel_yes;
	private Button btn_success_yes;
	private Button btn_fail_yes;
	
	private Handler mHandler = null;

	public KooDialog(
			Context context, 
			Handler handler,
			MMPPayInfoArgs args) 
	{
		mContext = context;
		mHandler = handler;
		mInfoArgs = args;
	}
	
	public void close()
	{
		// Does nothing when no dialog has been built or it is already hidden.
		if (mDlg != null && mDlg.isShowing())
		{
			mDlg.dismiss();
		}
	}

	public Dialog initViews(int layoutID) 
	{
		// 自定义浮窗的初始化
		mDlg = new Dialog(mContext, R.style.pay_dlg_style);
		LayoutInflater lf = (LayoutInflater) 
				mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = lf.inflate(layoutID, null);
		if (R.layout.kpmm_pay_dlg == layoutID)
		{
			payInfo = root.findViewById(R.id.kpmm_tv_payinfo);
			// 设置支付信息文本
			payInfo.setText(mContext.getString(R.string.kpmm_payinfo_one) 
					+ mInfoArgs.productName 
					+ mContext.getString(R.string.kpmm_payinfo_two) 
					+ Double.parseDouble(mInfoArgs.money)
					+ mContext.getString(R.string.kpmm_payinfo_three));
			btn_pay_yes = root.findViewById(R.id.kpmm_btn_pay_yes);
			btn_pay_no = root.findViewById(R.id.kpmm_btn_pay_no);
			
			btn_pay_yes.setOnClickListener(this);
			btn_pay_no.setOnClickListener(this);
		} 
		else if (R.layout.kpmm_wait_dlg == layoutID)
		{
			// The wait layout has no buttons, so only the static flag is set.
			waitDlgShowing = true;
		} 
		else if (R.layout.kpmm_cancel_dlg == layoutID)
		{
			btn_cancel_back = root.findViewById(R.id.kpmm_btn_cancel_back);
			btn_cancel_yes = root.findViewById(R.id.kpmm_btn_cancel_yes);
			btn_cancel_back.setOnClickListener(this);
			btn_cancel_yes.setOnClickListener(this);
		} 
		else if (R.layout.kpmm_paysuccess_dlg == layoutID)
		{
			btn_success_yes = root.findViewById(R.id.kpmm_btn_success_yes);
			btn_success_yes.setOnClickListener(this);
		} 
		else if (R.layout.kpmm_payfail_dlg == layoutID)
		{
			failInfo = root.findViewById(R.id.kpmm_tv_failinfo);
			// Shows the first 12 characters of payId, so payId needs at least 12 characters or
			// subSequence throws.
			failInfo
					.setText(mInfoArgs.payId.subSequence(0, 12)
							+ mContext.getString(R.string.kpmm_payfail_info));
			btn_fail_yes = root.findViewById(R.id.kpmm_btn_fail_yes);
			btn_fail_yes.setOnClickListener(this);
		}
		// 不可点击返回键取消
		mDlg.setCancelable(false);
		// Must come before setContentView, because Android requires window features to be
		// requested before content is added.
		mDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDlg.setContentView(root);
		return mDlg;
	}

	// 自定义浮窗对应的点击事件
	@Override
	public void onClick(View v) 
	{
		// 不允许快速点击的两次操作
		setEnableBtns(false);
		// Each button id maps to one message. A view with any other id still leaves the buttons
		// disabled and sends nothing.
		if (R.id.kpmm_btn_pay_yes == v.getId())
		{
			// 是 给handler发送一个消息，表示进入开始付费状态
			mHandler.sendEmptyMessage(SHOW_WAIT_DIALOG);
		} 
		else if (R.id.kpmm_btn_pay_no == v.getId())
		{
			mHandler.sendEmptyMessage(SHOW_CANCEL_DIALOG);
		} 
		else if (R.id.kpmm_btn_cancel_back == v.getId())
		{
			mHandler.sendEmptyMessage(SHOW_PAY_DIALOG);
		} 
		else if (R.id.kpmm_btn_cancel_yes == v.getId())
		{
			mHandler.sendEmptyMessage(PAY_CANCEL);
		} 
		else if (R.id.kpmm_btn_success_yes == v.getId())
		{
			mHandler.sendEmptyMessage(PAY_SUCCESS);
		} 
		else if (R.id.kpmm_btn_fail_yes == v.getId())
		{
			mHandler.sendEmptyMessage(PAY_FAILED);
		}
	}

	// 自定义浮窗设置按钮的点击状态
	public void setEnableBtns(boolean enable) 
	{
		for (Button button : new Button[] { 
				btn_pay_yes, 
				btn_pay_no, btn_cancel_back,
				btn_cancel_yes, btn_fail_yes, 
				btn_success_yes })
		{
			// The null check covers buttons whose layout was never built on this instance.
			if (button != null)
			{
				button.setClickable(enable);
			}
		}
	}

}
