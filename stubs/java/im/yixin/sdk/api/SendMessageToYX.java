package im.yixin.sdk.api;

/**
 * Stand-in for the Yixin share SDK (not served here): a request to send a message.
 */
public class SendMessageToYX {
	public static class Req {
		public String transaction;
		public YXMessage message;
		public int scene;
	}
}
