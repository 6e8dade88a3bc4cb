/*
 * Starts a purchase by running a GoogleBillingPayHelper when Play services is available or only
 * needs an update; otherwise it shows a connection-failed toast and starts nothing.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.concurrent.Executors;

public class XinydGooglePay {

	public static void pay(final Activity activity, final String productId, final String orderID, final boolean consumable, boolean needLoading){
		final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if(status == ConnectionResult.SUCCESS || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED){
			final GoogleBillingPayHelper mHelper = new GoogleBillingPayHelper(activity, productId, orderID, consumable, needLoading);
			// Below Honeycomb, execute runs from the UI thread. On newer versions, each pay call
			// creates its own cached thread pool for the helper.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mHelper.execute();
					}
				});
			} else{
				mHelper.executeOnExecutor(Executors.newCachedThreadPool());
			}
		} else{
			XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("google_play_connect_failed"));
		}
	}
	
}
