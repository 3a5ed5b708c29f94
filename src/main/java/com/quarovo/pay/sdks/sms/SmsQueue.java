/*
 * Shared SMS sender that runs on the main looper. addStack appends a task and tries to send.
 * sendNext sends the oldest task once SEND_GAP has passed since the last send, or reschedules
 * itself for the remaining time, so sends stay at least 5 seconds apart. removeStackByPay drops a
 * pay's unsent tasks, and cleanLastSendTime lets the next task go out at once.
 */
package com.quarovo.pay.sdks.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;

import com.quarovo.pay.utils.KLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @className SmsQueue
 * @detail 短信发送队列：按加入顺序逐条发送，两条之间至少间隔SEND_GAP毫秒
 *
 */
public class SmsQueue 
{
	private static final String TAG = SmsQueue.class.getSimpleName();
	private static final long SEND_GAP = 5000;
	private static SmsQueue sSmsQueue = null;
	private List<SmsTask> mTasks = new ArrayList<SmsTask>();
	/** 上次发送的时间，0表示下一条可以立即发送 */
	private long mLastSendTime = 0;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mSendRunnable = new Runnable() 
	{
		public void run() 
		{
			sendNext();
		}
	};

	public static SmsQueue Instance()
	{
		if (sSmsQueue == null)
		{
			sSmsQueue = new SmsQueue();
		}
		return sSmsQueue;
	}

	public static class SmsTask
	{
		private String mAddr = null;
		private String mMsg = null;
		private PendingIntent mSentIntent = null;
		private SmsPay mPay = null;

		public SmsTask(Context context, String addr, String msg, PendingIntent sentIntent)
		{
			mAddr = addr;
			mMsg = msg;
			mSentIntent = sentIntent;
		}

		public void setPay(SmsPay pay)
		{
			mPay = pay;
		}
	}

	public void addStack(SmsTask task)
	{
		mTasks.add(task);
		sendNext();
	}

	/**
	 * @detail 还未发送的短信条数
	 */
	public int getTaskNum()
	{
		return mTasks.size();
	}

	/**
	 * @detail 删除该支付还未发送的短信
	 */
	public void removeStackByPay(SmsPay pay)
	{
		Iterator<SmsTask> it = mTasks.iterator();
		while (it.hasNext())
		{
			if (it.next().mPay == pay)
			{
				// Matching is by identity, so only tasks bound to this very SmsPay are removed.
				it.remove();
			}
		}
	}

	public void cleanLastSendTime()
	{
		mLastSendTime = 0;
	}

	private void sendNext()
	{
		// Dropping any pending run first keeps at most one scheduled send.
		mHandler.removeCallbacks(mSendRunnable);
		if (mTasks.isEmpty())
		{
			return;
		}
		// Example: a last send at 1000 ms and a current time of 3000 ms give a wait of 1000 + 5000
		// - 3000 = 3000 ms.
		long wait = mLastSendTime + SEND_GAP - SystemClock.elapsedRealtime();
		if (mLastSendTime != 0 && wait > 0)
		{
			mHandler.postDelayed(mSendRunnable, wait);
			return;
		}
		SmsTask task = mTasks.remove(0);
		// The time is recorded before sending, so even a failed send holds back the next task by
		// the full gap.
		mLastSendTime = SystemClock.elapsedRealtime();
		try
		{
			SmsManager.getDefault().sendTextMessage(task.mAddr, null, task.mMsg, task.mSentIntent, null);
		}
		catch (Exception e)
		{
			KLog.e(TAG, "send error:" + e.getMessage());
		}
		if (!mTasks.isEmpty())
		{
			mHandler.postDelayed(mSendRunnable, SEND_GAP);
		}
	}
}
