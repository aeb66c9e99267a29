/*
 * An image loader for friends-circle avatars, behaving exactly like ImageLoader.
 */
package com.dream.makerspace.lazylist;

import android.content.Context;

/**
 * 朋友圈头像的懒加载，与ImageLoader相同
 */
public class ImageLoaderForFriendscircel extends ImageLoader {

	public ImageLoaderForFriendscircel(Context context) {
		super(context);
	}
}
