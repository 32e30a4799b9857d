/*
 * Drives Samsung in-app purchasing for native game code through SamsungIapHelper, with this object
 * as the listener for its callbacks. JNI_queryItems builds the helper once and starts account
 * sign-in. The account result, handled as request code 2 in handleActivityResult, binds the
 * service; initialization then fetches the item list, and the item list fetches the purchase
 * inbox. The inbox result sets m_hasQueriedItems so the chain runs only once. Purchases go through
 * startPurchase and come back via handleActivityResult and OnIapPurchased. Items are named to
 * native code by their index in m_itemIds, and init must run before any JNI call.
 */
package com.evromex.badland;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evromex.badland.samsung.vo.InBoxVO;
import com.evromex.badland.samsung.vo.ItemVO;
import com.evromex.badland.samsung.vo.PurchaseVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SamsungIAPManager implements SamsungIAPManagerInterface,
		SamsungIapHelper.OnInitIapListener, SamsungIapHelper.OnIapPurchasedListener,
		SamsungIapHelper.OnGetItemListListener, SamsungIapHelper.OnGetInboxListListener {
    private static final String ITEM_GROUP_ID = "YOUR_ITEM_GROUP_ID";
    private static final int  IAP_MODE = 0;

    /**
     * Parallel to m_itemIds: the same index names the same product, and that index is the id
     * exchanged with native code and the bit in purchase masks.
     */
    public static final String[] m_itemNames = { "com.evromex.badland.no_ads", "com.evromex.badland.day2"
        , "com.evromex.badland.multiplayer", "com.evromex.badland.full", "com.evromex.badland.doomsday"};	
    /**
     * Samsung item ids matched against ids in store responses; their order must stay aligned with
     * m_itemNames.
     */
    public static final String[] m_itemIds	= { "000001019951", "000001019954", "000001019952", "000001019955", "000001019953" }; 

    private SamsungIapHelper m_samsungIapHelper = null;

    /**
     * Static so the static JNI entry points can reach the activity and this instance; both are set
     * by init.
     */
    static Activity m_parent = null;
    static SamsungIAPManager m_instance = null;
    
    /**
     * Set once the inbox arrives, after which JNI_queryItems no longer rebuilds the helper or
     * restarts sign-in.
     */
    private boolean m_hasQueriedItems = false;
	/**
	 * Set by onSucceedInitIap; JNI_purchaseItem refuses purchases until then.
	 */
	private boolean m_isIapInited = false;

	static void JNI_exitApp()
	{
		// Closes the activity passed to init.
		m_parent.finish();
	}
	
	private static native void nativeReportIAPItem(int id, String price);
	private static native void nativeReportPurchasedItem(int id);
	private static native void nativeReportPurchasedItems(int ids);
	private static native void nativeReportPurchaseDone(int id);
	private static native void nativeReportPurchaseFailed(int id);
	
    /**
     * Returns 0 and reports failure at once when the helper is missing or not initialized,
     * otherwise 1; the payment result then arrives through handleActivityResult.
     */
    static int JNI_purchaseItem(final int purchaseId)
    {
    	Log.e("SamsungIAP","Purchase Item:"+purchaseId);
		if (m_instance.m_samsungIapHelper == null || !m_instance.m_isIapInited) 
		{
			Log.e("SamsungIAP","Failed:"+m_instance.m_samsungIapHelper+":"+m_instance.m_isIapInited);
			nativeReportPurchaseFailed(purchaseId);
			return 0;
		}
    	// Request code 1 is the value handleActivityResult treats as a payment result.
    	m_instance.m_samsungIapHelper.startPurchase(
			m_parent, 1,
			ITEM_GROUP_ID,
			m_itemIds[purchaseId]);
    	return 1;
    }
    
    static void JNI_queryItems()
    {
    	if(!m_instance.m_hasQueriedItems)
    	{
    		// The helper is fetched and all four listeners are set before any step that can call
    		// back into this object.
    		m_instance.m_samsungIapHelper = SamsungIapHelper.getInstance(m_parent, IAP_MODE);
    		m_instance.m_samsungIapHelper.setOnInitIapListener(m_instance);
    		m_instance.m_samsungIapHelper.setOnIapPurchasedListener(m_instance);
    		m_instance.m_samsungIapHelper.setOnGetItemListListener(m_instance);
    		m_instance.m_samsungIapHelper.setOnGetInboxListListener(m_instance);
    		
    		// Only a valid, installed IAP package leads on to account sign-in; otherwise a dialog
    		// or the install flow is shown, and since m_hasQueriedItems stays false a later call
    		// tries again.
    		if(true == m_instance.m_samsungIapHelper.isInstalledIapPackage(m_parent)){
                if(true == m_instance.m_samsungIapHelper.isValidIapPackage(m_parent))
                	m_instance.m_samsungIapHelper.startAccountActivity(m_parent);
                else{
                	m_instance.m_samsungIapHelper.showIapDialog(m_parent,
                			"In-app purchase", "IAP Application installed in your device is not valid",
                			true, null);
                }
            }else{
            	m_instance.m_samsungIapHelper.installIapPackage(m_parent);
            }

    	}
    }
    
    static void JNI_startIAP()
    {
    	JNI_queryItems();
    }

    public void bindIapService() {

        m_samsungIapHelper.bindIapService(new SamsungIapHelper.OnIapBindListener() {
            @Override
            public void onBindIapFinished(int errorCode) {
                // An error code of 0 means the bind succeeded; initialization then continues in
                // onSucceedInitIap.
                if (errorCode == 0) {
                    // Bind Service Success
                    m_samsungIapHelper.dismissProgressDialog();

                    Log.e("SamsungIAP","Bind Service Success!");
                    // IAP Initialization
                    m_samsungIapHelper.safeInitIap(m_parent);

                } else {
                    // Bind Service failed
                    m_samsungIapHelper.dismissProgressDialog();
                    m_samsungIapHelper
                            .showIapDialog(m_parent, "In-app purchase",
                                    "In-app Purchase Service Bind failed.", true, null);

                }
            }
        });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("SamsungIAP","Activity result: "+requestCode+":"+resultCode);
    	switch (requestCode) {
            // Samsung account request
            case 2:


                // Successful sign-in continues by binding the service; result codes other than OK
                // or canceled do nothing.
                if (Activity.RESULT_OK == resultCode) {
                    Log.e("SamsungIAP","Account OK");

                    bindIapService();

                } else if (resultCode == Activity.RESULT_CANCELED) {

                    m_samsungIapHelper.dismissProgressDialog();
                    m_samsungIapHelper.showIapDialog(m_parent, "SamsungAccount authentication",
                            "SamsungAccount authentication has been cancelled", true, null);
                }
                break;

            // IAP payment request
            case 1:


                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String thirdPartyName = "";
                    // These defaults send a missing bundle to the error branches, since status 1
                    // is neither success (0) nor already owned (-1003).
                    int statusCode = 1;
                    String errorString = "";
                    String itemId = "";

                    if (bundle != null) {
                        thirdPartyName = bundle.getString("THIRD_PARTY_NAME");
                        statusCode = bundle.getInt("STATUS_CODE");
                        errorString = bundle.getString("ERROR_STRING");
                        itemId = bundle.getString("ITEM_ID");

                    } else {
                        m_samsungIapHelper.showIapDialog(m_parent, "Payment error",
                                "The payment was not processed successfully.", true,
                                null);
                    }
                    
                    // Item already purchased on this account
                    if (-1003 == statusCode) {
                        Log.e("SamsungIAP","Already purchased");
            			// An item already owned is reported as a completed purchase so native code
            			// unlocks it; an empty itemId matches no entry and reports nothing.
            			for(int i=0;i<m_itemIds.length;i++)
            				 if(itemId.equals(m_itemIds[i]))
            					nativeReportPurchaseDone(i);
                        m_samsungIapHelper.showIapDialog(m_parent, "No Payment", errorString,
                                true, null);
                    } else if (Activity.RESULT_OK == resultCode) {

                        // Status can only be 0 when the bundle was present, so bundle is non-null
                        // here when the result object is read and sent for verification.
                        if (statusCode == 0) {
                        	
                            PurchaseVO purchaseVo = new PurchaseVO(
                                    bundle.getString("RESULT_OBJECT"));
                            m_samsungIapHelper.verifyPurchaseResult(m_parent, purchaseVo);
                        } else {
                            m_samsungIapHelper.showIapDialog(m_parent, "Payment error", errorString,
                                    true, null);
                        }

                    } else if (resultCode == Activity.RESULT_CANCELED ) {
                        m_samsungIapHelper.showIapDialog(m_parent, "Payment canceled",
                                "Payment has been canceled.", true, null);

                    }
                }

                break;

   		default:
   			break;
        }

    }
    
    public void init(Activity parent) {
        Log.e("SamsungIAP","INIT");
        m_instance = this;
        m_parent = parent;
	}
    
	public void uninit() {
		// The null check makes a second call do nothing; after this the helper exists again only
		// if JNI_queryItems rebuilds it.
		if(m_samsungIapHelper!=null)
		{
	        Log.e("SamsungIAP","Uninit");
			m_samsungIapHelper.stopRunningTask();
			m_samsungIapHelper = null;
		}
	}

	@Override
	public void OnSucceedGetInboxList(ArrayList<InBoxVO> itemList) {
		Log.e("SamsungIAP","GOT INBOX LIST");

		// Bit j is set for each inbox entry whose id equals m_itemIds[j]; e.g. entries for the
		// second and fifth ids give 2|16 = 18, and unknown ids add nothing.
		int purchasedFlags = 0;
		m_samsungIapHelper.dismissProgressDialog();
		for(int i=0; i<itemList.size(); i++)
		{
			InBoxVO item = itemList.get(i);
			String price = item.getItemPriceString();
			String id = item.getItemId();
			String name = item.getItemName();
			String purchaseDateString = item.getPurchaseDate();
			for(int j=0;j<m_itemIds.length;j++)
				 if(id.equals(m_itemIds[j]))
					 purchasedFlags |= (1<<j);
	        Log.e("SamsungIAP",(String)purchaseDateString+":"+name+":"+id+":"+price);
		}
		nativeReportPurchasedItems(purchasedFlags);
    	// Reached only when the inbox arrives, so a failure earlier in the chain leaves later
    	// JNI_queryItems calls free to restart it.
    	m_hasQueriedItems = true;	//we have completed all queries. We don't want to do that twice.
	}

	@Override
	public void OnIapPurchased(PurchaseVO mPurchaseVO, int mErrorVO) {
        Log.e("SamsungIAP","OnIapPurchased:"+mErrorVO);
        
		String id = mPurchaseVO.getItemId();
		// Stays -1 when the item id is unknown, and that -1 is what native code then receives.
		int index = -1;
		for(int i=0;i<m_itemIds.length;i++)
			 if(id.equals(m_itemIds[i]))
				 index = i;

     	// Only an error value of 1 is treated as success here; any other value reports failure.
     	if(mErrorVO == 1 )
			nativeReportPurchaseDone(index);
		else
			nativeReportPurchaseFailed(index);
	}

	@Override
	public void onSucceedGetItemList(ArrayList<ItemVO> itemList) {
		Log.e("SamsungIAP","GOT ITEM LIST");
		m_samsungIapHelper.dismissProgressDialog();
		for(int i=0; i<itemList.size(); i++)
		{
			ItemVO item = itemList.get(i);
			String price = item.getItemPriceString();
			String id = item.getItemId();
			String name = item.getItemName();
			 // Prices are reported by index; items whose id is not in m_itemIds are only logged.
			 for(int j=0;j<m_itemIds.length;j++)
				 if(id.equals(m_itemIds[j]))
					nativeReportIAPItem(j, price);
	        Log.e("SamsungIAP",name+":"+id+":"+price);
		}
        Log.e("SamsungIAP","Get Purchased Items");
    	//Retrieves a list of items purchased by the user using the Inbox API.
        final SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault());
        final Date mTodayDate = new Date();
        final String mTodayString= df.format(mTodayDate);
		// The result reaches OnSucceedGetInboxList, which reports the purchase mask.
		m_samsungIapHelper.safeGetItemInboxTask(m_parent, ITEM_GROUP_ID, 1, 15, "20130101", mTodayString);
	}

	@Override
	public void onSucceedInitIap() {
		// Set before the item list is requested, so JNI_purchaseItem can proceed while that list
		// is still loading.
		m_isIapInited = true;
        Log.e("SamsungIAP","IAP Init Succeed");
		m_samsungIapHelper.dismissProgressDialog();
		//Retrieves item details such as itemName, itemDesc, itemPrice..
		m_samsungIapHelper.safeGetItemList(m_parent, ITEM_GROUP_ID, 1, 15, "01");
	}
}
