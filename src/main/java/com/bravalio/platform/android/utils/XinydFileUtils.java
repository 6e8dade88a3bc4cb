package com.bravalio.platform.android.utils;

import android.content.Context;

import com.bravalio.platform.android.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Files of the app. Every name resolves through getLocalFile to the app's external files folder,
 * or to its internal files folder when there is no external storage.
 */
public class XinydFileUtils {

	public static File getLocalFile(String type, String dir, String name) {
		return getLocalFile(Constant.activity, type, dir, name);
	}

	/**
	 * @param type the external files type (null for the root), as getExternalFilesDir takes it
	 * @param dir a sub folder, "" for none; it is made when missing
	 */
	public static File getLocalFile(Context context, String type, String dir, String name) {
		File root = context.getExternalFilesDir(type);
		if (root == null) {
			root = context.getFilesDir();
		}
		File folder = new File(root, dir);
		folder.mkdirs();
		return new File(folder, name);
	}

	/** The whole file as UTF-8 text, or "" when it can't be read. */
	public static String readContentFromFile(File file) {
		try {
			return new String(XinydUtils.readStream(new FileInputStream(file)), "UTF-8");
		} catch (Exception e) {
			XinydUtils.logE("read " + file + " failed: " + e);
			return "";
		}
	}

	public static boolean writeContentToFile(File file, String content, boolean append) {
		try {
			FileOutputStream out = new FileOutputStream(file, append);
			out.write(content.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (Exception e) {
			XinydUtils.logE("write " + file + " failed: " + e);
			return false;
		}
	}

	public static String readSdcardFile(String filename) {
		return readContentFromFile(getLocalFile(null, "", filename));
	}

	public static boolean writeSdcardFile(String filename, String message) {
		return writeContentToFile(getLocalFile(null, "", filename), message, false);
	}

	public static boolean deleteSdcardFile(String filename) {
		return getLocalFile(null, "", filename).delete();
	}
}
