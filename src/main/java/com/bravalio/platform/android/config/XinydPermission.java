package com.bravalio.platform.android.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;

/**
 * Runtime permissions. A check tells 0 has, 1 not requested yet, 2 refused once (the system
 * would explain) or 3 refused with no tips (never ask again); a refused request reports 2 or 3.
 */
public class XinydPermission {

	public static final int REQUEST_CODE = 1008;

	private static XinydInterface.onRequestPermissionListener mRequestListener;

	private static String[] mRequested;

	public static boolean selfPermissionGranted(String permission) {
		return ContextCompat.checkSelfPermission(Constant.activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	private static SharedPreferences requested() {
		return Constant.activity.getSharedPreferences("xinyd_permission", Context.MODE_PRIVATE);
	}

	/** 2 when the system would explain the refused permission, 3 when it would not ask again. */
	private static int refusedRes(String permission) {
		return ActivityCompat.shouldShowRequestPermissionRationale(Constant.activity, permission) ? 2 : 3;
	}

	public static void checkPermissions(String[] permissions, XinydInterface.onCheckPermissionListener listener) {
		for (String permission : permissions) {
			if (selfPermissionGranted(permission)) {
				continue;
			}
			if (!requested().getBoolean(permission, false)) {
				listener.onNotRequest();
			} else if (refusedRes(permission) == 2) {
				listener.onRefusedOnce();
			} else {
				listener.onNoTips();
			}
			return;
		}
		listener.onHasPermission();
	}

	public static void requestPermissions(String[] permissions, XinydInterface.onRequestPermissionListener listener) {
		mRequestListener = listener;
		mRequested = permissions;
		SharedPreferences.Editor editor = requested().edit();
		for (String permission : permissions) {
			editor.putBoolean(permission, true);
		}
		editor.apply();
		ActivityCompat.requestPermissions(Constant.activity, permissions, REQUEST_CODE);
	}

	/** The answer counts what is granted now, so a request that the system cancelled is refused. */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || mRequestListener == null) {
			return;
		}
		XinydInterface.onRequestPermissionListener listener = mRequestListener;
		mRequestListener = null;
		for (String permission : mRequested) {
			if (!selfPermissionGranted(permission)) {
				listener.onFailed(refusedRes(permission));
				return;
			}
		}
		listener.onSuccessed();
	}
}
