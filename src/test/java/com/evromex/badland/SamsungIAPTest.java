/*
 * Tests for SamsungIAPManager's sign-in, price, inbox and payment flow. start() launches the
 * activity, optionally installs the IAP package with or without a signature, then initialises the
 * manager from ClassHandler and starts IAP. Results come in through handleActivityResult, where
 * request code 2 carries the account result and 1 the payment result, as used below. Checks read
 * the recorded native reports and the latest dialog message. payment() builds a result intent with
 * a status, an item id, an error string and a JSON result object.
 */
package com.evromex.badland;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.evromex.badland.samsung.vo.InBoxVO;
import com.evromex.badland.samsung.vo.PurchaseVO;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import static engine.Natives.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SamsungIAPTest {
	private static final String IAP = "com.sec.android.iap";
	private Badland m_activity;
	private SamsungIAPManager m_manager;

	private void start(boolean installed, boolean signed) {
		m_activity = TestApp.launch().get();
		if (installed) {
			PackageInfo info = new PackageInfo();
			info.packageName = IAP;
			// With signed false the package carries no signatures at all.
			info.signatures = signed ? new Signature[] {new Signature("0a")} : null;
			shadowOf(m_activity.getPackageManager()).installPackage(info);
		}
		m_manager = (SamsungIAPManager) ClassHandler.getSamsungIAPManager();
		m_manager.init(m_activity);
		SamsungIAPManager.JNI_startIAP();
	}

	private static String dialog() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static Intent payment(int status, String itemId) {
		return new Intent().putExtra("STATUS_CODE", status).putExtra("ITEM_ID", itemId).putExtra("ERROR_STRING", "owned")
			.putExtra("RESULT_OBJECT", "{\"itemId\":\"" + itemId + "\"}");
	}

	@Test
	public void signedInUserGetsPricesAndInboxAndAPaymentVerifiesUnpaid() {
		start(true, true);
		// The first launch for result targets the IAP package; an OK result for it makes the
		// manager report prices and inbox contents.
		IntentForResult account = shadowOf(m_activity).getNextStartedActivityForResult();
		assertEquals(IAP, account.intent.getPackage());
		m_manager.handleActivityResult(account.requestCode, Activity.RESULT_OK, null);
		TestApp.idle(10);
		// Five items, indexed 0 to 4, each reported with its price string; the empty inbox reports
		// 0.
		assertEquals("[SamsungIAPManager.nativeReportIAPItem(0, $1.99), SamsungIAPManager.nativeReportIAPItem(1, $2.99), SamsungIAPManager.nativeReportIAPItem(2, $0.99), "
			+ "SamsungIAPManager.nativeReportIAPItem(3, $4.99), SamsungIAPManager.nativeReportIAPItem(4, $1.99)]", calls("SamsungIAPManager.nativeReportIAPItem").toString());
		assertEquals("[SamsungIAPManager.nativeReportPurchasedItems(0)]", calls("SamsungIAPManager.nativeReportPurchasedItems").toString());
		// Purchasing index 1 returns 1 and starts payment for item "000001019954". A status-0
		// result for it ends in nativeReportPurchaseFailed(1).
		assertEquals(1, SamsungIAPManager.JNI_purchaseItem(1));
		IntentForResult pay = shadowOf(m_activity).getNextStartedActivityForResult();
		assertEquals("000001019954", pay.intent.getStringExtra("ITEM_ID"));
		m_manager.handleActivityResult(pay.requestCode, Activity.RESULT_OK, payment(0, "000001019954"));
		TestApp.idle(10);
		assertEquals("[SamsungIAPManager.nativeReportPurchaseFailed(1)]", calls("SamsungIAPManager.nativeReportPurchaseFailed").toString());
	}

	@Test
	public void aMissingOrInvalidPackageNeverReachesTheAccount() {
		start(false, false);
		// With no package installed, the store page for it opens, and a purchase returns 0 and
		// reports failure for its index.
		assertEquals("market://details?id=" + IAP, shadowOf(m_activity).getNextStartedActivity().getDataString());
		assertEquals(0, SamsungIAPManager.JNI_purchaseItem(2));
		assertEquals("[SamsungIAPManager.nativeReportPurchaseFailed(2)]", calls("SamsungIAPManager.nativeReportPurchaseFailed").toString());
		start(true, false);
		// An installed but unsigned package starts nothing and shows the invalid-package message.
		assertNull(shadowOf(m_activity).getNextStartedActivity());
		assertEquals("IAP Application installed in your device is not valid", dialog());
	}

	@Test
	public void accountAndPaymentResultsAndExit() {
		start(true, true);
		m_manager.handleActivityResult(2, Activity.RESULT_CANCELED, null);
		assertEquals("SamsungAccount authentication has been cancelled", dialog());
		// A -1003 status shows the result's ERROR_STRING as the message.
		m_manager.handleActivityResult(1, Activity.RESULT_OK, payment(-1003, "000001019955"));
		assertEquals("owned", dialog());
		m_manager.handleActivityResult(1, Activity.RESULT_CANCELED, payment(1, "000001019955"));
		assertEquals("Payment has been canceled.", dialog());
		m_manager.OnIapPurchased(new PurchaseVO("{\"itemId\":\"000001019951\"}"), 1);
		// One OnIapPurchased call is expected to produce two done reports, 3 and then 0.
		assertEquals("[SamsungIAPManager.nativeReportPurchaseDone(3), SamsungIAPManager.nativeReportPurchaseDone(0)]", calls("SamsungIAPManager.nativeReportPurchaseDone").toString());
		m_manager.OnSucceedGetInboxList(new ArrayList<InBoxVO>(Arrays.asList(new InBoxVO("000001019953", "Doomsday", "$1.99", "20240101"))));
		// An inbox holding item "000001019953" is reported as 16.
		assertEquals("[SamsungIAPManager.nativeReportPurchasedItems(16)]", calls("SamsungIAPManager.nativeReportPurchasedItems").toString());
		shadowOf(m_activity.getPackageManager()).removePackage(IAP);
		// Once the package is gone, an OK account result ends with the bind-failure message.
		m_manager.handleActivityResult(2, Activity.RESULT_OK, null);
		TestApp.idle(10);
		assertEquals("In-app Purchase Service Bind failed.", dialog());
		SamsungIAPManager.JNI_exitApp();
		assertTrue(m_activity.isFinishing());
	}
}
