/*
 * Keeps downloaded image bytes on disk, one file per URL. mkdir must be called before any other
 * method, because it sets the static directory that file uses to name each entry by the URL's MD5.
 */
package com.dream.makerspace.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的本地文件缓存：每个url存成缓存目录下的一个文件(文件名为url的MD5)
 */
public class Files {

	private static File dir;// 缓存目录，mkdir()之后可用

	/** 建立缓存目录 */
	public static void mkdir(Context context) {
		dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
	}

	/** url的图片已缓存时返回true */
	public static boolean compare(String url) {
		return file(url).exists();
	}

	/** 缓存url的图片数据 */
	public static void saveImage(String url, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file(url));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** 读出url的缓存数据 */
	public static byte[] readImage(String url) throws IOException {
		File f = file(url);
		byte[] data = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		try {
			int off = 0;
			int len;
			// The loop repeats because a single read may return fewer bytes than were asked for.
			while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
				off += len;
			}
		} finally {
			in.close();
		}
		return data;
	}

	private static File file(String url) {
		// Hashing gives every URL a fixed-length name without characters such as '/' that a file
		// name cannot hold.
		return new File(dir, EncryptMd5.GetMD5Code(url));
	}
}
