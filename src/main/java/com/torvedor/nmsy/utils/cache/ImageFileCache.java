/*
 * File cache rooted at the image directory; a path is the directory string plus the name, and the
 * directory already ends in a slash.
 */
package com.torvedor.nmsy.utils.cache;

import android.content.Context;

/*
 * 图片缓存
 * 
 */
public class ImageFileCache extends AbstractFileCache {

	public ImageFileCache(Context context) {
		super(context);
	}

	@Override
	public String getDirectoryName() {
		return ImageDirectory.getImageDirectory();
	}

	@Override
	public String buildPath(String subFileName) {
		return getDirectoryName() + subFileName;
	}

}
