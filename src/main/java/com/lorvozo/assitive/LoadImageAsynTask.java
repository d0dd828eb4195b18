/*
 * Only the first URL passed to execute is used. Both callback methods run on the UI thread, so
 * they may touch views, while the download and decoding run on a background thread.
 */
package com.lorvozo.assitive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * 后台下载一张图片：开始前 beforeLoadImage，完成后把图片（失败为 null）交给 afterLoadImage。
 */
public class LoadImageAsynTask extends AsyncTask<String, Void, Bitmap> {
	private LoadImageAsynTaskCallback callback;

	public LoadImageAsynTask(LoadImageAsynTaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.beforeLoadImage();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			// Calling execute() with no argument throws here, and the catch below turns that into
			// a null result.
			InputStream in = new URL(params[0]).openStream();
			// decodeStream returns null for data that is not an image, so afterLoadImage gets null
			// both on network errors and on bad data.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		callback.afterLoadImage(result);
	}

	public interface LoadImageAsynTaskCallback {
		public void beforeLoadImage();

		public void afterLoadImage(Bitmap bitmap);
	}
}
