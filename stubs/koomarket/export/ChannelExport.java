/*
 * Stand-in for the maker's channel export library: one shared instance that keeps the channel
 * modules by name and hands each request to the module of that name.
 */
package koomarket.export;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class ChannelExport {

	/** What a registered module answers. */
	public interface ChannelModule {
		String Request(String function, String args, String callback);
	}

	private static ChannelExport sChannelExport = null;
	private final Map<String, ChannelModule> mModules = new HashMap<String, ChannelModule>();

	public static ChannelExport SharedChannelExport() {
		if (sChannelExport == null) {
			sChannelExport = new ChannelExport();
		}
		return sChannelExport;
	}

	/** The library's start; the stand-in has nothing to start. */
	public void Start(Context context, Handler handler) {
	}

	public void RegisterModule(String name, ChannelModule module) {
		mModules.put(name, module);
	}

	/** The module's answer; empty text for a name no module is registered under. */
	public String RequestChannel(String module, String function, String args, String callback) {
		ChannelModule m = mModules.get(module);
		return m == null ? "" : m.Request(function, args, callback);
	}

	public void onPause(Context context) {
	}

	public void onResume(Context context) {
	}

	public void onDestroy() {
		mModules.clear();
	}
}
