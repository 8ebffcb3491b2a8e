/*
 * Loads a drawable from the host app's resources by name, through a lazily created single
 * instance.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按名称加载 drawable
 */
public class ImageLoader {
	private static ImageLoader instance = null;

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public Drawable loadDrawable(Context context, String name) {
		// An unknown name resolves to id 0, and getDrawable then throws
		// Resources.NotFoundException.
		return context.getResources().getDrawable(
				ResourceHelper.getInstance().getResourceId(context, "drawable", name));
	}
}
