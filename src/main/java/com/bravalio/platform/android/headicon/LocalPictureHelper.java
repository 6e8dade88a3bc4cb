/*
 * Gets images for two flows. Head icons come from the gallery (1005) or the camera (1004) and end
 * in a PhotoClipWindow. Chat images come from the picker (1006) and are shown in a preview window
 * that depends on the game. Each starter keeps its listener, and for head icons the sizes, in
 * static fields that onActivityResult reads later, so the host activity must forward results here,
 * and a newer call replaces the earlier listener.
 */
package com.bravalio.platform.android.headicon;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.uploadImgToGM.AlphaPDChatImageWindow;
import com.bravalio.platform.android.uploadImgToGM.MafiaChatImageWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;

public class LocalPictureHelper {

	private static XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;

	private static XinydInterface.onSelectChatImageListener mOnSelectChatImageListener;

	/**
	 * Set by both head-icon starters and handed to PhotoClipWindow, so the sizes from the last
	 * call are used.
	 */
	public static int[] headIconSizes;
	
	public static void pickupGalleryToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
		headIconSizes = sizes;
		mOnGetHeadIconListener = listener;
		// A null listener is still stored but no picker is started, since no result could be
		// reported.
		if(mOnGetHeadIconListener == null){
			return;
		}
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		Constant.activity.startActivityForResult(intent, 1005);
	}

	public static void takePhotoToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
		headIconSizes = sizes;
        mOnGetHeadIconListener = listener;
        if(mOnGetHeadIconListener == null){
            return;
        }
        // 判断存储卡是否可用，存储照片文件
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
        	//权限检测
			if(!XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) 
					|| !XinydPermission.selfPermissionGranted(Manifest.permission.CAMERA)){
				mOnGetHeadIconListener.onNoSDCard();
				return;
			}
        } else {
			mOnGetHeadIconListener.onNoSDCard();
			return;
        }
        
        // The photo lands at external storage /temp/hand.jpg. onActivityResult rebuilds this same
        // path, so the two must change together.
        String fileString = "/temp/";
        File tempFile = new File(Environment.getExternalStorageDirectory(),
        		fileString);
        if (!tempFile.exists()) {
        	tempFile.mkdirs();
        }
        File file = new File(tempFile, "hand.jpg");
        XinydUtils.logE("take photo path: " + file.getAbsolutePath());
        
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N a file URI can't be given to another app, so a FileProvider content URI
        // with a read grant is used. Its authority, packageName plus ".fileprovider", must match
        // the declared provider.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
			Uri contentUri = FileProvider.getUriForFile(Constant.activity, Constant.packageName+".fileprovider", file);
			XinydUtils.logE("take photo uri ---> "+contentUri);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
		} else{
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
        Constant.activity.startActivityForResult(intent, 1004);
	}
	
	public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener){
		mOnSelectChatImageListener = listener;
		if(mOnSelectChatImageListener == null){
			return;
		}
		Intent openPhotoIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openPhotoIntent.setType("image/*");
		Constant.activity.startActivityForResult(openPhotoIntent, 1006);
	}
	
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Activity activity = Constant.activity;
		ContentResolver resolver = activity.getContentResolver();
		// 照相
		if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
			File file = new File(
					Environment.getExternalStorageDirectory()
							+ "/temp/" + "hand.jpg");
			XinydUtils.logE("REQUEST_CODE_TAKE_PHOTO file: "+file.exists());
			// If the camera wrote no file, no callback fires.
			if(file.exists()){
				Uri uri = null;
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
					uri = Uri.fromFile(file);
				} else{
					uri = XinydUtils.getFileContentUri(true, file);
				}
				handleBitmapByUri(resolver,uri);
			}
		}

		// 读取相册缩放图片
		if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
			if(data == null){
				if(mOnGetHeadIconListener != null){
			        mOnGetHeadIconListener.onFailed();
			    }
			} else{
				Uri uri = data.getData();
				handleBitmapByUri(resolver, uri);
			}
			
		}
		
		if(requestCode == 1006 && resultCode == Activity.RESULT_OK){
			if(data == null){
				if(mOnSelectChatImageListener != null){
					mOnSelectChatImageListener.onFailed();
			    }
			} else{
				Uri uri = data.getData();
				try {
					byte[] photoBytes = XinydUtils.readStream(resolver.openInputStream(uri));
					Bitmap bm = XinydPictureUtils.getBitmapFromByte(photoBytes, null);
					// Game id 123 uses the AlphaPD window and every other id uses the Mafia
					// window; both receive the bitmap, its byte length and the listener.
					if(Constant.gameID == 123){
						new AlphaPDChatImageWindow(Constant.activity, bm, photoBytes.length, mOnSelectChatImageListener).showWindow();
					} else{
						new MafiaChatImageWindow(Constant.activity, bm, photoBytes.length, mOnSelectChatImageListener).showWindow();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(mOnSelectChatImageListener != null){
						mOnSelectChatImageListener.onFailed();
				    }
				}
			}
		}
	}

	/**
	 * Reads the whole stream into bytes, decodes them, then rotates the bitmap by the degree read
	 * from the file at the URI's real path before opening the clip window. Any exception along the
	 * way becomes onFailed.
	 */
	private static void handleBitmapByUri(ContentResolver resolver, Uri uri) {
		try {
			byte[] photoBytes = XinydUtils.readStream(resolver.openInputStream(uri));
			Bitmap bm = XinydPictureUtils.getBitmapFromByte(photoBytes, null);
			bm = XinydPictureUtils.rotaingImageView(XinydPictureUtils.readPictureDegree(XinydPictureUtils.getRealFilePath(uri)), bm);
			new PhotoClipWindow(bm, headIconSizes, mOnGetHeadIconListener);
		} catch (Exception e) {
			e.printStackTrace();
			if(mOnGetHeadIconListener != null){
		        mOnGetHeadIconListener.onFailed();
		    }
		}
	}



}
