package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat share SDK (not served here): a link.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	@Override
	public String describe() {
		return "webpage " + webpageUrl;
	}
}
