/*
 * One shared display option set that shows the same placeholder while loading, for an empty URI
 * and on failure. Images are cached in memory and on disk, and EXIF orientation is applied.
 */
package com.lantebex.app.helper;

import com.lantebex.yssh.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载配置
 */
public class ImageLoaderOptionUtil {

	public static final DisplayImageOptions optionsImage = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.placeholder2)
			.showImageForEmptyUri(R.drawable.placeholder2)
			.showImageOnFail(R.drawable.placeholder2)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
}
