package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat share SDK (not served here): text content.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	@Override
	public String describe() {
		return "text " + text;
	}
}
