package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat share SDK (not served here): a message and its content.
 */
public class WXMediaMessage {
	public interface IMediaObject {
		String describe();
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
