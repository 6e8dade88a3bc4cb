/*
 * Runs the three purchase entry points of the game activity against PlatformServer and the billing
 * client, then reads back the stored order, the billing lines and the latest toast. Unless
 * BillingClient.setPurchaseForTest(true) is called, each billing flow ends without a purchase, so
 * the order stays unpaid and the toast says the purchase was cancelled. With a paid purchase the
 * order is verified with the server, consumables are consumed and a completion toast is shown. The
 * order helper joins all of this state into one string so a test checks it in one assertion.
 */
package com.quarera.battle;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import host.PlatformServer;
import host.UnityConsole;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PayTest extends AppTest {

	/** The billing stand-in's lines so far. */
	private static String billing() {
		return UnityConsole.stubLines().stream().filter(l -> l.startsWith("Billing:")).collect(Collectors.joining("\n"));
	}

	/** The order's server, giftbag, channel and extra, and the billing lines, after settling. */
	private static String order() throws Exception {
		// Settles before reading, so that order creation, the billing flow and the toast have all
		// run. The first order created is stored as ORD1.
		UnityConsole.settle();
		Map<String, String> o = PlatformServer.orders.get("ORD1");
		return o.get("server_id") + " " + o.get("giftbag_id") + " " + o.get("channel_id") + " " + o.get("extra") + " "
				+ o.get("status") + " | " + billing() + " | " + ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void showPayViewBuysTheGiftbagUnpaid() throws Exception {
		activity.showPayView("s1", "gift1", "Gems", "0.99", "USD", "0.99", true, 100, "gems", "ch1", "x");
		assertEquals("s1 gift1 ch1 x unpaid | Billing: flow for gift1 (inapp) order ORD1 | Purchase cancelled", order());
		// Without a paid purchase no verify_order request is sent and no dialog is ever created.
		assertTrue(PlatformServer.received("verify_order").isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void doPurchaseWithDefaultMethodBuysAConsumable() throws Exception {
		activity.doPurchaseWithDefaultMethod("ch1", "s1", "gift2", true);
		assertEquals("s1 gift2 ch1  unpaid | Billing: flow for gift2 (inapp) order ORD1 | Purchase cancelled", order());
	}

	@Test
	public void buySubscribeBuysASubscription() throws Exception {
		activity.buySubscribe("ch1", "s1", "vip1");
		// A subscription goes through the subs product type instead of inapp.
		assertEquals("s1 vip1 ch1  unpaid | Billing: flow for vip1 (subs) order ORD1 | Purchase cancelled", order());
	}

	@Test
	public void paidPurchasesAreVerifiedAndOnlyConsumablesConsumed() throws Exception {
		BillingClient.setPurchaseForTest(true);
		activity.doPurchaseWithDefaultMethod("ch1", "s1", "gift1", true);
		UnityConsole.settle();
		// The purchase shows a ProgressDialog, and that dialog is no longer showing once the queue
		// has settled.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		assertFalse(loading.isShowing());
		activity.buySubscribe("ch1", "s1", "vip1");
		UnityConsole.settle();

		List<Map<String, String>> verified = PlatformServer.received("verify_order");
		// Each paid order is sent to verify_order with its product id, and the server marks it
		// paid; the second order gets ORD2.
		assertEquals("ORD1 gift1 paid, ORD2 vip1 paid", verified.get(0).get("order_id") + " " + verified.get(0).get("product_id")
				+ " " + PlatformServer.orders.get("ORD1").get("status") + ", " + verified.get(1).get("order_id") + " "
				+ verified.get(1).get("product_id") + " " + PlatformServer.orders.get("ORD2").get("status"));
		// The consume line must carry the purchase token that was sent for verification, so the
		// token is read from the purchase_data JSON.
		String token = new JSONObject(verified.get(0).get("purchase_data")).getString("purchaseToken");
		// Only the in-app product is consumed; the subscription's flow has no consumed line after
		// it.
		assertEquals("Billing: flow for gift1 (inapp) order ORD1\nBilling: consumed " + token
				+ "\nBilling: flow for vip1 (subs) order ORD2", billing());
		// Each completed purchase shows one toast.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Purchase complete", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedOrderToastsFailureWithoutBilling() throws Exception {
		// With an empty giftbag id the create_order request is recorded but no order is stored, so
		// billing never starts and a failure toast appears.
		activity.showPayView("s1", "", "Gems", "0.99", "USD", "0.99", true, 100, "gems", "ch1", "x");
		UnityConsole.settle();
		assertEquals(1, PlatformServer.received("create_order").size());
		assertTrue(PlatformServer.orders.isEmpty());
		assertEquals("", billing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase failed"));
	}

	@Test
	public void missingPlayServicesToastsConnectFailure() throws Exception {
		// With Play Services reported missing, no billing flow starts and the toast reports the
		// connection failure.
		GooglePlayServicesUtil.status = ConnectionResult.SERVICE_MISSING;
		activity.buySubscribe("ch1", "s1", "vip1");
		UnityConsole.settle();
		assertEquals("", billing());
		assertEquals("Could not connect to Google Play", ShadowToast.getTextOfLatestToast());
	}
}
