/*
 * Hosts the game screen: onCreate hands this activity to the MarketLogic instance, pause, resume
 * and destroy are relayed to it, and pay result messages appear as short toasts.
 */
package cn.quarovo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.quarovo.market.MarketLogic;

/**
 * The game's activity: starts MarketLogic, forwards the lifecycle to it and shows the player the
 * pay results.
 */
public class KooUiActivity extends Activity {

	private static String bpid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MarketLogic.getInstance().init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MarketLogic.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MarketLogic.getInstance().onResume();
	}

	@Override
	protected void onDestroy() {
		// MarketLogic is torn down first, while the activity has not yet run its own destroy step.
		MarketLogic.getInstance().onDestroy();
		super.onDestroy();
	}

	/** The pay point id of the last result. */
	public static void setBpid(String pointId) {
		bpid = pointId;
	}

	public void onSuccess(String msg) {
		show(msg);
	}

	/** An empty pay point id fails with a null message: nothing to show. */
	public void onFail(String msg) {
		show(msg);
	}

	private void show(String msg) {
		// Both onSuccess and onFail pass through this null check, so a result without text stays
		// silent.
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
