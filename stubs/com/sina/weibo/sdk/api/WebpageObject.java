// Stands in for the Sina Weibo SDK web page object (com.sina.weibo.sdk.api.WebpageObject), which Maven Central does not serve.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    /** The thumbnail, JPEG-encoded. */
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
