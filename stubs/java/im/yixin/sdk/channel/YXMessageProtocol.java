package im.yixin.sdk.channel;

/**
 * Stand-in for the Yixin share SDK (not served here): what a broadcast from the Yixin app carries.
 */
public class YXMessageProtocol {
	public final String action;

	public YXMessageProtocol(String action) {
		this.action = action;
	}
}
