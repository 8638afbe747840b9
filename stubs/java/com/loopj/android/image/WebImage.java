// Replacement for the SmartImageView library (not served by any registry): a picture fetched from a URL, kept in a memory cache.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WebImage {
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	private final String url;

	public WebImage(String url, Context context) {
		this.url = url;
	}

	/** Blocking: the cached bitmap, or a freshly downloaded one; null when it can't be had. */
	public Bitmap getBitmap(Context context) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			return null;
		}
		if (bitmap != null) {
			cache.put(url, bitmap);
		}
		return bitmap;
	}

	public static void removeFromCache(String url) {
		cache.remove(url);
	}
}
