package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo share SDK (not served here): text content.
 */
public class TextObject {
	public String text;
}
