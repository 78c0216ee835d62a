package im.yixin.sdk.api;

/**
 * Stand-in for the Yixin share SDK (not served here): a message and its content.
 */
public class YXMessage {
	public interface YXMessageData {
		String describe();
	}

	public YXMessageData messageData;
	public String title;
	public String description;
	public byte[] thumbData;

	public YXMessage() {
	}

	public YXMessage(YXMessageData messageData) {
		this.messageData = messageData;
	}
}
