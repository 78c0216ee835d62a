/*
 * Runs one job of the game's SDK bridge per test, on the play channel. Each test calls the static
 * methods the script side uses and checks the native calls recorded, the SDK's properties and the
 * log lines. Tests that need the game call start first, and idle then lets posted callbacks reach
 * the native side.
 */
package mobile.xyq;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import channel.play.SdkPlay;

import gamehost.ExitTrap;

import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the SDK bridge, from the lua side's static calls to the native side. */
public class GameJobsTest extends GameTestBase {

	@Test
	public void startSetsUpTheChannelSdk() {
		start();
		GamerInterface sdk = SdkMgr.getInst();
		assertEquals("play", sdk.getChannel());
		assertEquals("play", sdk.getPropStr("SDK_NAME"));
		assertEquals("wync", sdk.getPropStr("APP_NAME"));
		assertEquals(2, sdk.getPropInt("SCR_ORIENTATION", 0));
		assertTrue(log("Crashlytics").contains("crash reporting started"));
		assertTrue(log("sdk test example").contains("onfinishInit:0"));
		assertTrue(log("SdkPlay").contains("float button shown"));
		// no auto-login on play
		assertEquals(0, JAVASDKControllerDelegate.isLogined());
		assertTrue(nativeCalls().isEmpty());
	}

	@Test
	public void logIn() {
		// A fixed Android ID makes the play login uin predictable as "play_" plus the ID.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
		start();
		JAVASDKControllerDelegate.openLoginView();
		idle();
		assertEquals(asList("loginrecall(0)"), nativeCalls());
		assertEquals(1, JAVASDKControllerDelegate.isLogined());
		assertNotNull(JAVASDKControllerDelegate.getSessionId());
		assertEquals("play_dev42", JAVASDKControllerDelegate.getLoginUin());
		JAVASDKControllerDelegate.setSessionId("s2");
		assertEquals("s2", JAVASDKControllerDelegate.getSessionId());
		assertEquals("dev42", JAVASDKControllerDelegate.getDeviceId());
	}

	@Test
	public void accountCentreReportsLeaving() {
		start();
		// The account centre shows a toast and reports leaving with code 0.
		JAVASDKControllerDelegate.openAccountView();
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Account centre"));
		assertEquals(asList("leavesdkrecall(0)"), nativeCalls());
	}

	@Test
	public void selfStartedLogoutIsSwallowedOnceChannelLogoutReachesNative() {
		start();
		JAVASDKControllerDelegate.openLoginView();
		idle();
		nativeCalls().clear();
		// logoutEx logs out without reporting to native. A logout the channel starts afterwards
		// does report, with code 0.
		JAVASDKControllerDelegate.logoutEx();
		idle();
		assertEquals(0, JAVASDKControllerDelegate.isLogined());
		assertTrue(nativeCalls().isEmpty());
		((SdkPlay) SdkMgr.getInst()).logout();
		assertEquals(asList("logoutrecall(0)"), nativeCalls());
	}

	@Test
	public void registerProducts() {
		// The four codes map, in argument order, to mm_10086, g_10086, wo_app and play_telecom.
		JAVASDKControllerDelegate.regProduct2("p5", "Gem", 6f, 10, "c1", "c2", "c3", "c4");
		JAVASDKControllerDelegate.regProduct("p5b", "Gold", 1f, 10);
		// Text that is not JSON still registers the product, with no codes.
		OrderInfo.regProduct("p5c", "Bad", 1f, 10, "not json");
		Map<String, String> pids = new HashMap<String, String>();
		pids.put("mm_10086", "c1");
		pids.put("g_10086", "c2");
		pids.put("wo_app", "c3");
		pids.put("play_telecom", "c4");
		assertEquals(pids, new OrderInfo("p5").getSdkPids());
		assertTrue(OrderInfo.hasProduct("p5b"));
		assertTrue(new OrderInfo("p5b").getSdkPids().isEmpty());
		assertTrue(OrderInfo.hasProduct("p5c"));
		assertTrue(new OrderInfo("p5c").getSdkPids().isEmpty());
		assertFalse(OrderInfo.hasProduct("p5d"));
	}

	@Test
	public void buyProductIsCheckedByTheChannel() {
		start();
		JAVASDKControllerDelegate.regProduct("p6", "Gold", 6f, 10);
		JAVASDKControllerDelegate.buyProduct("o6", "p6", "Gold", 6f, 6f, 1);
		idle();
		assertTrue(log("SdkPlay").contains("checkOrder o6 product p6 desc Gold"));
		// The recall carries the order id, the status the channel set, and the channel name.
		assertEquals(asList("checkorderrecall(o6, " + SdkPlay.ORDER_UNPAID + ", play)"), nativeCalls());
	}

