package im.yixin.sdk.api;

/**
 * Stand-in for the Yixin share SDK (not served here): text content.
 */
public class YXTextMessageData implements YXMessage.YXMessageData {
	public String text;

	@Override
	public String describe() {
		return "text " + text;
	}
}
