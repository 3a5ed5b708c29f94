/*
 * Stand-in for the maker's exchange-code server: redeems each code once, answering "1" for a code
 * it has not seen and "0" for one already redeemed.
 */
package koomarket.core;

import java.util.HashSet;
import java.util.Set;

import koomarket.export.ChannelExport;

public class KooExchangeAdapter implements ChannelExport.ChannelModule {

	private final Set<String> mRedeemed = new HashSet<String>();

	public void Start(String imei, String gameId, String channelId, String version) {
	}

	public String GetModuleName() {
		return "KooExchange";
	}

	@Override
	public String Request(String function, String code, String callback) {
		return mRedeemed.add(code) ? "1" : "0";
	}
}
