/*
 * Loads one image into an ImageView on a background thread, reading and filling a cache file under
 * App.cacheDir named by cacheKey. doInBackground may first publish the cached bitmap through
 * onProgressUpdate and then download. onPostExecute shows the downloaded bitmap only when one was
 * decoded, so a failed download leaves the cached image on screen.
 */
package com.zenvanix.r167;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AsyncImageLoader extends AsyncTask<Void, Bitmap, Bitmap> {
	private final ImageView imageView;
	private final String url;
	private final File file;
	// useCache: le fichier en cache (App.cacheDir/cacheKey) suffit, pas de téléchargement ; showCached : sinon, le fichier en cache est affiché pendant le téléchargement
	private final boolean useCache, showCached;

	public AsyncImageLoader(ImageView imageView, String url, String cacheKey, boolean useCache, boolean showCached) {
		this.imageView = imageView;
		this.url = url;
		this.file = new File(App.cacheDir, cacheKey);
		this.useCache = useCache;
		this.showCached = showCached;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// With neither flag set, the file is not decoded at all, since its content would be
		// ignored.
		Bitmap cached = (useCache || showCached) ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (cached != null) {
			// With useCache but no readable cached file, control falls through to the download
			// below.
			if (useCache) return cached;
			publishProgress(cached);
		}
		Bitmap bitmap = null;
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			in.close();
			byte[] data = out.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only bytes that decode to a bitmap overwrite the cache file, so an error page or
			// truncated body never replaces a good cached image.
			if (bitmap != null) {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
		} catch (IOException e) {
			Log.e("noo", "AsyncImageLoader "+url+" : "+e);
		}
		return bitmap;
	}

	@Override
	protected void onProgressUpdate(Bitmap... values) {
		imageView.setImageBitmap(values[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) imageView.setImageBitmap(bitmap);
	}
}
