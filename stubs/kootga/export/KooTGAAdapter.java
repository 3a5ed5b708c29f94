/*
 * Stand-in for the maker's analytics adapter: records each event it is told (function and args)
 * and answers with how many events it holds under that function.
 */
package kootga.export;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import koomarket.export.ChannelExport;

public class KooTGAAdapter implements ChannelExport.ChannelModule {

	private final Map<String, List<String>> mEvents = new HashMap<String, List<String>>();

	public void Start(Context context, String appId, String channelId) {
	}

	public String GetModuleName() {
		return "KooTGA";
	}

	@Override
	public String Request(String function, String args, String callback) {
		List<String> events = mEvents.computeIfAbsent(function, k -> new ArrayList<String>());
		events.add(args);
		return String.valueOf(events.size());
	}
}
