/*
 * Starts the game as several channels and checks that the game bridge branches on the channel
 * name. The checks cover platform and pay channel ids, automatic login, the fields an order
 * carries, how the login uin and access token are handled, and what quitting opens. Each start
 * begins a new process, so state from the last channel does not leak into the next.
 */
package mobile.xyq;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import gamehost.NamedChannel;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The bridge's branches for channels other than play. */
@Config(instrumentedPackages = "com.netease.ntunisdk.base", shadows = NamedChannel.Manager.class)
public class ChannelBranchesTest extends GameTestBase {

	private void startAs(String channel) throws Exception {
		newProcess();
		// built at run time, as a channel that reads its name gives it: not the same object as a literal
		NamedChannel.name = new String(channel);
		NamedChannel.seen.clear();
		start();
	}

	/**
	 * Registers a product, buys it and returns the last call that reached the native side.
	 */
	private String buy(String id) {
		JAVASDKControllerDelegate.regProduct("p", "Gold", 6f, 10);
		JAVASDKControllerDelegate.buyProduct(id, "p", "Gold", 6f, 6f, 1);
		idle();
		return nativeCalls().get(nativeCalls().size() - 1);
	}

	@Test
	public void platformIdAndAutoLogin() throws Exception {
		startAs("91_assistant");
		// 91_assistant reports the id 91 and logs in by itself at start. An empty name reports
		// "empty", and nearme_vivo does neither.
		assertEquals("91", JAVASDKControllerDelegate.GetPlatformID());
		assertEquals("91", JAVASDKControllerDelegate.GetPayChannel());
		assertEquals(asList("loginrecall(0)"), nativeCalls());
		startAs("");
		assertEquals("empty", JAVASDKControllerDelegate.GetPlatformID());
		assertEquals("empty", JAVASDKControllerDelegate.GetPayChannel());
		startAs("nearme_vivo");
		assertTrue(nativeCalls().isEmpty());
		startAs("play");
		((SdkBase) SdkMgr.getInst()).queryFriendListFinished(new ArrayList<AccountInfo>());
		idle();
		assertEquals(asList("setFriendList()"), nativeCalls());
	}

	@Test
	public void orderAndLoginFieldsPerChannel() throws Exception {
		startAs("uc_platform");
		// uc_platform joins the order id and description with "|". wandoujia sends the bare id and
		// leaves the description unset.
		assertEquals("checkorderrecall(o1|Gold, 2, uc_platform)", buy("o1"));
		// getLoginUin is "0" on uc_platform and 360_assistant, while wandoujia returns the UIN its
		// login set.
		assertEquals("0", JAVASDKControllerDelegate.getLoginUin());
		startAs("wandoujia");
		assertEquals("checkorderrecall(o2, 2, wandoujia)", buy("o2"));
		assertNull(NamedChannel.lastOrder.getOrderDesc());
		assertEquals("u1", JAVASDKControllerDelegate.getLoginUin());
		startAs("360_assistant");
		// On 360_assistant the token is split at "|" into UIN u9, and the whole token travels with
		// the order.
		JAVASDKControllerDelegate.setAccessToken("u9|tok");
		assertEquals("u9", SdkMgr.getInst().getPropStr("UIN"));
		buy("o3");
		assertEquals("u9|tok", NamedChannel.lastOrder.getOrderEtc());
		assertEquals("0", JAVASDKControllerDelegate.getLoginUin());
		startAs("nearme_vivo");
		// On nearme_vivo the signature goes into the order's extra field, and the description is
		// set.
		JAVASDKControllerDelegate.setVivoSignature("sig");
		buy("o4");
		assertEquals("sig", NamedChannel.lastOrder.getOrderEtc());
		assertEquals("Gold", NamedChannel.lastOrder.getOrderDesc());
	}

	@Test
	public void quitOpensTheExitViewOn360And91() throws Exception {
		for (String channel : new String[] {"360_assistant", "91_assistant"}) {
			startAs(channel);
			SdkMgr.getInst().setPropInt("FEATURE_EXIT_VIEW", 1);
			// On these two channels, with the exit view feature on, quitting opens the channel's
			// exit view and keeps the SDK's properties. Play clears them instead.
			JAVASDKControllerDelegate.QuitGame();
			idle();
			assertEquals(asList("exit view"), NamedChannel.seen);
			assertEquals(channel, SdkMgr.getInst().getPropStr("SDK_NAME"));
		}
	}
}
