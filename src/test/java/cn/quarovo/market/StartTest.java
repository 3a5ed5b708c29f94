/*
 * Starts the app's activity under Robolectric with a chosen SIM operator code, then checks
 * MarketLogic's login upload, pay dialogs, id handling, module forwarding and teardown. Each test
 * calls Device.start before using MarketLogic, and Device.idle before looking up a dialog.
 */
package cn.quarovo.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.quarovo.ui.KooUiActivity;

import com.quarovo.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startOnChinaMobileUploadsLoginAndPaysThroughMm() throws Exception {
		// To KooSysInfo.getISP, 46000 is a China Mobile code; the 46001 in the next test is China
		// Unicom.
		Device.start("46000");
		assertEquals(1, Device.uploads("login").size());
		String login = Device.uploads("login").get(0);
		// The login line is the KooDataAdapter.Start identity followed by the onLogin fields, with
		// imei and imsi between these two checked parts.
		assertTrue(login, login.contains("game=1001 version=1.0.0 channel=20001"));
		assertTrue(login, login.contains("channels=sms,alipay pay=1.0.0 type=sp"));
		// the id before '#' picks the MM point
		MarketLogic.getInstance().marketLogic("1#x");
		Device.idle();
		assertNotNull(Device.dialog().findViewById(R.id.kpmm_tv_payinfo));
	}

	@Test
	public void startOnOtherSimHasNoMmAdapter() throws Exception {
		Device.start("46001");
		assertEquals(1, Device.uploads("login").size());
		MarketLogic.getInstance().marketLogic("1");
		Device.idle();
		assertNotNull(Device.dialog().findViewById(R.id.koopay_content_gamename));
	}

	@Test
	public void emptyIdFailsAtOnceAndIgnoredIdsDoNothing() throws Exception {
		Device.start("46000");
		// onFail, then the upload, at once
		MarketLogic.getInstance().marketLogic("");
		// This is checked before any idle, so the upload happens within the marketLogic call
		// itself.
		assertTrue(Device.uploads("pay").get(0).contains("\"payResult\":\"0\""));
		MarketLogic.getInstance().marketLogic("98");
		MarketLogic.getInstance().marketLogic("80");
		Device.idle();
		assertNull(ShadowDialog.getLatestDialog());
		// This count includes the upload from the empty id, so 98 and 80 added none.
		assertEquals(1, Device.uploads("pay").size());
	}

	@Test
	public void operatorForwardsToTheModuleOfThatName() throws Exception {
		Device.start("46001");
		MarketLogic logic = MarketLogic.getInstance();
		// KooTGA answers with its event count for the function, so repeating onEvent gives 1 and
		// then 2.
		assertEquals("1", logic.Operator("KooTGA", "onEvent", "level_up", ""));
		assertEquals("2", logic.Operator("KooTGA", "onEvent", "level_up", ""));
		// An exchange code redeems only once: 1 the first time, 0 after that.
		assertEquals("1", logic.Operator("KooExchange", "exchange", "CODE-1", ""));
		assertEquals("0", logic.Operator("KooExchange", "exchange", "CODE-1", ""));
		assertEquals("", logic.Operator("NoSuchModule", "onEvent", "", ""));
	}

	@Test
	public void destroyUnregistersSmsReceiverAndDropsModules() throws Exception {
		ActivityController<KooUiActivity> controller = Device.start("46001");
		Intent sent = new Intent("com.quarovo.SEND_SMS");
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sent).isEmpty());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sent).isEmpty());
		// With the modules dropped, KooTGA now gets the same empty answer as an unknown name.
		assertEquals("", MarketLogic.getInstance().Operator("KooTGA", "onEvent", "level_up", ""));
	}
}
