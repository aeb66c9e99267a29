/*
 * A thin wrapper over the Universal-Image-Loader singleton. The constructor makes sure the
 * singleton is initialised and builds display options that cache in both memory and on disk.
 * DisplayImage then passes each url and target view to the library using those options.
 */
package com.dream.makerspace.lazylist;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 列表里的图片懒加载：后台线程下载、内存缓存，下载完在主线程设置到ImageView。
 * 交给Universal-Image-Loader完成。
 */
public class ImageLoader {

	private DisplayImageOptions options;

	/**
	 * The library singleton can only be initialised once. The isInited check lets this class be
	 * created many times, and it only falls back to the default configuration when nothing set the
	 * library up earlier.
	 */
	public ImageLoader(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		// 应用启动时通常已初始化；没有时用默认配置
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Loading, caching and posting the bitmap back to the view are all done by the library. This
	 * method only passes the stored options along.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url,
				imageView, options);
	}
}
