/*
 * Drives three asynchronous billing steps from one background thread: connect, launch the purchase
 * flow on the UI thread, then verify and consume each purchase. Each step's callback stores its
 * response code (and, for the flow, the purchases) in shared fields and counts down mAnswered,
 * which doInBackground waits on through await. The first failed step ends the run. The returned
 * string is a message key, which onPostExecute toasts after dismissing the loading dialog and
 * ending the connection.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * One Google Play purchase of the product for a platform order: the billing flow, the platform's
 * verification, then the consume of a consumable product. The outcome is toasted.
 */
public class GoogleBillingPayHelper extends AsyncTask<Void, Void, String> implements PurchasesUpdatedListener {

	private final Activity mActivity;
	private final String mProductId;
	private final String mOrderID;
	private final boolean mConsumable;
	private final boolean mNeedLoading;

	private ProgressDialog mLoading;
	private BillingClient mBillingClient;

	/**
	 * Written by the billing callbacks and read by doInBackground after await returns; each step
	 * overwrites it.
	 */
	private int mResponseCode;
	private List<Purchase> mPurchases;
	private CountDownLatch mAnswered;

	public GoogleBillingPayHelper(Activity activity, String productId, String orderID, boolean consumable, boolean needLoading) {
		mActivity = activity;
		mProductId = productId;
		mOrderID = orderID;
		mConsumable = consumable;
		mNeedLoading = needLoading;
	}

	@Override
	protected void onPreExecute() {
		if (mNeedLoading) {
			mLoading = ProgressDialog.show(mActivity, null, XinydUtils.getMessage("google_pay_loading"), true, false);
		}
	}

	/** Waits for the billing client's answer to the step that was just started. */
	private boolean await() throws InterruptedException {
		boolean answered = mAnswered.await(5, TimeUnit.MINUTES);
		// A fresh latch for the next step. Each next step is started only after await returns, so
		// its callback counts down this new latch rather than the spent one.
		mAnswered = new CountDownLatch(1);
		return answered;
	}

	/** @return the name of the outcome's string: google_pay_success, _canceled or _failed */
	@Override
	protected String doInBackground(Void... voids) {
		try {
			mAnswered = new CountDownLatch(1);
			mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
			mBillingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(int responseCode) {
					mResponseCode = responseCode;
					mAnswered.countDown();
				}

				@Override
				public void onBillingServiceDisconnected() {
					// A lost service answers the pending connect as ERROR, so the check below
					// fails instead of waiting out the five-minute timeout.
					mResponseCode = BillingClient.BillingResponse.ERROR;
					mAnswered.countDown();
				}
			});
			if (!await() || mResponseCode != BillingClient.BillingResponse.OK) {
				return "google_pay_failed";
			}

			// Consumable products are bought as in-app items and others as subscriptions; the
			// platform order id is sent along as the account id.
			final BillingFlowParams params = BillingFlowParams.newBuilder().setSku(mProductId)
					.setType(mConsumable ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS)
					.setAccountId(mOrderID).build();
			// launchBillingFlow runs on the UI thread, and its answer arrives in
			// onPurchasesUpdated.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBillingClient.launchBillingFlow(mActivity, params);
				}
			});
			if (!await()) {
				return "google_pay_failed";
			}
			if (mResponseCode == BillingClient.BillingResponse.USER_CANCELED) {
				return "google_pay_canceled";
			}
			// An OK answer that carries no purchases still counts as a failure.
			if (mResponseCode != BillingClient.BillingResponse.OK || mPurchases == null || mPurchases.isEmpty()) {
				return "google_pay_failed";
			}

			// Each purchase must pass the platform's verify_order, and be consumed when
			// consumable, before the run succeeds; the first failure returns at once.
			for (Purchase purchase : mPurchases) {
				HashMap<String, String> verify = new HashMap<String, String>();
				verify.put("order_id", mOrderID);
				verify.put("product_id", purchase.getSku());
				verify.put("purchase_data", purchase.getOriginalJson());
				verify.put("signature", purchase.getSignature());
				String result = XinydNetwork.makeRequest(Constant.platformURL, verify, "verify_order");
				XinydUtils.logD("verify_order: " + result);
				// A reply without error_code reads as -1 and fails; a reply that is not JSON
				// throws and lands in the catch.
				if (new JSONObject(result).optInt("error_code", -1) != 0) {
					return "google_pay_failed";
				}
				if (mConsumable) {
					mBillingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
						@Override
						public void onConsumeResponse(int responseCode, String purchaseToken) {
							mResponseCode = responseCode;
							mAnswered.countDown();
						}
					});
					if (!await() || mResponseCode != BillingClient.BillingResponse.OK) {
						return "google_pay_failed";
					}
				}
			}
			return "google_pay_success";
		} catch (Exception e) {
			XinydUtils.logE("google pay failed: " + e);
			return "google_pay_failed";
		}
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		mResponseCode = responseCode;
		mPurchases = purchases;
		mAnswered.countDown();
	}

	@Override
	protected void onPostExecute(String outcome) {
		if (mLoading != null) {
			mLoading.dismiss();
		}
		if (mBillingClient != null) {
			mBillingClient.endConnection();
		}
		XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage(outcome));
	}
}
