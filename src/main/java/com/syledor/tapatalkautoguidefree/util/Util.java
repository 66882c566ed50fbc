/*
 * Caches program data as files under a fixed directory: named objects written with Java
 * serialization, and downloaded images. A queue downloads icons on one background thread. Readers
 * of cached objects and images get null instead of an exception when nothing usable is there.
 * BitMapLoader counts finished downloads under its own lock and wakes waiters with notifyAll, so a
 * caller can poll isDownloadFinished or block in waitForDownload.
 */
package com.syledor.tapatalkautoguidefree.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class Util {
	public static final String CACHE_DIR = "/data/data/com.syledor.tapatalkautoguidefree.activity/cache/";
	public static final String IMAGE_DIR = CACHE_DIR + "longterm/remote-image-cache/";

	public static void cacheData(String name, Object data) {
		try {
			// The directory may not exist yet, so it is created first. Any failure is printed, and
			// the data is then simply not cached.
			new File(CACHE_DIR).mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(CACHE_DIR + name));
			out.writeObject(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing readable is cached under that name.
	 */
	public static Object getCacheData(String name) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(CACHE_DIR + name));
			Object data = in.readObject();
			in.close();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Downloads url into savePath, sending the given request headers (null for none). Returns the
	 * saved path, or null when the download failed.
	 */
	public static String returnBitMap(String url, HashMap<String, String> headers, String savePath) {
		try {
			URLConnection conn = new URL(url).openConnection();
			if (headers != null)
				for (String key : headers.keySet())
					conn.setRequestProperty(key, headers.get(key));
			InputStream in = conn.getInputStream();
			File file = new File(savePath);
			// A savePath with no parent directory makes this throw, and the catch turns that into
			// null.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the copy.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			return savePath;
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap getRemotePic(String localPath) {
		return getRemotePic(localPath, 1);
	}

	public static Bitmap getRemotePic(String localPath, int sampleSize) {
		// A null path or a missing file gives null without decoding. A sampleSize of 2 decodes at
		// half the width and height.
		if (localPath == null || !new File(localPath).exists())
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(localPath, options);
	}

	/**
	 * A queue of icon downloads, each an url and the local file it is saved to.
	 */
	public static class BitMapLoader {
		private final ArrayList<String[]> queue = new ArrayList<String[]>();
		/**
		 * Counts the downloads ended since the last clearDatas, whether or not each one succeeded.
		 */
		private int done = 0;

		public synchronized void add(String url, String localPath) {
			queue.add(new String[] { url, localPath });
		}

		public synchronized int getCount() {
			return queue.size();
		}

		public synchronized void clearDatas() {
			queue.clear();
			done = 0;
		}

		public void startDownload() {
			final ArrayList<String[]> items;
			synchronized (this) {
				// Copying the queue lets add run while the thread downloads. Items added later
				// wait for the next startDownload, but they still count in isDownloadFinished.
				items = new ArrayList<String[]>(queue);
			}
			new Thread() {
				public void run() {
					for (String[] item : items) {
						returnBitMap(item[0], null, item[1]);
						synchronized (BitMapLoader.this) {
							done++;
							BitMapLoader.this.notifyAll();
						}
					}
				}
			}.start();
		}

		/**
		 * Blocks until one more download has ended, or a second has passed.
		 */
		public synchronized void waitForDownload() {
			if (!isDownloadFinished()) {
				try {
					// Returns when a finished download calls notifyAll or after 1000 ms, and an
					// interrupt is ignored.
					wait(1000);
				} catch (InterruptedException e) {
				}
			}
		}

		public synchronized boolean isDownloadFinished() {
			return done >= queue.size();
		}
	}
}
