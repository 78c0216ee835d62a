package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo share SDK (not served here): a message of text and an image.
 */
public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
