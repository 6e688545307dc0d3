/*
 * Exercises the Google Play payment path from end to end. registerBillingService sends a fresh RSA
 * public key to the server and binds the test's own PayingBillingService under the Play billing
 * component name. That service records the developer payload and counts consumptions, and purchase
 * builds the signed result the pay screen receives. Each test logs in, opens MCGooglePayActivity
 * from the demo's pay button, and feeds it a result. It then checks the toast, whether the
 * activity finished, and the order's status on the server.
 */
package app.example.sdk_test_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.vending.billing.IInAppBillingService;
import com.topjoy.sdk_demo.R;
import com.weldatra.paysdk.activity.MCGooglePayActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends DemoTestBase {
	private static final String FAILED = "支付回调：支付失败";
	private KeyPair keys;
	/**
	 * Developer payload from the last buy-intent request, which the tests use as the server's
	 * order number; null means no buy intent has been requested since the last reset.
	 */
	private String payload;
	private int consumed;
	/**
	 * Order number the server put into the pay screen's intent; it is volatile so that
	 * getPurchases sees the latest value even if it runs off the test thread.
	 */
	private volatile String order;
	/**
	 * When true, getPurchases reports an unconsumed purchase of the current order.
	 */
	private boolean ownsTheOrder;
	/**
	 * Response codes the service returns: the default of 0 lets the query or purchase proceed, and
	 * nonzero values make it fail.
	 */
	private int purchasesResponse;
	private int buyIntentResponse;

	/** The test's own billing service: it sells every item and records what it was asked. */
	private class PayingBillingService extends IInAppBillingService.Stub {
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return 0;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			payload = developerPayload;
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", buyIntentResponse);
			// The pending intent is never really sent; Robolectric only records the request made
			// with it, and payUpToThePurchaseScreen waits for that record.
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> data = new ArrayList<>();
			ArrayList<String> signatures = new ArrayList<>();
			if (ownsTheOrder) {
				try {
					// The owned purchase carries the current order as its payload and has a valid
					// signature, so the SDK can treat it as this order's payment.
					Intent owned = purchase(order, "$DATA");
					data.add(owned.getStringExtra("INAPP_PURCHASE_DATA"));
					signatures.add(owned.getStringExtra("INAPP_DATA_SIGNATURE"));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", purchasesResponse);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			consumed++;
			return 0;
		}
	}

	private void registerBillingService() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
		// The X.509-encoded public key goes to the server as Base64 under google_public_key, and
		// purchase signs with the matching private key.
		server.settings().setProperty("google_public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		// Registering the component and its BIND filter lets the SDK's bind intent resolve; the
		// last call makes binding return this test's service.
		shadowOf(main.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(main.getPackageManager()).addIntentFilterForService(service,
				new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, new PayingBillingService());
	}

	/** Pays from the demo's pay button up to Google Play's purchase screen. */
	private MCGooglePayActivity payUpToThePurchaseScreen() {
		// Reset so that the check below proves this payment reached getBuyIntent.
		payload = null;
		MCGooglePayActivity pay = startPay();
		waitUntil(() -> shadowOf(pay).getLastIntentSenderRequest() != null);
		assertNotNull(payload);
		return pay;
	}

	/** The demo's pay button, up to the pay screen that the server's order opens. */
	private MCGooglePayActivity startPay() {
		// Drains earlier started activities so that the peek below sees the one the pay button
		// starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		click(main.findViewById(R.id.btnPay));
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		// Read here because next removes the intent from the queue.
		order = shadowOf(main).peekNextStartedActivity().getStringExtra("out_trade_no");
		return next(main, MCGooglePayActivity.class);
	}

	private Intent purchase(String developerPayload, String signedBy) throws Exception {
		String data = "{\"orderId\":\"GPA.1\",\"productId\":\"com.topjoy.sdk3\",\"purchaseToken\":\"token-1\","
				+ "\"developerPayload\":\"" + developerPayload + "\"}";
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		// signedBy is a template in which $DATA is replaced by the purchase JSON: "$DATA" signs
		// exactly the data and verifies, while "other $DATA" signs different text and fails
		// verification.
		signature.update(signedBy.replace("$DATA", data).getBytes("UTF-8"));
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.getEncoder().encodeToString(signature.sign()));
	}

	@Test
	public void withNoBillingServiceThePayEndsUnpaid() {
		loginWithFacebook("fb-1");
		MCGooglePayActivity pay = startPay();
		// With no billing service bound, the payment fails and the screen closes.
		waitUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aPurchaseTheServerChecksIsPaid() throws Exception {
		loginWithFacebook("fb-1");
		registerBillingService();
		MCGooglePayActivity pay = payUpToThePurchaseScreen();
		assertEquals("open", server.orderStatus(payload));
		// A verified purchase marks the order paid on the server, finishes the screen, and is
		// consumed exactly once.
		shadowOf(pay).callOnActivityResult(1001, Activity.RESULT_OK, purchase(payload, "$DATA"));
		waitUntil(() -> "支付回调：支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("paid", server.orderStatus(payload));
		assertTrue(pay.isFinishing());
		waitUntil(() -> consumed == 1);
	}

	@Test
	public void aWrongSignatureAnUnknownOrderACancelAnOwnedItemAndBackAreNotPaid() throws Exception {
		loginWithFacebook("fb-1");
		registerBillingService();
		MCGooglePayActivity pay = payUpToThePurchaseScreen();
		// Five failures, each on a fresh pay screen. The order stays open throughout, and
		// resetting the toasts ensures each check sees only its own step's toast.
		shadowOf(pay).callOnActivityResult(1001, Activity.RESULT_OK, purchase(payload, "other $DATA"));
		waitUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("open", server.orderStatus(payload));

		pay = payUpToThePurchaseScreen();
		ShadowToast.reset();
		shadowOf(pay).callOnActivityResult(1001, Activity.RESULT_OK, purchase("no-such-order", "$DATA"));
		waitUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("open", server.orderStatus(payload));

		pay = payUpToThePurchaseScreen();
		ShadowToast.reset();
		shadowOf(pay).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());

		pay = payUpToThePurchaseScreen();
		ShadowToast.reset();
		// A nonzero response code produces exactly one failure toast.
		shadowOf(pay).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());

		pay = payUpToThePurchaseScreen();
		ShadowToast.reset();
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aBuyIntentTheBillingServiceRefusesEndsUnpaidOnce() throws Exception {
		loginWithFacebook("fb-1");
		registerBillingService();
		// A refused buy intent still reaches getBuyIntent, but the payment must fail exactly once.
		buyIntentResponse = 7;
		ShadowToast.reset();
		MCGooglePayActivity pay = startPay();
		waitUntil(() -> payload != null && pay.isFinishing());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMissingKeyOrAFailedInventoryQueryEndsUnpaid() throws Exception {
		loginWithFacebook("fb-1");
		registerBillingService();
		// An empty key stops the payment before any buy intent is requested.
		server.settings().setProperty("google_public_key", "");
		MCGooglePayActivity pay = startPay();
		waitUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("GooglePay base64Key is null !"));
		assertTrue(pay.isFinishing());
		assertNull(payload);

		// Registering again restores a valid key; a failing inventory query then also ends the
		// payment before any buy intent is requested.
		registerBillingService();
		purchasesResponse = 6;
		ShadowToast.reset();
		pay = startPay();
		waitUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pay.isFinishing());
		assertNull(payload);
	}

	@Test
	public void anUnconsumedPurchaseOfThisOrderIsDeliveredAndPaid() throws Exception {
		loginWithFacebook("fb-1");
		registerBillingService();
		ownsTheOrder = true;
		// The owned, unconsumed purchase of this order is delivered without the purchase screen,
		// so payload stays null.
		MCGooglePayActivity pay = startPay();
		waitUntil(() -> "支付回调：支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("paid", server.orderStatus(order));
		assertTrue(pay.isFinishing());
		waitUntil(() -> consumed == 1);
		assertNull(payload);
	}

	@Test
	public void notLoggedInTheServerRefusesTheOrder() {
		click(main.findViewById(R.id.btnPay));
		waitUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		// Without a login the server refuses the order; the toast text matches MCErrorCodeUtils'
		// message for 1003.
		assertTrue(ShadowToast.showedToast("用户不存在"));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
