/*
 * Shows the chosen picture full screen with its size and lets the user send or cancel it. The
 * Cancel button and the back key cancel the dialog, and the cancel listener turns that into
 * onFailed. Send dismisses the dialog instead, then writes a JPEG and answers onSuccess, or
 * onFailed when writing throws. Subclasses change only the background.
 */
package com.bravalio.platform.android.uploadImgToGM;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Previews the picture chosen for the chat with the GM; send saves it as a JPEG in the chatimage
 * folder and reports its width, height and path.
 */
public class MafiaChatImageWindow extends Dialog {

	private Activity mActivity;

	private Bitmap mBitmap;

	private int mSize;

	private XinydInterface.onSelectChatImageListener mListener;

	/** @param size the picture's length in bytes, shown under the preview */
	public MafiaChatImageWindow(Activity activity, Bitmap bitmap, int size, XinydInterface.onSelectChatImageListener listener) {
		// The full-screen theme has no title bar, so the preview gets the whole screen.
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mActivity = activity;
		mBitmap = bitmap;
		mSize = size;
		mListener = listener;
	}

	/** The window's background; the text on it is white. */
	protected int backgroundColor() {
		return 0xFF262626;
	}

	public void showWindow() {
		LinearLayout root = new LinearLayout(mActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(backgroundColor());
		ImageView image = new ImageView(mActivity);
		image.setImageBitmap(mBitmap);
		// Width fills the parent. Height 0 with weight 1 gives the image whatever height the info
		// line and button bar leave.
		root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
		TextView info = new TextView(mActivity);
		// Rounds up to whole KB: 1025 bytes gives (1025 + 1023) / 1024 = 2 KB, and 0 bytes gives 0
		// KB.
		info.setText(mBitmap.getWidth() + " x " + mBitmap.getHeight() + ", " + (mSize + 1023) / 1024 + " KB");
		info.setTextColor(Color.WHITE);
		info.setGravity(Gravity.CENTER);
		root.addView(info);
		root.addView(XinydPictureUtils.buttonBar(this, "picture_send", 0xFF1565C0, new Runnable() {
			@Override
			public void run() {
				send();
			}
		}));
		setContentView(root);
		// Send dismisses rather than cancels, so only Cancel and the back key reach this listener.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.onFailed();
			}
		});
		show();
	}

	private void send() {
		// The millisecond time gives each send its own file name. getLocalFile makes the chatimage
		// folder when it is missing.
		File file = XinydFileUtils.getLocalFile(mActivity, null, "chatimage", "chat_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			XinydUtils.logE("save chat image failed: " + e);
			// On a failed write no path is reported.
			mListener.onFailed();
			return;
		}
		mListener.onSuccess(mBitmap.getWidth(), mBitmap.getHeight(), file.getAbsolutePath());
	}
}
