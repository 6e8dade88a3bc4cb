/*
 * A full-screen dialog over Constant.activity that draws the bitmap scaled to fit, dims everything
 * outside the centre square mClip, and puts a confirm bar at the bottom. The constructor shows the
 * dialog itself. Confirm crops mClip from the bitmap, scales it to each requested size and writes
 * it to a file. Cancelling the dialog or any save error answers onFailed; a finished save answers
 * onComplete.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the picture with its centre square as the clip; confirm saves that square once per size
 * (size x size PNG in the headicon folder) and reports the first one's path.
 */
public class PhotoClipWindow extends Dialog {

	private Bitmap mBitmap;

	private int[] mSizes;

	private XinydInterface.onGetHeadIconListener mListener;

	private Rect mClip;

	public PhotoClipWindow(Bitmap bitmap, int[] sizes, XinydInterface.onGetHeadIconListener listener) {
		super(Constant.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mBitmap = bitmap;
		mSizes = sizes;
		mListener = listener;
		// Largest centred square: an 800x600 bitmap gives side 600, left 100 and top 0, so mClip
		// is (100, 0, 700, 600).
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - side) / 2;
		int top = (bitmap.getHeight() - side) / 2;
		mClip = new Rect(left, top, left + side, top + side);
		Activity activity = Constant.activity;
		FrameLayout root = new FrameLayout(activity);
		root.addView(new View(activity) {
			@Override
			protected void onDraw(Canvas canvas) {
				// Computes the fit scale and the centring offset. Because the clip is drawn after
				// canvas.scale, mClip stays in bitmap pixels. For example, 800x600 in a 1080x1920
				// view gives scale 1.35, and the image sits 555 px down.
				float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
				canvas.translate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
				canvas.scale(scale, scale);
				canvas.drawBitmap(mBitmap, 0, 0, null);
				// Clipping to everything except the square makes the colour fill dim only the area
				// outside it, letterbox included.
				canvas.clipRect(mClip, Region.Op.DIFFERENCE);
				canvas.drawColor(0x99000000);
			}
		});
		root.addView(XinydPictureUtils.buttonBar(this, "picture_confirm", 0xFF2E7D32, new Runnable() {
			@Override
			public void run() {
				save();
			}
		}), new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		setContentView(root);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.onFailed();
			}
		});
		show();
	}

	private void save() {
		// Holds the path of the first size written; with an empty sizes array it stays null, and
		// onComplete gets null.
		String first = null;
		try {
			Bitmap square = Bitmap.createBitmap(mBitmap, mClip.left, mClip.top, mClip.width(), mClip.height());
			for (int size : mSizes) {
				// Files are named by size only, so a later save of the same size replaces the
				// earlier file.
				File file = XinydFileUtils.getLocalFile(Constant.activity, null, "headicon", "headicon_" + size + ".png");
				FileOutputStream out = new FileOutputStream(file);
				Bitmap.createScaledBitmap(square, size, size, true).compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				if (first == null) {
					first = file.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			XinydUtils.logE("save head icon failed: " + e);
			mListener.onFailed();
			return;
		}
		mListener.onComplete(first);
	}
}
