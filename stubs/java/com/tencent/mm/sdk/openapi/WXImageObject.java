package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import sharestub.ShareStub;

/**
 * Stand-in for the WeChat share SDK (not served here): image content, kept as PNG bytes.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	public WXImageObject(Bitmap bmp) {
		imageData = ShareStub.png(bmp);
	}

	@Override
	public String describe() {
		return "image " + ShareStub.size(imageData);
	}
}
