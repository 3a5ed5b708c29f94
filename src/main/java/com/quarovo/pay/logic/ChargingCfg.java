/*
 * Charge points filled by OpCfg.loadLocal in file order; mMoney is a whole number, and
 * mContentSecondary is empty when the JSON omits it.
 */
package com.quarovo.pay.logic;

import java.util.ArrayList;
import java.util.List;

/**
 * @className ChargingCfg
 * @detail 计费点配置
 *
 */
public class ChargingCfg 
{
	public List<ChargingItem> mChargingItems = new ArrayList<ChargingItem>();

	public static class ChargingItem
	{
		public String mID = null;
		public int mMoney = 0;
		public String mContentPrimary = null;
		public String mContentSecondary = null;
	}
}