	@Test
	public void friendListReachesNative() {
		start();
		JAVASDKControllerDelegate.queryFriendList();
		idle();
		// Each account is encoded as id|inGame|score, with "##" after every entry, including the
		// last.
		assertEquals(asList("setFriendList(f1001|true|120##f1002|false|95##)"), nativeCalls());
	}

	@Test
	public void pauseView() {
		start();
		JAVASDKControllerDelegate.openPauseView();
		idle();
		assertEquals("Game paused", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quitResetsTheSdk() {
		start();
		// Quitting on play clears the properties at once, with no idle needed.
		JAVASDKControllerDelegate.QuitGame();
		assertNull(SdkMgr.getInst().getPropStr("SDK_NAME"));
	}

	@Test
	public void uploadUserInfo() {
		start();
		// The input is uid|name|grade|balance. The host id 1 and the server name are filled in by
		// the bridge.
		JAVASDKControllerDelegate.SetUserInfo("u1|Hero|30|500");
		idle();
		GamerInterface sdk = SdkMgr.getInst();
		assertEquals("Hero", sdk.getUserInfo("USERINFO_NAME"));
		assertEquals("30", sdk.getUserInfo("USERINFO_GRADE"));
		assertEquals("1", sdk.getUserInfo("USERINFO_HOSTID"));
		assertEquals("游戏统一服务器", sdk.getUserInfo("SERVER_ID"));
		assertTrue(log("SdkPlay").contains("user info: uid u1, name Hero, grade 30, host 1, server 游戏统一服务器, balance 500"));
	}

	@Test
	public void channelFacts() {
		start();
		assertEquals("play", JAVASDKControllerDelegate.GetPlatformID());
		assertEquals("play", JAVASDKControllerDelegate.GetPayChannel());
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// IMSI prefixes 46001, 46002 and 46003 give wo_app, mm_10086 and play_telecom, and any
		// other prefix gives an empty string.
		shadowOf(tm).setSubscriberId("460011234567890");
		assertEquals("wo_app", JAVASDKControllerDelegate.GetChannelByImsi());
		shadowOf(tm).setSubscriberId("460021234567890");
		assertEquals("mm_10086", JAVASDKControllerDelegate.GetChannelByImsi());
		shadowOf(tm).setSubscriberId("460031234567890");
		assertEquals("play_telecom", JAVASDKControllerDelegate.GetChannelByImsi());
		shadowOf(tm).setSubscriberId("310261234567890");
		assertEquals("", JAVASDKControllerDelegate.GetChannelByImsi());
		// outside 360_assistant the token is kept, not split into UIN
		JAVASDKControllerDelegate.setAccessToken("u9|tok");
		assertNull(SdkMgr.getInst().getPropStr("UIN"));
	}

	@Test
	public void lifecycle() {
		start();
		assertTrue(log("SdkPlay").contains("resumed"));
		assertTrue(log("Cocos2dxHelper").contains("engine resumed"));
		assertTrue(log("Cocos2dxGLSurfaceView").contains("GL view resumed"));
		View gl = activity.getPublicGLView();
		View edit = ((ViewGroup) gl.getParent()).getChildAt(0);
		Configuration portrait = new Configuration(activity.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		// The activity survives the configuration change. Portrait hides the GL view and its
		// sibling edit view, and landscape shows them again.
		game.configurationChange(portrait);
		assertSame(activity, game.get());
		assertEquals(View.INVISIBLE, gl.getVisibility());
		assertEquals(View.INVISIBLE, edit.getVisibility());
		Configuration landscape = new Configuration(portrait);
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		game.configurationChange(landscape);
		assertEquals(View.VISIBLE, gl.getVisibility());
		assertEquals(View.VISIBLE, edit.getVisibility());
		game.pause().stop();
		assertTrue(log("SdkPlay").contains("paused"));
		assertTrue(log("Cocos2dxHelper").contains("engine paused"));
		assertTrue(log("Cocos2dxGLSurfaceView").contains("GL view paused"));
	}

	@Test
	public void destroyDropsTheSdkThenExits() {
		start();
		game.pause().stop();
		// ExitTrap turns the process exit into an exception, and finally removes it so later tests
		// exit normally.
		System.setSecurityManager(new ExitTrap());
		try {
			game.destroy();
			fail("the process did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// The SDK instance is dropped before the exit with status 0.
		assertNull(SdkMgr.getInst());
	}
}
