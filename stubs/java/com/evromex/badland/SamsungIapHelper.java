// Stand-in for Samsung's in-app purchase client (billing service): finds the IAP package only where Android reports it installed, answers on the main thread from the store catalog, unpaid.
package com.evromex.badland;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evromex.badland.samsung.vo.InBoxVO;
import com.evromex.badland.samsung.vo.ItemVO;
import com.evromex.badland.samsung.vo.PurchaseVO;

import java.util.ArrayList;

import store.Catalog;

public class SamsungIapHelper
{
	public static final String IAP_PACKAGE = "com.sec.android.iap";

	public interface OnInitIapListener { void onSucceedInitIap(); }
	public interface OnIapPurchasedListener { void OnIapPurchased(PurchaseVO purchase, int verified); }
	public interface OnGetItemListListener { void onSucceedGetItemList(ArrayList<ItemVO> items); }
	public interface OnGetInboxListListener { void OnSucceedGetInboxList(ArrayList<InBoxVO> items); }
	public interface OnIapBindListener { void onBindIapFinished(int errorCode); }

	private final Context m_context;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private OnInitIapListener m_initListener = null;
	private OnIapPurchasedListener m_purchasedListener = null;
	private OnGetItemListListener m_itemListListener = null;
	private OnGetInboxListListener m_inboxListener = null;

	private SamsungIapHelper(Context context)
	{
		m_context = context;
	}

	public static SamsungIapHelper getInstance(Context context, int mode)
	{
		return new SamsungIapHelper(context);
	}

	public void setOnInitIapListener(OnInitIapListener listener) { m_initListener = listener; }
	public void setOnIapPurchasedListener(OnIapPurchasedListener listener) { m_purchasedListener = listener; }
	public void setOnGetItemListListener(OnGetItemListListener listener) { m_itemListListener = listener; }
	public void setOnGetInboxListListener(OnGetInboxListListener listener) { m_inboxListener = listener; }

	public boolean isInstalledIapPackage(Context context)
	{
		return iapPackage(context) != null;
	}

	/** Valid when the installed package is signed. */
	public boolean isValidIapPackage(Context context)
	{
		PackageInfo info = iapPackage(context);
		return info != null && info.signatures != null && info.signatures.length > 0;
	}

	private static PackageInfo iapPackage(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(IAP_PACKAGE, PackageManager.GET_SIGNATURES);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public void installIapPackage(Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + IAP_PACKAGE)));
	}

	/** The account sign-in answers the activity with request code 2. */
	public void startAccountActivity(Activity activity)
	{
		activity.startActivityForResult(new Intent(IAP_PACKAGE + ".ACCOUNT").setPackage(IAP_PACKAGE), 2);
	}

	/** The payment screen answers the activity with requestCode; its intent carries the answer, a payment that never verifies. */
	public void startPurchase(Activity activity, int requestCode, String itemGroupId, String itemId)
	{
		activity.startActivityForResult(new Intent(IAP_PACKAGE + ".PAYMENT").setPackage(IAP_PACKAGE)
			.putExtra("ITEM_GROUP_ID", itemGroupId).putExtra("ITEM_ID", itemId).putExtra("STATUS_CODE", 0)
			.putExtra("RESULT_OBJECT", "{\"itemId\":\"" + itemId + "\"}"), requestCode);
	}

	public void showIapDialog(final Activity activity, final String title, final String message, final boolean cancelable, final Runnable onOk)
	{
		activity.runOnUiThread(new Runnable() { public void run() {
			new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { if (onOk != null) onOk.run(); }
				}).show();
		} });
	}

	/** The stand-in shows no progress dialog. */
	public void dismissProgressDialog()
	{
	}

	/** Binds while the IAP package is installed (0), else fails (-1). */
	public void bindIapService(final OnIapBindListener listener)
	{
		final int errorCode = isInstalledIapPackage(m_context) ? 0 : -1;
		m_handler.post(new Runnable() { public void run() { listener.onBindIapFinished(errorCode); } });
	}

	public void safeInitIap(Activity activity)
	{
		m_handler.post(new Runnable() { public void run() { m_initListener.onSucceedInitIap(); } });
	}

	/** Samsung's items (the catalog's numeric ids), from start to end (1-based). */
	public void safeGetItemList(Activity activity, String itemGroupId, int start, int end, String itemType)
	{
		final ArrayList<ItemVO> items = new ArrayList<ItemVO>();
		int index = 0;
		for (Catalog.Product product : Catalog.products().values())
			if (product.id.matches("\\d+") && ++index >= start && index <= end)
				items.add(new ItemVO(product.id, product.title, product.price));
		m_handler.post(new Runnable() { public void run() { m_itemListListener.onSucceedGetItemList(items); } });
	}

	/** Nothing was ever paid: the inbox is empty. */
	public void safeGetItemInboxTask(Activity activity, String itemGroupId, int start, int end, String startDate, String endDate)
	{
		m_handler.post(new Runnable() { public void run() { m_inboxListener.OnSucceedGetInboxList(new ArrayList<InBoxVO>()); } });
	}

	/** No payment is known here, so no purchase verifies (0). */
	public void verifyPurchaseResult(Activity activity, final PurchaseVO purchase)
	{
		m_handler.post(new Runnable() { public void run() { m_purchasedListener.OnIapPurchased(purchase, 0); } });
	}

	public void stopRunningTask()
	{
		m_handler.removeCallbacksAndMessages(null);
	}
}
