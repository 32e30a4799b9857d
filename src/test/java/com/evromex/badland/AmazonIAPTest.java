/*
 * Drives the Amazon in-app purchase manager through its static JNI entry points and its response
 * callbacks. It checks what the manager reports to native code by reading the recorded
 * engine.Natives calls. start launches the app, gets the manager from ClassHandler and calls init
 * on the launched activity before any test step. After that, the callbacks are called directly
 * with built responses rather than waited for.
 */
package com.evromex.badland;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item.ItemType;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static engine.Natives.calls;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AmazonIAPTest {
	/**
	 * Returns the concrete manager type so the tests can call its response callbacks themselves.
	 */
	private static AmazonIAPManager start() {
		Badland activity = TestApp.launch().get();
		AmazonIAPManagerInterface manager = ClassHandler.getAmazonIAPManager(activity);
		manager.init(activity);
		return (AmazonIAPManager) manager;
	}

	@Test
	public void startReportsPricesAndNoPurchasesAndAPurchaseFailsUnpaid() {
		start();
		// Before JNI_startIAP, a purchase is refused with -2. After it, the same call returns 0,
		// and the unpaid purchase then fails with -1.
		assertEquals(-2, AmazonIAPManager.JNI_purchaseItem(0));
		TestApp.idle(10);
		AmazonIAPManager.JNI_startIAP();
		TestApp.idle(10);
		// Five items are reported, each by index with its price, in index order.
		assertEquals("[AmazonIAPManager.nativeReportIAPItem(0, $1.99), AmazonIAPManager.nativeReportIAPItem(1, $2.99), AmazonIAPManager.nativeReportIAPItem(2, $0.99), "
			+ "AmazonIAPManager.nativeReportIAPItem(3, $4.99), AmazonIAPManager.nativeReportIAPItem(4, $1.99)]", calls("AmazonIAPManager.nativeReportIAPItem").toString());
		assertEquals("[AmazonIAPManager.nativeReportPurchasedItems(0)]", calls("AmazonIAPManager.nativeReportPurchasedItems").toString());
		assertEquals(0, AmazonIAPManager.JNI_purchaseItem(3));
		TestApp.idle(10);
		assertEquals("[AmazonIAPManager.nativeReportPurchaseFailed(-1)]", calls("AmazonIAPManager.nativeReportPurchaseFailed").toString());
	}

	@Test
	public void paidReceiptsReachTheGameByItemIndex() {
		AmazonIAPManager manager = start();
		// A failed user id response leads to no report of purchased items.
		manager.onGetUserIdResponse(new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.FAILED, null));
		TestApp.idle(10);
		assertEquals(0, calls("AmazonIAPManager.nativeReportPurchasedItems").size());
		manager.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
			new HashSet<Receipt>(Arrays.asList(new Receipt("com.evromex.badland.day2", ItemType.ENTITLED, "a"),
				new Receipt("com.evromex.badland.doomsday", ItemType.ENTITLED, "b"), new Receipt("com.evromex.badland.full", ItemType.CONSUMABLE, "c"))),
			new HashSet<String>()));
		// 18 is a bit mask: day2 gives 1<<1 and doomsday gives 1<<4. The consumable receipt for
		// full adds nothing.
		assertEquals("[AmazonIAPManager.nativeReportPurchasedItems(18)]", calls("AmazonIAPManager.nativeReportPurchasedItems").toString());
		manager.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, new Receipt("com.evromex.badland.full", ItemType.ENTITLED, "d")));
		manager.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, new Receipt("com.evromex.badland.full9", ItemType.ENTITLED, "e")));
		// Only the known product full is reported done, as item 3. The unknown id full9 ends in
		// the failure report as -1.
		assertEquals("[AmazonIAPManager.nativeReportPurchaseDone(3)]", calls("AmazonIAPManager.nativeReportPurchaseDone").toString());
		assertEquals("[AmazonIAPManager.nativeReportPurchaseFailed(-1)]", calls("AmazonIAPManager.nativeReportPurchaseFailed").toString());
	}
}
