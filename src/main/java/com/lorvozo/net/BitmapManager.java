/*
 * Shows remote images in ImageViews. loadBitmap either sets a cached bitmap at once, or sets the
 * placeholder and starts a thread that downloads the image, caches it and posts it back to the
 * main thread. The static cache is shared by all instances, while each instance tracks which URL
 * each view asked for last.
 */
package com.lorvozo.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by URL off the main thread. Until one arrives the view shows the placeholder;
 * loaded images are kept for every later call.
 */
public class BitmapManager {
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The URL each view waits for, so a recycled row does not get an older row's image.
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler main = new Handler(Looper.getMainLooper());
	private Bitmap placeholder;

	public BitmapManager(Bitmap placeholder) {
		this.placeholder = placeholder;
	}

	public void loadBitmap(final String url, final ImageView imageView) {
		// Recorded before any early return, so a view that is switched to a cached or empty URL
		// also stops an earlier download from being shown in it.
		views.put(imageView, url);
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageBitmap(placeholder);
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						// Example: a row view asked for A and was then reused for B; when A
						// arrives it is cached but not shown, because the view now maps to B.
						if (url.equals(views.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, and the caller treats that
				// like a failed download, leaving the placeholder.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
