/*
 * Exercises the Google Play billing manager through its JNI entry points and callbacks.
 * BillingClient's static fields set the setup answer, the catalog answer and the owned purchases.
 * The manager's state is static and shared between tests, so reset restores the key, flags, retry
 * count and catalog property both before and after each test. Results are read from the recorded
 * native calls with got and from the manager's log lines with logs. Retry delays pass by idling
 * the main looper for set seconds.
 */
package com.evromex.badland;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.OK;
import static com.android.billingclient.api.Purchase.PurchaseState.PENDING;
import static com.android.billingclient.api.Purchase.PurchaseState.PURCHASED;
import static com.evromex.badland.GooglePlayIAPManager.JNI_purchaseItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayIAPTest {
	private static final String ID = "com.evromex.badland.";
	/**
	 * The key present at class load, restored by reset. It verifies no purchase signed by a
	 * generated test key.
	 */
	private static final String PLACEHOLDER_KEY = GooglePlayIAPManager.IAPLicenseKey;

	@Before
	@After
	public void reset() {
		BillingClient.s_setupResponse = BillingClient.s_catalogResponse = OK;
		BillingClient.s_purchases.clear();
		GooglePlayIAPManager.IAPLicenseKey = PLACEHOLDER_KEY;
		GooglePlayIAPManager.m_skusFetched = GooglePlayIAPManager.m_isRefreshingSkus = false;
		GooglePlayIAPManager.m_isRefreshingPurchases = GooglePlayIAPManager.m_billingFlowInProcess = false;
		// Allows two catalog retries after the first request.
		GooglePlayIAPManager.m_tryFetchSkuCount = 2;
		System.clearProperty("store.catalog");
	}

	@Test
	public void sellsTheCatalogUnpaidAndAFlowEndsCanceled() {
		launch();
		GooglePlayIAPManager.JNI_startIAP();
		TestApp.idle(10);
		// The catalog's nine items, each reported by index with its price.
		assertEquals("[0, $1.99][1, $2.99][2, $0.99][3, $4.99][4, $1.99][5, $1.99][6, $3.99][7, $3.99][8, $3.99]", got("ReportIAPItem"));
		// Two reports, each of an empty set of owned items.
		assertEquals("[0][0]", got("ReportPurchasedItems"));
		assertEquals(0, JNI_purchaseItem(3));
		TestApp.idle(10);
		assertEquals("[-1]", got("ReportPurchaseFailed"));
		assertEquals("", got("ReportPurchaseDone"));
	}

	@Test
	public void reconnectsWithDoublingDelaysUpToFifteenMinutes() {
		launch();
		BillingClient.s_setupResponse = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;
		GooglePlayIAPManager.m_instance.onBillingServiceDisconnected();
		// Attempts after 1, 2, 4 ... 512 s, then every 900 s.
		int[] at = {1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 1923, 2823};
		// Each step idles to one second before the expected attempt and checks that no new failure
		// was logged. It then idles one more second and checks for exactly one. The cumulative
		// times run 1, 3, 7 … 1023, then 1923 and 2823 once the delay is capped.
		for (int i = 0, now = 0; i < at.length; now = at[i++]) {
			advance(at[i] - now - 1);
			assertEquals(i, logs("Problem setting up"));
			advance(1);
			assertEquals(i + 1, logs("Problem setting up"));
		}
		// While billing is disconnected, a purchase is refused with -2.
		assertEquals(-2, JNI_purchaseItem(0));
		BillingClient.s_setupResponse = OK;
		// Setup succeeds on the next attempt, 900 s after the twelfth failure.
		advance(900);
		assertTrue(GooglePlayIAPManager.m_instance.m_isActive);
		// A connection resets the delay to 1 s.
		BillingClient.s_setupResponse = BillingClient.BillingResponseCode.ERROR;
		GooglePlayIAPManager.m_instance.onBillingServiceDisconnected();
		advance(1);
		// 13 is the twelve earlier failures plus the new one after 1 s.
		assertEquals(13, logs("Problem setting up"));
	}

	@Test
	public void catalogRetriesTwiceAndOnlyAnOkAnswerDropsCachedDetails() throws Exception {
		launch();
		BillingClient.s_catalogResponse = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;
		GooglePlayIAPManager.JNI_startIAP();
		TestApp.idle(10);
		// The first request and the two retries each log code 2, the service-unavailable code, and
		// no item reaches native code.
		assertEquals(3, logs("onProductDetailsResponse: 2"));
		assertEquals("", got("ReportIAPItem"));
		assertEquals(-2, JNI_purchaseItem(1));

		BillingClient.s_catalogResponse = OK;
		queryItems();
		// The OK answer prices all nine items.
		assertEquals(9, engine.Natives.calls("GooglePlayIAPManager.nativeReportIAPItem").size());
		// A failed answer keeps the cached details, and no retry is left.
		BillingClient.s_catalogResponse = BillingClient.BillingResponseCode.ERROR;
		queryItems();
		// Code 6 is the error code. It is logged once because the retries are used up, and item 1
		// still sells from the cached details.
		assertEquals(1, logs("onProductDetailsResponse: 6"));
		assertEquals(0, JNI_purchaseItem(1));
		TestApp.idle(10);
		// An OK answer without day2 drops it.
		File catalog = File.createTempFile("catalog", ".txt");
		catalog.deleteOnExit();
		// Copies the catalog file without its day2 line. The store.catalog property then points
		// the billing client at the copy.
		Files.write(catalog.toPath(), Files.readAllLines(Paths.get("stubs/store/catalog.txt")).stream()
			.filter(line -> !line.contains(".day2")).collect(Collectors.toList()));
		System.setProperty("store.catalog", catalog.getPath());
		BillingClient.s_catalogResponse = OK;
		queryItems();
		// Item 1, day2, is now refused, while item 0 still sells.
		assertEquals(-2, JNI_purchaseItem(1));
		assertEquals(0, JNI_purchaseItem(0));
	}

	@Test
	public void pricesOnlyTheBackwardsCompatibleOfferOfKnownProducts() {
		launch();
		OneTimePurchaseOfferDetails offer = new OneTimePurchaseOfferDetails("$1", "a");
		OneTimePurchaseOfferDetails other = new OneTimePurchaseOfferDetails("$2", "b");
		// Only no_ads is priced. The unknown id is skipped, day2 has no backwards-compatible offer
		// and multiplayer has no offer at all, so items 1 and 2 are refused.
		GooglePlayIAPManager.m_instance.onProductDetailsResponse(new BillingResult(OK, ""), new QueryProductDetailsResult(Arrays.asList(
			new ProductDetails(ID + "unknown", offer, Arrays.asList(offer)),
			new ProductDetails(ID + "no_ads", offer, Arrays.asList(other, offer)),
			new ProductDetails(ID + "day2", null, Arrays.asList(other, offer)),
			new ProductDetails(ID + "multiplayer", null, null)), new ArrayList<>()));
		assertEquals("[0, $1]", got("ReportIAPItem"));
		assertEquals(0, JNI_purchaseItem(0));
		assertEquals(-2, JNI_purchaseItem(1));
		assertEquals(-2, JNI_purchaseItem(2));
	}

	@Test
	public void ownsOnlyAcknowledgedPurchasesThatTheKeyVerifies() throws Exception {
		KeyPair key = keys();
		ActivityController<Badland> app = launch();
		// The pause and resume below refresh the owned purchases.
		BillingClient.s_purchases.add(purchase(key, "no_ads", PURCHASED, true));
		// The product's placeholder key verifies nothing.
		app.pause().resume();
		TestApp.idle(10);
		// A mask of 0 means nothing is owned.
		assertEquals("[0]", got("ReportPurchasedItems"));

		GooglePlayIAPManager.IAPLicenseKey = Base64.getEncoder().encodeToString(key.getPublic().getEncoded());
		BillingClient.s_purchases.add(purchase(key, "day2", PENDING, false));
		BillingClient.s_purchases.add(purchase(key, "multiplayer", PURCHASED, false));
		BillingClient.s_purchases.add(purchase(keys(), "full", PURCHASED, true));
		BillingClient.s_purchases.add(purchase(key, "unknown", PURCHASED, true));
		app.pause().resume();
		TestApp.idle(10);
		// multiplayer is acknowledged now, and owned from the next query.
		assertEquals("[0][1]", got("ReportPurchasedItems"));
		// Owned items form a bit mask, and 1 is no_ads (item 0), now verified. day2 is pending,
		// full is signed by another key, and unknown has no index. multiplayer (item 2) gets a
		// done report.
		assertEquals("[2]", got("ReportPurchaseDone"));
		app.pause().resume();
		TestApp.idle(10);
		// 5 is items 0 and 2.
		assertEquals("[0][1][5]", got("ReportPurchasedItems"));

		Purchase bought = purchase(key, "daydream", PURCHASED, false);
		BillingClient.s_purchases.add(bought);
		GooglePlayIAPManager.m_instance.onPurchasesUpdated(new BillingResult(OK, ""), Collections.singletonList(bought));
		TestApp.idle(10);
		// The purchase from a flow is reported done as item 5, after the earlier 2.
		assertEquals("[2][5]", got("ReportPurchaseDone"));
	}

	@Test
	public void resumeRefreshesAgainOnceAFlowEndsWithAPurchase() throws Exception {
		KeyPair key = keys();
		GooglePlayIAPManager.IAPLicenseKey = Base64.getEncoder().encodeToString(key.getPublic().getEncoded());
		ActivityController<Badland> app = launch();
		Purchase bought = purchase(key, "full", PURCHASED, true);
		BillingClient.s_purchases.add(bought);
		// A launched flow sets the flag; Play ends it OK with the purchase.
		GooglePlayIAPManager.m_billingFlowInProcess = true;
		GooglePlayIAPManager.m_instance.onPurchasesUpdated(new BillingResult(OK, ""), Collections.singletonList(bought));
		app.pause().resume();
		TestApp.idle(10);
		// 8 is item 3 alone, so the resume after the ended flow refreshed the purchases again.
		assertEquals("[8]", got("ReportPurchasedItems"));
	}

	private static ActivityController<Badland> launch() {
		ActivityController<Badland> app = TestApp.launch();
		// Waits until billing setup has marked the manager active.
		TestApp.idleUntil(() -> GooglePlayIAPManager.m_instance.m_isActive);
		return app;
	}

	private static void queryItems() {
		GooglePlayIAPManager.JNI_queryItems();
		TestApp.idle(10);
	}

	private static void advance(int seconds) {
		// Runs the main looper tasks due within the given seconds, which is how the retry delays
		// elapse.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static long logs(String start) {
		// Counts this manager's log lines that start with the given text.
		return ShadowLog.getLogsForTag("GooglePlayIAPManager").stream().filter(item -> item.msg.startsWith(start)).count();
	}

	/** The arguments of each call of GooglePlayIAPManager.native{method}, in order. */
	private static String got(String method) {
		StringBuilder text = new StringBuilder();
		for (engine.Natives.Call call : engine.Natives.calls("GooglePlayIAPManager.native" + method)) {
			text.append(Arrays.toString(call.args));
		}
		return text.toString();
	}

	private static KeyPair keys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// 2048-bit RSA keys for signing test purchases.
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	/** A purchase of the item (token: the item), signed with the key. */
	private static Purchase purchase(KeyPair key, String item, int state, boolean acknowledged) throws Exception {
		// Purchase JSON with the product id list, state, token (the item name) and acknowledged
		// flag.
		String json = new JSONObject().put("productIds", new JSONArray().put(ID + item)).put("purchaseState", state)
			.put("purchaseToken", item).put("acknowledged", acknowledged).toString();
		// Signs the UTF-8 bytes with SHA1withRSA and Base64 encodes the signature.
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key.getPrivate());
		signer.update(json.getBytes(StandardCharsets.UTF_8));
		return new Purchase(json, Base64.getEncoder().encodeToString(signer.sign()));
	}
}
