/*
 * Holds one image Uri for the upload list, and offers a static helper that downloads an image over
 * HTTP into an ImageView sized to fill its parent.
 */
package com.bridalix.kuaishang.DBHelper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Imagepxh {
	
	public Imagepxh(Uri image_uri) {
		this.image_uri=image_uri;
	}
	public Uri image_uri;
	
	public Uri getImage_uri() {
		return image_uri;
	}
	//根据网络请求的url获取imageview
	public static ImageView getView(String url,Context context) throws IOException {
		ImageView image_demo=new ImageView(context);
		image_demo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		URL imgurl=new URL(url);
		HttpURLConnection conn=(HttpURLConnection) imgurl.openConnection();
		try {
			// The 5000 ms limit covers only connecting; no read timeout is set, so a slow body can
			// block the caller.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			// Any status other than 200 skips decoding, and the returned view then has no image.
			if (conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				try {
					Drawable drawable = BitmapDrawable.createFromStream(in, null);
					image_demo.setImageDrawable(drawable);
				} finally {
					// The stream is closed in finally even if decoding throws.
					in.close();
				}
			}
		} finally {
			// Disconnecting in the outer finally releases the connection on every path, including
			// an IOException from getResponseCode.
			conn.disconnect();
		}
		return image_demo;
	}
}
