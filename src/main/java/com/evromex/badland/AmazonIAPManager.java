/*
 * Bridges Amazon in-app purchasing to native game code. JNI entry points forward to the instance
 * stored by init, which posts store requests on the UI thread. The store's observer callbacks map
 * SKUs to indices in m_itemIds and report them through native methods. Queries and purchases are
 * ignored until onSdkAvailable sets m_isActive, so init must first register the observer. A query
 * asks for the user ID and item data together, and a successful user ID response then requests the
 * full purchase history, whose entitled items come back to native code as one bitmask.
 */
package com.evromex.badland;

import android.app.Activity;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonIAPManager extends BasePurchasingObserver implements AmazonIAPManagerInterface {
	
	/**
	 * Set by init; the static JNI entry points dereference it, so they need init to have run
	 * first.
	 */
	static AmazonIAPManager m_instance = null;
	/**
	 * Checked by getPurchasedItems; while true, new queries are skipped.
	 */
	static boolean m_isRefreshingInventory = false;
    /**
     * Holds the user ID from the last successful onGetUserIdResponse.
     */
    private static String m_currentUserID = null;
	
	public AmazonIAPManager(Activity parent) {
    	super(parent);
	}

	/**
	 * Ids passed to these are indices into m_itemIds, or -1 when a purchase could not be matched
	 * to a known SKU.
	 */
	native private static void nativeReportIAPItem(int id, String price);
	native private static void nativeReportPurchaseDone(int _id);
	native private static void nativeReportPurchaseFailed(int _id);
	/**
	 * Takes a bitmask with bit i set for each entitled index i of m_itemIds.
	 */
	native private static void nativeReportPurchasedItems(int _ids);
	
    /**
     * Returns -2 while the SDK is unavailable, otherwise 0 once the request is posted; the outcome
     * arrives later in onPurchaseResponse.
     */
    static int JNI_purchaseItem(int _id)
    {
    	Log.d("Amazon","JNI_purchaseItem");
    	return m_instance.purchaseItem(_id);
    }
    
    static void JNI_queryItems()
    {
       	Log.d("Amazon","JNI_queryItems");    	
    	m_instance.getPurchasedItems();
    }   
    
    /**
     * Starting IAP and querying items behave the same here: both refresh item data and the
     * purchase history.
     */
    static void JNI_startIAP()
    {
       	Log.d("Amazon","JNI_startIAP");    	    	
    	m_instance.getPurchasedItems();
    }    
	
   /**
    * Position is meaning: an SKU's index is the item id exchanged with native code and the bit
    * used in purchase masks, so reordering changes what native code sees.
    */
   public static final String[] m_itemIds = { "com.evromex.badland.no_ads", "com.evromex.badland.day2"
		   , "com.evromex.badland.multiplayer", "com.evromex.badland.full", "com.evromex.badland.doomsday"};


	Activity 	m_parent;
    /**
     * Becomes true in onSdkAvailable; until then getPurchasedItems and purchaseItem do nothing.
     */
    boolean 	m_isActive 			= false;
    
	/**
	 * Query items.
	 */
	public void getPurchasedItems() {
		if (false == m_isActive || m_isRefreshingInventory) {
			return;
		}

		// Run the operation on the main thread
		m_parent.runOnUiThread(new Runnable() {
			public void run() {
            	// A successful user ID response requests the purchase history, so this call also
            	// leads to nativeReportPurchasedItems.
            	PurchasingManager.initiateGetUserIdRequest();
				// get product id to fetch
				Set<String> skus = new HashSet<String>();
				for(int i=0;i<m_itemIds.length;i++)
				{
					skus.add(AmazonIAPManager.m_itemIds[i]);
					Log.e("Amazon","getData:"+AmazonIAPManager.m_itemIds[i]);
				}
				// Prices for these SKUs come back in onItemDataResponse.
				PurchasingManager.initiateItemDataRequest(skus);
			}
		});
	}

    public int purchaseItem( final int itemId)
    {
    	if(!m_isActive)
    		return -2;
    	Log.e("Amazon","Purchase Item");
		m_parent.runOnUiThread(new Runnable() {
			public void run() {
				try
				{
					// itemId indexes m_itemIds; an out-of-range value throws inside this Runnable
					// and is only logged, while the caller has already been given 0.
					PurchasingManager.initiatePurchaseRequest(m_itemIds[itemId]);
				}
				catch(Exception e)
				{
					Log.e("Amazon",e.toString());
				}
			}
		}
		);
    	return 0;
    }

    public void init(Activity parent) {
         // Registering the observer lets the SDK call onSdkAvailable; m_instance and m_parent are
         // set here for the JNI entry points.
         PurchasingManager.registerObserver(this);
         m_instance = this;
         m_parent = parent;
    }

    public void uninit() {
    }
    
    public void onResume()
    {
         if(m_isActive)
        	Log.e("Amazon","onResume");
    }

    @Override
     public void onSdkAvailable(final boolean isSandboxMode)
    {
         Log.e("Amazon","onSdkAvailable:"+isSandboxMode);
         // From this point getPurchasedItems and purchaseItem take effect.
         m_isActive = true;
    	 onResume();
    }
    
    @Override
    /*
     * Calling get user ID request will validate Amazon Store is installed on device and onGetUserIdResponse() will
     * get called. 
     */
     public void onGetUserIdResponse(GetUserIdResponse response)
     {
    	 Log.e("Amazon","onGetUserIdResponse");
           // Only on success is the history requested, from Offset.BEGINNING so every past receipt
           // is returned.
           if (response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL)
          {
              m_currentUserID = response.getUserId();
              Log.e("Amazon","SUCCESS:"+m_currentUserID);
              PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
         }
          else
            Log.e("Amazon","FAILED");
   }

    /* Callback to the listener after a purchase. Grants the user
       access to the digital good. */
     @Override
     public void onPurchaseResponse ( PurchaseResponse response )
     {
          if ( response.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL )
          {
             final Receipt receipt = response.getReceipt();
             final Item.ItemType itemType = receipt.getItemType();
              String	sku 	= receipt.getSku() ;
              int 		amazonItemID;			//this is our own, internal item id

             final String purToken = receipt.getPurchaseToken();
             amazonItemID = -1;
             // Linear search keeps the matching index, e.g. the multiplayer SKU gives 2; an
             // unknown SKU leaves -1.
             for(int i=0;i<m_itemIds.length;i++)
             {
            	 if(m_itemIds[i].equals(sku))
            		 amazonItemID = i;
             }
             // An unmatched SKU is reported as a failure with id -1, the same id used below for an
             // unsuccessful request.
             if(amazonItemID == -1)
    			nativeReportPurchaseFailed(amazonItemID);	//error in registering purchase
             else
             {
	              Log.d("Amazon","OH YEAH! "+sku);
	              nativeReportPurchaseDone(amazonItemID);
             }
        }
         else
          {
			Log.d("Amazon","Purchase failed");
			nativeReportPurchaseFailed(-1);	//purchase failed
          }
      }

    /* Obtain the user's purchase history from  Amazon. Enables the
       user to restore purchases on any of their registered devices. */
     @Override
     public void onPurchaseUpdatesResponse ( PurchaseUpdatesResponse response )
     {	
         switch (response.getPurchaseUpdatesRequestStatus())
         {
        case SUCCESSFUL: 
			         // Revoked SKUs are only logged; they clear no bit in the mask.
			         for (final String emptySku : response.getRevokedSkus())
			         {
			                	Log.v("Amazon", "Revoked Sku:" + emptySku);
			         }
			         // Bit i is set for each ENTITLED receipt whose SKU equals m_itemIds[i]; e.g.
			         // receipts for no_ads (0) and full (3) give 1|8 = 9.
			         int revokedFlags = 0;
			         for ( final Receipt receipt : response.getReceipts() )
			         {
                                        // Only ENTITLED receipts count; other item types fall to
                                        // default and are skipped.
                                        switch(receipt.getItemType()) {
				        case ENTITLED:
			                {
		             			for(int i=0;i<m_itemIds.length;i++)
		             			{
		            				 if(m_itemIds[i].equals(receipt.getSku()))
		            				 {
					                	Log.e("Amazon", "RevokeNow:" + receipt.getSku());
                                                                revokedFlags |= (1<<i);
		            				 }
		             			}
			                 }
					default:
						break;
                                        }
			         }
			         // Reported once per successful response, even when the mask is 0; any other
			         // status reports nothing.
			         nativeReportPurchasedItems(revokedFlags);
                break;
		default:
			break;
         }
         
     }

     /* Callback to the listener after an item data request. Reports the
        price of each known item. */
     @Override
     public void onItemDataResponse(ItemDataResponse response)
     {
    	Log.e("Amazon","onItemDataResponse");    	 
       switch (response.getItemDataRequestStatus())
       {
      
         // No break: after logging the unavailable SKUs this case falls through to report prices
         // for the available ones.
         case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
         // Skus that can not be purchased are listed here
         	for (final String sku : response.getUnavailableSkus()) {
         		Log.v("Amazon", "Unavailable SKU:" + sku);
 			}

         case SUCCESSFUL:
            final Map<String, Item> itemData = response.getItemData();
            // Walking m_itemIds rather than the map keeps reported ids as indices and skips SKUs
            // absent from the response.
            for(int i=0;i<m_itemIds.length;i++)
            {
            	final Item item = itemData.get(m_itemIds[i]);
                 if ( item != null )
                 {
                	 nativeReportIAPItem(i, item.getPrice());
					 }
         }
         break;
     
         case FAILED:
         	Log.v("Amazon", "ItemDataRequestStatus: FAILED" );
         	break;
         
         default:
     	break;          
       }
     }
	
	
}
