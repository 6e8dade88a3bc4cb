package com.bravalio.platform.android.utils;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;

import java.io.File;

public class XinydPictureUtils {

	/** The app's drawable of that name, or null when there is none. */
	public static Drawable getDrawableFromResource(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	public static Bitmap getBitmapFromByte(byte[] bytes, BitmapFactory.Options options) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	/** The file path behind a file:// uri, the app's FileProvider uri or a media store uri; null when there is none. */
	public static String getRealFilePath(Uri uri) {
		if (uri == null) {
			return null;
		}
		if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ((Constant.packageName + ".fileprovider").equals(uri.getAuthority())) {
			// the app's FileProvider shares external storage under "external" (res/xml/file_paths.xml)
			return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external".length())).getPath();
		}
		String path = null;
		try {
			Cursor cursor = Constant.activity.getContentResolver().query(uri,
					new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (cursor != null) {
				int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				if (cursor.moveToFirst() && index > -1) {
					path = cursor.getString(index);
				}
				cursor.close();
			}
		} catch (Exception e) {
			XinydUtils.logE("no path for " + uri + ": " + e);
		}
		return path;
	}

	/** The rotation the camera wrote into the picture's EXIF data; 0 when unknown. */
	public static int readPictureDegree(String path) {
		if (path == null) {
			return 0;
		}
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (Exception e) {
			XinydUtils.logE("no exif in " + path + ": " + e);
		}
		return 0;
	}

	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The button bar of a picture window: Cancel cancels the dialog (its cancel listener answers),
	 * the action button dismisses it and runs the action.
	 */
	public static LinearLayout buttonBar(final Dialog dialog, String actionName, int actionColor, final Runnable action) {
		LinearLayout bar = new LinearLayout(dialog.getContext());
		bar.addView(button(dialog, "picture_cancel", 0xFF555555, null), new LinearLayout.LayoutParams(0, -2, 1));
		bar.addView(button(dialog, actionName, actionColor, action), new LinearLayout.LayoutParams(0, -2, 1));
		return bar;
	}

	private static Button button(final Dialog dialog, String name, int color, final Runnable action) {
		Button button = new Button(dialog.getContext());
		button.setText(XinydUtils.getMessage(name));
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(color);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (action == null) {
					dialog.cancel();
				} else {
					dialog.dismiss();
					action.run();
				}
			}
		});
		return button;
	}
}
