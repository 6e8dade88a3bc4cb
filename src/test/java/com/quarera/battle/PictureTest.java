/*
 * Covers the three picture sources of the game activity: a gallery pick and a camera capture that
 * become head icons, and an album image sent to chat. Each source starts a screen for a result.
 * The local answer checks that screen's action and request code, delivers a result with optional
 * data and settles, after which a clip or preview dialog appears and its buttons decide whether
 * success or failure is reported. Head icons must be a 126 pixel square with a 512 pixel copy
 * beside them, while chat images keep the picture's full size.
 */
package com.quarera.battle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.headicon.PhotoClipWindow;
import com.bravalio.platform.android.uploadImgToGM.AlphaPDChatImageWindow;
import com.bravalio.platform.android.uploadImgToGM.MafiaChatImageWindow;

import host.UnityConsole;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PictureTest extends AppTest {

	/**
	 * Writes a blank bitmap of the given size as a JPEG at quality 90. The parent folders are
	 * created first, and a false return from mkdirs when they already exist does not matter.
	 */
	private File picture(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private Uri picture() throws Exception {
		// A 300 by 200 picture in the app's external files folder, returned as a file URI for the
		// result data.
		return Uri.fromFile(picture(new File(activity.getExternalFilesDir(null), "pic.jpg"), 300, 200));
	}

	/** Answers the newest screen started for a result, checking its action and request code. */
	private void answer(String action, int requestCode, int result, Uri data) throws Exception {
		UnityConsole.settle();
		assertEquals(action, UnityConsole.lastForResult.intent.getAction());
		assertEquals(requestCode, UnityConsole.lastForResult.requestCode);
		// Passing null data sends a result with no intent at all, which is how the no-data case is
		// driven.
		shadowOf(activity).receiveResult(UnityConsole.lastForResult.intent, result, data == null ? null : new Intent().setData(data));
		UnityConsole.settle();
	}

	private void assertIcon(JSONObject message) throws Exception {
		assertEquals(1, message.getInt("status"));
		// decodeFile fills outWidth and outHeight of the options it is given, so one options
		// object serves both reads, and the second read overwrites the first.
		BitmapFactory.Options size = new BitmapFactory.Options();
		BitmapFactory.decodeFile(message.getString("path"), size);
		assertEquals(126, size.outWidth);
		assertEquals(126, size.outHeight);
		// The 512 pixel icon must be in the same folder as the reported path, under the fixed name
		// headicon_512.png; only its height is checked.
		BitmapFactory.decodeFile(new File(new File(message.getString("path")).getParent(), "headicon_512.png").getPath(), size);
		assertEquals(512, size.outHeight);
	}

	private void assertFailed(int opCode, String reason) throws Exception {
		JSONObject message = awaitMessage(opCode);
		assertEquals(0, message.getInt("status"));
		// The null fallback lets a test pass null to assert that the message has no reason at all.
		assertEquals(reason, message.optString("reason", null));
	}

	@Test
	public void pickupGalleryClipsASquarePerSizeAndFailsOnCancelOrNoData() throws Exception {
		activity.pickupGallery();
		answer(Intent.ACTION_PICK, 1005, Activity.RESULT_OK, picture());
		assertTrue(UnityConsole.topDialog() instanceof PhotoClipWindow);
		assertTrue(UnityConsole.click("OK"));
		assertIcon(awaitMessage(9));
		// OK reports success on message 9 and closes the clip dialog.
		assertNull(UnityConsole.topDialog());

		activity.pickupGallery();
		answer(Intent.ACTION_PICK, 1005, Activity.RESULT_OK, picture());
		// Cancel in the clip dialog reports failure with reason "failed", and so does a result
		// that carries no data.
		assertTrue(UnityConsole.click("Cancel"));
		assertFailed(9, "failed");

		activity.pickupGallery();
		answer(Intent.ACTION_PICK, 1005, Activity.RESULT_OK, null);
		assertFailed(9, "failed");
	}

	@Test
	public void takePhotoNeedsPermissionsThenClipsTheCameraPicture() throws Exception {
		// Without the camera and storage permissions the call fails straight away with reason
		// noSDCard.
		activity.takePhoto();
		assertFailed(11, "noSDCard");

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.takePhoto();
		UnityConsole.settle();
		File hand = new File(Environment.getExternalStorageDirectory(), "temp/hand.jpg");
		// The camera is given temp/hand.jpg on external storage through the app's file provider as
		// its output; the test writes the photo there itself before answering.
		assertEquals(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", hand),
				UnityConsole.lastForResult.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		ExifInterface exif = new ExifInterface(picture(hand, 300, 200).getPath());
		// The EXIF orientation marks the 300 by 200 photo as rotated by 90 degrees, so the clip
		// dialog's mBitmap must be 200 wide and 300 high.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		answer(MediaStore.ACTION_IMAGE_CAPTURE, 1004, Activity.RESULT_OK, null);
		Bitmap shown = ReflectionHelpers.getField(UnityConsole.topDialog(), "mBitmap");
		assertEquals(200, shown.getWidth());
		assertEquals(300, shown.getHeight());
		assertTrue(UnityConsole.click("OK"));
		assertIcon(awaitMessage(11));
	}

	@Test
	public void getImageFromAlbumSendsThePictureOrFailsInBothLooks() throws Exception {
		activity.getImageFromAlbum();
		answer(Intent.ACTION_GET_CONTENT, 1006, Activity.RESULT_OK, picture());
		// Compares the class exactly, so a subclass would fail this check; with game id 123 the
		// AlphaPDChatImageWindow class is expected instead.
		assertEquals(MafiaChatImageWindow.class, UnityConsole.topDialog().getClass());
		assertTrue(UnityConsole.click("Send"));
		JSONObject sent = awaitMessage(27);
		assertEquals(1, sent.getInt("status"));
		assertEquals(300, sent.getInt("width"));
		assertEquals(200, sent.getInt("height"));
		// The sent file keeps the full 300 pixel width; the chat path does not clip the picture.
		assertEquals(300, BitmapFactory.decodeFile(sent.getString("path")).getWidth());

		Constant.gameID = 123;
		activity.getImageFromAlbum();
		answer(Intent.ACTION_GET_CONTENT, 1006, Activity.RESULT_OK, picture());
		assertTrue(UnityConsole.topDialog() instanceof AlphaPDChatImageWindow);
		assertTrue(UnityConsole.click("Send"));
		assertEquals(200, awaitMessage(27).getInt("height"));

		activity.getImageFromAlbum();
		answer(Intent.ACTION_GET_CONTENT, 1006, Activity.RESULT_OK, picture());
		// Back on the preview dialog reports failure with no reason and closes the dialog.
		UnityConsole.topDialog().onBackPressed();
		assertFailed(27, null);
		assertNull(UnityConsole.topDialog());
	}

	@Test
	public void aGalleryAnswerDoesNotReachAPendingGoogleLogin() throws Exception {
		// Keeps the pending sign-in intent, then opens and cancels a gallery pick before answering
		// the sign-in. The gallery's cancelled result must not be taken for the sign-in, so no
		// onCanceled may appear in the log.
		activity.googleLogin();
		UnityConsole.settle();
		Intent google = UnityConsole.lastForResult.intent;
		activity.pickupGallery();
		answer(Intent.ACTION_PICK, 1005, Activity.RESULT_CANCELED, null);
		shadowOf(activity).receiveResult(google, Activity.RESULT_OK, new Intent().putExtra("id", "g1").putExtra("name", "Gina"));
		awaitMessage(1);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xydSDK")) {
			assertFalse(item.msg, item.msg.equals("onCanceled"));
		}
	}
}
