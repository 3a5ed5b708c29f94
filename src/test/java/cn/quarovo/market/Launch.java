/*
 * Runs the app by hand. isp and points come from system properties, with defaults 46001 and 1.
 * Each point id goes to MarketLogic in turn, and the dialog texts and any new toast are printed.
 */
package cn.quarovo.market;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import payserver.PayServer;

/**
 * Starts the program: mvn -q test -Dtest=Launch -Disp=46001 -Dpoints=1,26
 * Plays the device (that SIM operator, a connected network, the pay-server stand-in), launches
 * KooUiActivity, hands each point id to MarketLogic as the game does and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		HttpServer server = PayServer.start();
		String isp = System.getProperty("isp", "46001");
		Device.start(isp);
		System.out.println("SIM operator " + isp + ": KooUiActivity started");
		for (String point : System.getProperty("points", "1").split(",")) {
			// Counting toasts before each point means only a toast that this point produced is
			// printed.
			int toasts = ShadowToast.shownToastCount();
			MarketLogic.getInstance().marketLogic(point);
			Device.idle();
			System.out.println("point " + point + " dialog: " + Device.screen());
			if (ShadowToast.shownToastCount() > toasts) {
				System.out.println("point " + point + " toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		server.stop(0);
	}
}
