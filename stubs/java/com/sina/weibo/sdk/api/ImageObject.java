package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import sharestub.ShareStub;

/**
 * Stand-in for the Weibo share SDK (not served here): image content, kept as PNG bytes.
 */
public class ImageObject {
	public byte[] imageData;

	public void setImageObject(Bitmap bmp) {
		imageData = ShareStub.png(bmp);
	}
}
