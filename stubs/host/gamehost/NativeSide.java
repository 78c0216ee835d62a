package gamehost;

import java.util.ArrayList;
import java.util.List;

import mobile.xyq.JAVASDKControllerDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side, for the host (Robolectric) only: it receives the native
 * methods of JAVASDKControllerDelegate, prints each call as it arrives and keeps it in order.
 */
@Implements(JAVASDKControllerDelegate.class)
public class NativeSide {
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected void loginrecall(int success) {
		arrive("loginrecall(" + success + ")");
	}

	@Implementation
	protected void checkorderrecall(String orderInfo, int flag, String channel) {
		arrive("checkorderrecall(" + orderInfo + ", " + flag + ", " + channel + ")");
	}

	@Implementation
	protected void logoutrecall(int flag) {
		arrive("logoutrecall(" + flag + ")");
	}

	@Implementation
	protected void leavesdkrecall(int flag) {
		arrive("leavesdkrecall(" + flag + ")");
	}

	@Implementation
	protected void setFriendList(String friendinfo) {
		arrive("setFriendList(" + friendinfo + ")");
	}

	private static void arrive(String call) {
		calls.add(call);
		System.out.println("native " + call);
	}
}
