/*
 * Runs one SMS charge. pay() checks the SIM, picks the channel entries whose prices fit the item's
 * amount, and queues the first message on SmsQueue with a result PendingIntent while registering
 * with SmsReceiver. The first message's outcome reaches handleLeftSms. On success it lowers the
 * channels' remaining counts, saves OpCfg and queues the rest without callbacks. A 30-second Timer
 * or sendFailedMessage posts to mHandler, which drops this pay's tasks from the queue and reports
 * a failure for its UUID, while mIsNotifyListener stops the listener being told twice.
 */
package com.quarovo.pay.sdks.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quarovo.pay.logic.ChargingCfg.ChargingItem;
import com.quarovo.pay.logic.OpCfg;
import com.quarovo.pay.logic.SmsCfg;
import com.quarovo.pay.logic.SmsCfg.ChannelListItem;
import com.quarovo.pay.sdks.IPay;
import com.quarovo.pay.utils.CommonFun;
import com.quarovo.pay.utils.KLog;
import com.quarovo.pay.utils.PayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kooframework.core.KooSysInfo;

public class SmsPay extends IPay 
{
	private static final String TAG = SmsPay.class.getSimpleName();
	/**
	 * Milliseconds before an unanswered first message counts as failed, here 30 s.
	 */
	private static final long SEND_TIMEOUT = 30000;
	/**
	 * Intent extra keys: UUID ties a send-result intent to one pay, and SUCESS carries the boolean
	 * outcome.
	 */
	public static final String SUCESS = "com.quarovo.sucess";
	public static final String UUID = "com.quarovo.uuid";
	/**
	 * Each entry is one message to send, and the same channel object appears once per message
	 * taken from it. Only index 0 gets the result callback.
	 */
	private List<ChannelListItem> mNeedSendItems = new ArrayList<ChannelListItem>();
	private String mUUID = null;
	/**
	 * Set when success was reported early, so handleLeftSms then stays silent.
	 */
	private boolean mIsNotifyListener = false;
	private Timer mTimer = null;
	/**
	 * Built with the default constructor, so it handles messages on the looper of the thread that
	 * created this pay. Both the timeout and sendFailedMessage end here, which moves the failure
	 * work off the Timer thread.
	 */
	private Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			SmsQueue.Instance().removeStackByPay(SmsPay.this);
			// Reports failure for this pay's UUID through SmsReceiver, then stops the timer so it
			// cannot fire again.
			handleFailedSms(mContext, mUUID);
	    	if (mTimer != null)
	    	{
	    		mTimer.cancel();
	    		mTimer.purge();
	    		mTimer = null;
	    	}
		}
	};
	
	/**
	 * @param context:上下文
	 */
	public SmsPay(
			Context context, 
			ChargingItem ci,
			PayListener listener) 
	{
		super(context, ci, listener);
		// Each instance gets its own UUID, which tags both the send intent and the failure intent.
		mUUID = KooSysInfo.getUUID();
		mTimer = new Timer();
	}
	
	/**
	 * 返回本次支付的UUID
	 * @return：支付的UUID
	 */
	public String getUUID()
	{
		return mUUID;
	}
	
	/**
	 * 开始支付
	 */
	public void pay() 
	{
		mIsNotifyListener = false;
		// With no ready SIM, nothing is queued and the listener gets a failure at once.
		if (KooSysInfo.checkSimReady(mContext))
		{
			// 找出需要支付费用的列表
			findChargingItem(mChargingItem);
			sendFirstMsg();
		}
		else
		{
			mPayListener.onPayFailed(mChargingItem.mID, "has not sim card or sim can't readly");
		}
	}
	
	/**
	 * 发送第一条短信
	 */
	private void sendFirstMsg()
	{
		// An empty list means no channel for this ISP fits the amount, and that is reported as
		// failure.
		if (mNeedSendItems.size() > 0)
		{
			// When tasks are already queued, success is reported at once and no timeout is
			// started. handleLeftSms later skips its own callback.
			if (SmsQueue.Instance().getTaskNum() > 0)
			{//队列中已有任务,直接返回成功
				mPayListener.onPaySucess(mChargingItem.mID, "normal error");
				mIsNotifyListener = true;
			}
			else
			{
				// Only a fresh queue gets cleanLastSendTime and a timeout.
				SmsQueue.Instance().cleanLastSendTime();
				//启动超时计时
				startTimeout();
			}

			ChannelListItem cli = mNeedSendItems.get(0);
			Intent recvIntent = new Intent("com.quarovo.SEND_SMS");
			recvIntent.putExtra(UUID, mUUID);
			PendingIntent pi = PendingIntent.getBroadcast(
					mContext, 
					0, 
					recvIntent, 
					PendingIntent.FLAG_ONE_SHOT);
			
			// mExtend picks the formatting: "1", "2" or "3" call the matching CommonFun formatter,
			// and any other value sends the content unchanged.
			String msg = cli.mContent;
			if ("1".equals(cli.mExtend))
			{
				msg = CommonFun.formatOrderInfo1(msg);
			}
			else if ("2".equals(cli.mExtend))
			{
				msg = CommonFun.formatOrderInfo2(mContext, msg);
			}
			else if ("3".equals(cli.mExtend))
			{
				msg = CommonFun.formatOrderInfo3(mContext, msg, mChargingItem.mID);
			}
			KLog.v(TAG, msg);
			SmsQueue.SmsTask task = new SmsQueue.SmsTask(mContext, cli.mAddr, msg, pi);
			// Only this first task is linked to the pay and carries the PendingIntent, so SmsQueue
			// can drop it by pay and SmsReceiver can route its result here.
			task.setPay(this);
			SmsQueue.Instance().addStack(task);
			//注册接受回调消息
			SmsReceiver.Instance().addSmsPay(this);
		}
		else
		{
			mPayListener.onPayFailed(mChargingItem.mID, "normal error");
		}
	}
	
	/**
	 * 发送失败消息
	 */
	public void sendFailedMessage()
	{
		// Goes through mHandler so this failure runs on the handler's looper thread, like the
		// timeout does.
		mHandler.sendMessage(mHandler.obtainMessage());
	}
	
	/**
	 * 超时后按发送失败处理
	 */
	private void startTimeout()
	{
		TimerTask task = new TimerTask() 
		{
			public void run() 
			{
				mHandler.sendMessage(mHandler.obtainMessage());
			}
		};
    	// The failure handler and handleLeftSms null mTimer after cancelling it, so a new one is made here.
    	// Scheduling on a cancelled Timer throws, and the catch below only logs it.
    	if (mTimer == null)
    	{
    		mTimer = new Timer();
    	}
		try
		{
			// One-shot delay; if the first result arrives earlier, handleLeftSms cancels it.
			mTimer.schedule(task, SEND_TIMEOUT);
		}
		catch (Exception e)
		{
			KLog.e(TAG, "error:" + e.getMessage());
		}
	}
	
	/**
	 * Builds the same action and UUID extra as the first message's PendingIntent, adds SUCESS
	 * false, and hands the intent straight to SmsReceiver.
	 */
	private void handleFailedSms(Context context, String uuid)
	{
		Intent sendIntent = new Intent("com.quarovo.SEND_SMS");
		sendIntent.putExtra(UUID, uuid);
		sendIntent.putExtra(SUCESS, false);
		SmsReceiver.Instance().handleSendSms(context, sendIntent);
	}
	
    /**
     * 处理第一条短信的发送结果
     */
	public void handleLeftSms(boolean isFirstSendSucess)
	{
		// The first message has its result, so the timeout is no longer needed.
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		if (isFirstSendSucess)
		{ 
			// 减少相应的条数
			for (ChannelListItem cli : mNeedSendItems)
			{
				// Decrements once per list entry, so a channel listed three times loses three;
				// saveLocal then persists the new counts.
				cli.mLeftNum--;
			}
			OpCfg.SharedOpCfg().saveLocal(mContext);
			// The remaining messages are queued only after the first one succeeds; on failure none
			// are sent.
			sendLeftSms();
			if (!mIsNotifyListener)
			{
				mPayListener.onPaySucess(mChargingItem.mID, "ok");
			}
		}
		else 
		{
			if (!mIsNotifyListener)
			{
				mPayListener.onPayFailed(mChargingItem.mID, "normal error");
			}
		}
	}
	
	/**
	 * 发送剩下的短信
	 */
	private void sendLeftSms()
	{
		int len = mNeedSendItems.size();
		// Index 0 was already sent by sendFirstMsg. The rest go with a null PendingIntent, so
		// their results are not tracked.
		if (len > 1)
		{
			// 从第二条开始
			for (int i = 1; i < len; ++i)
			{
				ChannelListItem cli = mNeedSendItems.get(i);
				String msg = cli.mContent;
				if ("1".equals(cli.mExtend))
				{
					msg = CommonFun.formatOrderInfo1(msg);
				}
				else if ("2".equals(cli.mExtend))
				{
					msg = CommonFun.formatOrderInfo2(mContext, msg);
				}
				else if ("3".equals(cli.mExtend))
				{
					msg = CommonFun.formatOrderInfo3(mContext, msg, mChargingItem.mID);
				}
				KLog.v(TAG, msg);
				SmsQueue.SmsTask task = new SmsQueue.SmsTask(mContext, cli.mAddr, msg, null);
				SmsQueue.Instance().addStack(task);
			}
		}
	}
	
	/**
	 * 创建需要发送的sms
	 * @param ci
	 */
	private void findChargingItem(ChargingItem ci)
	{
		// Fills greedily per matching channel in list order. For example, amount 6 with a channel
		// priced 2 that has 5 left adds it three times (6→4→2→0), and later channels get nothing
		// once the remainder is below their price. The local leftNum only bounds this loop; the
		// stored counts change in handleLeftSms. A null ISP leaves the list empty.
		mNeedSendItems.clear();
    	String isp = KooSysInfo.getISP(mContext);
    	if (isp != null)
    	{
	    	SmsCfg smsCfg = OpCfg.SharedOpCfg().mSmsCfg;
	    	int totalMoney = ci.mMoney;
	    	for (ChannelListItem cli : smsCfg.mChannelLists)
	    	{
	    		if (isp.equals(cli.mIsp))
	    		{
	    			int leftNum = cli.mLeftNum;
	    			while (cli.mMoney <= totalMoney && leftNum > 0)
			        {
	    				totalMoney -= cli.mMoney;
			        	mNeedSendItems.add(cli);
			        	--leftNum;
			        }
	    		}
	    	}
    	}
	}
	
    //SDK创建时的处理
	public static void onSdkCreate(Context context)
	{
		// Pair with onSdkDestroy, since results only reach pays while SmsReceiver is registered.
		SmsReceiver.Instance().register(context);
	}

	//SDK销毁时的处理
	public static void onSdkDestroy(Context context)
	{
		SmsReceiver.Instance().unregister(context);
	}
	
	public static boolean canPay(Context context, ChargingItem ci)
	{
		// Items above 10 are refused outright.
		if (ci.mMoney > 10)
		{
			return false;
		}
		if (!KooSysInfo.checkSimReady(context))
		{
			return false;
		}
    	String isp = KooSysInfo.getISP(context);
    	if (isp != null)
    	{
	    	SmsCfg smsCfg = OpCfg.SharedOpCfg().mSmsCfg;
	    	// Returns true once any channel for the SIM's ISP has messages left and costs no more
	    	// than the item; for example, an item of 5 with a matching channel priced 2 passes.
	    	// Whether the channels can cover the whole amount is left to findChargingItem.
	    	for (ChannelListItem cli : smsCfg.mChannelLists)
	    	{
	    		if (cli.mMoney > ci.mMoney)
	    		{
	    			continue;
	    		}
	    		
		        if (cli.mLeftNum > 0 && isp.equals(cli.mIsp))
		        {
		        	return true;
		        }
	    	}
    	}

		return false;
	}
}
