/*
 * SMS channels filled by OpCfg.loadLocal in file order; mLeftNum is the quota that saveLocal
 * writes back, matched by list index.
 */
package com.quarovo.pay.logic;

import java.util.ArrayList;
import java.util.List;

/**
 * @className SmsCfg
 * @detail 短信通道配置
 *
 */
public class SmsCfg 
{
	public List<ChannelListItem> mChannelLists = new ArrayList<ChannelListItem>();

	public static class ChannelListItem
	{
		public String mIsp = null;
		public int mMoney = 0;
		public int mLeftNum = 0;
		public String mAddr = null;
		public String mContent = null;
		public String mExtend = null;
	}
}
