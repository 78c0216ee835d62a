package im.yixin.sdk.api;

/**
 * Stand-in for the Yixin share SDK (not served here): a link.
 */
public class YXWebPageMessageData implements YXMessage.YXMessageData {
	public String webPageUrl;

	@Override
	public String describe() {
		return "webpage " + webPageUrl;
	}
}
