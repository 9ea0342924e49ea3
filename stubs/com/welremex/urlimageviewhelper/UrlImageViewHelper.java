// Stand-in for the maker's image helper: hands on to the served urlimageviewhelper library.
package com.welremex.urlimageviewhelper;

import android.widget.ImageView;

public class UrlImageViewHelper {
	public static void setUrlDrawable(ImageView imageView, String url) {
		com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(imageView, url);
	}
}
