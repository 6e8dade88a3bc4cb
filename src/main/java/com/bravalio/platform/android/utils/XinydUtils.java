package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.support.v4.content.FileProvider;

import com.bravalio.platform.android.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class XinydUtils {

	private static final String TAG = "xinydSDK";

	public static void logE(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logD(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * The string resource of that name, or the name itself when the app has no such string.
	 */
	public static String getMessage(String name) {
		Context context = Constant.activity;
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? name : context.getString(id);
	}

	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * Design lengths are pixels of a 1080 x 1920 screen: this one scales by the short side.
	 */
	public static int getPXHeight(Activity activity, int designPx) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return designPx * Math.min(metrics.widthPixels, metrics.heightPixels) / 1080;
	}

	/**
	 * Scales a design length by the screen's long side (1920 in the design).
	 */
	public static int getPXWidth(Activity activity, int designPx) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return designPx * Math.max(metrics.widthPixels, metrics.heightPixels) / 1920;
	}

	public static byte[] readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * A uri the app's resolver can open for the file: through the app's FileProvider when shared,
	 * else a file:// uri.
	 */
	public static Uri getFileContentUri(boolean shared, File file) {
		if (shared) {
			return FileProvider.getUriForFile(Constant.activity, Constant.packageName + ".fileprovider", file);
		}
		return Uri.fromFile(file);
	}
}
