/*
 * Connects the game's native layer to Google Play Billing and reports prices, ownership and
 * purchase results back to it by index into m_itemIds. init builds the client and starts an
 * asynchronous connection, and onBillingSetupFinished sets m_isActive; the entry points
 * getPurchasedItems, onResume and purchaseItem act only while it is set. A catalog refresh asks
 * for details of every known id, reports each priced product to native code, caches the details
 * and, once a query has succeeded, queries purchases. The purchase query folds the results into
 * m_skuStateMap, acknowledging valid unacknowledged purchases, and sends owned items as a bitmask.
 * Static flags shared with the JNI entry points keep refreshes from overlapping and mark a running
 * billing flow, while a lost connection is retried on the main looper with doubling delays.
 */
package com.evromex.badland;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import td.LevelLogger;

/**
 * Drives Google Play Billing for the native game and reports product prices,
 * purchases and ownership back to it through index-keyed JNI callbacks.
 */
public class GooglePlayIAPManager
        implements GooglePlayIAPManagerInterface,
        PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener {

    // -------------------------------------------------------------------------
    // Native reporting (the C++ side of the bindings)
    // -------------------------------------------------------------------------

    // Purchased items are reported as a bitfield, one bit per index in m_itemIds.
    private static native void nativeReportPurchasedItems( int purchasedItems );
    /**
     * The item id is the index of the product in m_itemIds, and priceStr is the formatted price of
     * its chosen one-time offer.
     */
    private static native void nativeReportIAPItem( int itemId, String priceStr );
    /**
     * Done is sent from the acknowledgment callback for each product of a purchase; Failed
     * receives -1 when the user cancels, since no item index is kept across a billing flow.
     */
    private static native void nativeReportPurchaseDone( int itemId );
    private static native void nativeReportPurchaseFailed( int itemId );

    // -------------------------------------------------------------------------
    // JNI entrypoints called from the C++ side
    // -------------------------------------------------------------------------

    static void JNI_startIAP() {
        // Both entry points run the same catalog and purchase refresh; m_instance is set only by
        // init, so any call before init dereferences null.
        m_instance.getPurchasedItems();
    }

    static void JNI_queryItems() {
        m_instance.getPurchasedItems();
    }

    static int JNI_purchaseItem( int index ) {
        // Returns -2 when billing is inactive, the product has no cached details or it has no
        // offer, and 0 otherwise, even when the launch itself failed.
        return m_instance.purchaseItem( index );
    }

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    private enum SkuState {
        /**
         * Kept per SKU in m_skuStateMap; only SKU_STATE_PURCHASED_AND_ACKNOWLEDGED sets a bit in
         * the mask built by refreshPurchasesAsync, so pending or unacknowledged purchases report
         * as not owned.
         */
        SKU_STATE_UNPURCHASED,
        SKU_STATE_PENDING,
        SKU_STATE_PURCHASED,
        SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    private final String TAG = "GooglePlayIAPManager";

    Activity m_parent;
    /**
     * Set true only by a successful onBillingSetupFinished and false by a failed one; a disconnect
     * leaves it unchanged while the reconnect is pending.
     */
    boolean m_isActive = false;

    // RSA Public Key for Google Play In-app billing, base64 encoded.
    public static String IAPLicenseKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * The position of an id here is the item id exchanged with native code and its bit in the
     * purchased mask, so reordering or inserting entries changes what each native id means. Nine
     * entries use bits 0 to 8 of the int mask.
     */
    public static final String[] m_itemIds = {
        "com.evromex.badland.no_ads",
        "com.evromex.badland.day2",
        "com.evromex.badland.multiplayer",
        "com.evromex.badland.full",
        "com.evromex.badland.doomsday",
        "com.evromex.badland.daydream",
        "com.evromex.badland.full2",
        "com.evromex.badland.full3",
        "com.evromex.badland.full4"
    };

    /**
     * A fixed-size list view over m_itemIds, so indexes found in it by getItemIdForSku match the
     * array positions.
     */
    final private List<String> m_knownInappSKUs = Arrays.asList(m_itemIds);
    /**
     * Holds every known id from init onward, and a null lookup is how the code recognises an
     * unknown SKU; setSkuState and setSkuStateFromPurchase only overwrite existing keys, so the
     * key set stays the known ids.
     */
    private final Map<String, SkuState> m_skuStateMap = new HashMap<>();
    /**
     * Filled from OK catalog responses and pruned by dropStaleEntries; purchaseItem returns -2 for
     * any id missing here.
     */
    final Map<String, ProductDetails> m_productDetailsMap = new HashMap<>();

    /**
     * Set by init; the static JNI entry points reach the manager only through it.
     */
    static GooglePlayIAPManager m_instance;

    private BillingClient m_billingClient;

    /**
     * Each refresh flag is set when getPurchasedItems issues its query and cleared at the top of
     * that query's callback, so a second getPurchasedItems does nothing until both answers arrive.
     */
    static boolean m_isRefreshingSkus = false;
    /**
     * No code sets this back to false, so after the first OK catalog response later failures no
     * longer trigger retries.
     */
    static boolean m_skusFetched = false;
    /**
     * Counts down across the whole process, so at most two extra catalog queries are sent after
     * failing responses, whichever refresh they belong to.
     */
    static int m_tryFetchSkuCount = 2;
    static boolean m_isRefreshingPurchases = false;
    /**
     * Set when launchBillingFlow returns OK and cleared at the end of every onPurchasesUpdated;
     * onResume skips its purchase query while it is set.
     */
    static boolean m_billingFlowInProcess = false;

    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000;
    /**
     * Static and bound to the main looper, so reconnects run on the main thread; uninit removes
     * everything posted to it.
     */
    private static final Handler handler = new Handler( Looper.getMainLooper() );
    /**
     * Delay for the next reconnect: 1000, 2000, 4000 ms and so on, capped at 900000 ms (15
     * minutes), and reset to 1000 on a successful setup.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;

    // -------------------------------------------------------------------------
    // Pure, deterministic helpers
    // -------------------------------------------------------------------------

    /**
     * The cache of fetched products, sized by what the query said it covers -
     * not by the number of ids the game knows.
     */
    // A failed query (SERVICE_UNAVAILABLE and the like) answers less than it was
    // asked:
    // it says nothing about whatever it left out. An OK query that returned
    // nothing DOES:
    // that product is gone, consistent with UnfetchedProduct, which lists what
    // the query
    // covered and did not answer.
    static boolean isCatalogAuthoritative( int responseCode ) {
        // onProductDetailsResponse prunes the cache only when this is true, so after a failed
        // query the cached details stay usable for purchaseItem.
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Removes through the iterator so the map can shrink during the walk; the returned set keeps
     * removal order for logging. Example: cache {a, b, c} and answered {a, c} leave {a, c} and
     * return [b]; an empty answered set empties the cache.
     */
    static <T> Set<String> dropStaleEntries( Map<String, T> cache, Set<String> answered ) {
        LinkedHashSet<String> onlyInCache = new LinkedHashSet<>();

        Iterator<Map.Entry<String, T>> i = cache.entrySet().iterator();

        while ( i.hasNext() ) {
            String productId = i.next().getKey();
            if ( !answered.contains( productId ) ) {
                i.remove();
                onlyInCache.add( productId );
            }
        }
        return onlyInCache;
    }

    private int getItemIdForSku( String sku ) {
        // Linear search over the known ids; 'com.evromex.badland.multiplayer' gives 2, and an id
        // not in the list gives -1.
        for ( int i = 0; i < m_knownInappSKUs.size(); i++ ) {
            if ( sku.equals( m_knownInappSKUs.get( i ) ) ) {
                return i;
            }
        }
        return -1;
    }

    private void initializeSkuStateMap( List<String> skus ) {
        // Called from init so every known id has a non-null state before any purchase is
        // processed, which the known-SKU checks depend on.
        for ( String s : skus ) {
            m_skuStateMap.put( s, SkuState.SKU_STATE_UNPURCHASED );
        }
    }

    private static String offerTokenState( ProductDetails.OneTimePurchaseOfferDetails offer ) {
        // Used only in log lines, so the log shows whether a token exists without printing it.
        if ( offer == null ) {
            return "none";
        }

        String token = offer.getOfferToken();

        if ( token == null || token.isEmpty() ) {
            return "empty";
        }
        return "present";
    }

    private void logUnfetchedProducts( List<UnfetchedProduct> unfetchedProducts ) {
        // Logs one error per product the query covered but could not answer; a null or empty list
        // logs nothing.
        if ( unfetchedProducts == null || unfetchedProducts.isEmpty() ) {
            return;
        }

        for ( UnfetchedProduct unfetchedProduct : unfetchedProducts ) {
            LevelLogger.error(
                TAG,
                "onProductDetailsResponse: no details for " + unfetchedProduct.getProductId() +
                    ", status code " +
                    unfetchedProduct.getStatusCode() +
                    ". That product cannot be priced or purchased in this session."
            );
        }
    }

    // -------------------------------------------------------------------------
    // Purchase processing
    // -------------------------------------------------------------------------

    /**
     * Updates the SKU state map from a list of purchases, acknowledging valid
     * unacknowledged ones. Every SKU in skusToUpdate that none of the purchases
     * covers is marked unpurchased.
     */
    private void processPurchaseList( List<Purchase> purchases, List<String> skusToUpdate ) {
        // Collects every known SKU seen in any returned purchase, whatever its state or signature,
        // so the final loop never resets those SKUs to unpurchased.
        HashSet<String> updatedSkus = new HashSet<>();
        if ( null != purchases ) {
            for ( Purchase purchase : purchases ) {
                // Process the result.
                for ( String sku : purchase.getProducts() ) {
                    boolean isKnownSKU = m_skuStateMap.get( sku ) != null;
                    // An id outside m_skuStateMap is logged and skipped, but the rest of the
                    // purchase is still processed.
                    if ( !isKnownSKU ) {
                        LevelLogger.error(
                            TAG,
                            "Unknown SKU " +
                                sku +
                                ". Check to make sure SKU matches SKUS in the Play developer console."
                        );
                        continue;
                    } else {
                        updatedSkus.add( sku );
                    }
                }
                // Only PURCHASED purchases are checked against the signature and acknowledged;
                // pending and other states go straight to setSkuStateFromPurchase.
                if ( purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED ) {
                    if ( !isSignatureValid( purchase ) ) {
                        LevelLogger.error(
                            TAG,
                            "Invalid signature on purchase. Check to make sure " +
                                "your public key is correct."
                        );
                        // An invalid signature skips both the state update and the acknowledgment,
                        // and because its SKUs are already in updatedSkus they keep their previous
                        // state.
                        continue;
                    } else {
                        // else the purchase has a valid signature, update the SKU state based on the
                        // Purchase data:
                        setSkuStateFromPurchase( purchase );

                        // if the purchase hasn't been acknowledged, we need to acknowledge it.
                        if ( !purchase.isAcknowledged() ) {
                            // The acknowledgment completes asynchronously: on OK each product
                            // moves to PURCHASED_AND_ACKNOWLEDGED and native code is told through
                            // nativeReportPurchaseDone. A failed acknowledgment reports nothing
                            // and leaves the state at SKU_STATE_PURCHASED, so the mask does not
                            // count it.
                            m_billingClient.acknowledgePurchase(
                                AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken( purchase.getPurchaseToken() )
                                    .build(),
                                billingResult -> {
                                    if (
                                        billingResult.getResponseCode() ==
                                        BillingClient.BillingResponseCode.OK
                                    ) {
                                        for ( String sku : purchase.getProducts() ) {
                                            setSkuState(
                                                sku,
                                                SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                                            );
                                            int itemId = getItemIdForSku( sku );
                                            if ( itemId != -1 ) {
                                                nativeReportPurchaseDone( itemId );
                                            } else {
                                                nativeReportPurchaseFailed( itemId );
                                            }
                                        }
                                    }
                                }
                            );
                        }
                    }
                } else {
                    // make sure the state is set
                    setSkuStateFromPurchase( purchase );
                }
            }
        } else {
            LevelLogger.warn( TAG, "Empty purchase list." );
        }

        // refreshPurchasesAsync passes every known id here, so ids absent from all returned
        // purchases revert to unpurchased; onPurchasesUpdated passes null, so one new purchase
        // leaves the other states as they are.
        if ( skusToUpdate != null ) {
            for ( String sku : skusToUpdate ) {
                if ( !updatedSkus.contains( sku ) ) {
                    setSkuState( sku, SkuState.SKU_STATE_UNPURCHASED );
                }
            }
        }
    }

    private boolean isSignatureValid( Purchase purchase ) {
        // Checks the raw purchase JSON against its signature with the base64 key; a false result
        // makes processPurchaseList drop the purchase.
        return Security.verifyPurchase(
            IAPLicenseKey,
            purchase.getOriginalJson(),
            purchase.getSignature()
        );
    }

    // -------------------------------------------------------------------------
    // ProductDetails -> one-time purchase offer
    // -------------------------------------------------------------------------

    /**
     * Returns the backwards-compatible one-time purchase offer of the product,
     * or null when it has none.
     *
     * Several eligible offers are only logged; the backwards-compatible one is
     * still sold. When offers exist but none of them is the backwards-compatible
     * one, no offer is chosen, so the product is left without a price, and the
     * reason is logged.
     */
    private ProductDetails.OneTimePurchaseOfferDetails selectPurchaseOffer(
        ProductDetails productDetails
    ) {
        ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
        java.util.List<ProductDetails.OneTimePurchaseOfferDetails> eligibleOffers =
            productDetails.getOneTimePurchaseOfferDetailsList();
        // A null list counts as zero offers.
        int offerCount = eligibleOffers != null ? eligibleOffers.size() : 0;
        if ( offerCount > 1 ) {
            LevelLogger.error(
                TAG,
                "selectPurchaseOffer: " +
                    productDetails.getProductId() +
                    " has " +
                    offerCount +
                    " eligible one-time purchase offers. This build buys the " +
                    "backwards-compatible one; selecting between offers is a product decision " +
                    "and is not implemented."
            );
        }
        // The backwards-compatible offer is returned even when several exist; the count above only
        // drives logging.
        if ( offer != null ) {
            return offer;
        }
        // Example: two listed offers and a null backwards-compatible offer log this and return
        // null, so the product gets no price and purchaseItem returns -2 for it.
        if ( offerCount > 0 ) {
            LevelLogger.error(
                TAG,
                "selectPurchaseOffer: " +
                    productDetails.getProductId() +
                    " has " +
                    offerCount +
                    " eligible offer(s) but no backwards-compatible one. " +
                    "Refusing to choose: which offer to sell is a product decision. The product will " +
                    "not be priced or purchasable until this build is taught the intended offer."
            );
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // Public API used by the game
    // -------------------------------------------------------------------------

    /** Refresh both the catalog (product details) and the purchases. */
    public void getPurchasedItems() {
        // Both flags must be clear, so a call while either query is in flight is dropped rather
        // than queued.
        if ( m_isActive && !m_isRefreshingSkus && !m_isRefreshingPurchases ) {
            // Refresh SKUs.
            queryProductDetailsAsync();
            m_isRefreshingSkus = true;
            // Refresh purchases.
            refreshPurchasesAsync();
            m_isRefreshingPurchases = true;
        }
    }

    @Override
    public void init( Activity activity ) {
        // This is the instance that is used from native JNI calls
        m_instance = this;
        // Kept as the activity that launchBillingFlow attaches the purchase screen to.
        m_parent = activity;

        // Instantiate the billing client.
        m_billingClient = BillingClient.newBuilder( activity )
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .setListener( this )
            .build();

        // The connection result arrives later in onBillingSetupFinished; until then m_isActive is
        // false, so refreshes do nothing and purchases return -2.
        m_billingClient.startConnection( this );
        // init builds a new client each time, so calling init again after uninit starts with a
        // fresh connection and a reset state map.
        initializeSkuStateMap( m_knownInappSKUs );
    }

    @Override
    public void uninit() {
        // Drops the pending reconnects, which hold this manager, and closes the client.
        handler.removeCallbacksAndMessages( null );
        // m_isActive keeps its value here; only onBillingSetupFinished changes it.
        m_billingClient.endConnection();
    }

    @Override
    public void onResume() {
        LevelLogger.warn( TAG, "ON_RESUME" );

        // Refreshes ownership only, not the catalog, and does not set m_isRefreshingPurchases, so
        // it can overlap a query started by getPurchasedItems.
        if ( m_isActive && !m_billingFlowInProcess ) {
            refreshPurchasesAsync();
        }
    }

    // -------------------------------------------------------------------------
    // BillingClientStateListener
    // -------------------------------------------------------------------------

    @Override
    public void onBillingSetupFinished( BillingResult billingResult ) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        LevelLogger.warn( TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage );
        // OK resets the backoff so a later disconnect starts again at 1000 ms; any other code
        // schedules a reconnect and marks billing inactive.
        if ( responseCode == BillingClient.BillingResponseCode.OK ) {
            // The billing client is ready. You can query purchases here.
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
            LevelLogger.warn( TAG, "In-app Billing Up & Running" );
            m_isActive = true;
        } else {
            retryBillingServiceConnectionWithExponentialBackoff();
            LevelLogger.warn( TAG, "Problem setting up In-app Billing: " + responseCode );
            m_isActive = false;
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        LevelLogger.debug( TAG, "Service disconnected!" );
        // m_isActive keeps its value until the reconnect's onBillingSetupFinished sets it again.
        retryBillingServiceConnectionWithExponentialBackoff();
    }

    private void retryBillingServiceConnectionWithExponentialBackoff() {
        // Posts a reconnect with the current delay and then doubles the delay for the next
        // failure. Successive failures wait 1000, 2000, 4000 ms and so on; 1000 times 2 to the
        // 10th is 1024000, which exceeds the cap, so from the eleventh retry the wait stays at
        // 900000 ms.
        handler.postDelayed(
            () -> m_billingClient.startConnection( GooglePlayIAPManager.this ),
            reconnectMilliseconds
        );
        reconnectMilliseconds = Math.min(
            reconnectMilliseconds * 2,
            RECONNECT_TIMER_MAX_TIME_MILLISECONDS
        );
    }

    // -------------------------------------------------------------------------
    // Catalog query (ProductDetails)
    // -------------------------------------------------------------------------

    /** Kicks off async request for all products for the application. */
    private void queryProductDetailsAsync() {
        // Only an empty id list stops the query, and m_knownInappSKUs comes from a non-empty
        // array.
        if ( m_knownInappSKUs == null || m_knownInappSKUs.isEmpty() ) {
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>(
            m_knownInappSKUs.size()
        );
        // Every known id is asked for as an INAPP product in one request, and the answer goes to
        // onProductDetailsResponse on this object.
        for ( String productId : m_knownInappSKUs ) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId( productId )
                    .setProductType( BillingClient.ProductType.INAPP )
                    .build()
            );
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
            .setProductList( productList )
            .build();
        m_billingClient.queryProductDetailsAsync( params, this );
    }

    /**
     * Reports the prices of the fetched products to the game, drops cached
     * details the query no longer returns, retries a failed query and then
     * refreshes the purchases.
     */
    @Override
    public void onProductDetailsResponse(
        BillingResult billingResult,
        QueryProductDetailsResult productDetailsResult
    ) {
        // Cleared before anything else, so every response, failing or not, lets the next
        // getPurchasedItems through once purchases are also done.
        m_isRefreshingSkus = false;
        List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
        List<UnfetchedProduct> unfetchedProductList = productDetailsResult.getUnfetchedProductList();
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // Gets an id only from an OK response, and is read only when the response is OK.
        Set<String> answered = new HashSet<>();
        switch ( responseCode ) {
            case BillingClient.BillingResponseCode.OK:
                LevelLogger.debug( TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage );
                // OK with no details reports and caches nothing, yet m_skusFetched is still set
                // and, with answered empty, the pruning below empties the whole cache.
                if ( productDetailsList == null || productDetailsList.isEmpty() ) {
                    LevelLogger.error(
                        TAG,
                        "onProductDetailsResponse: Found null or empty ProductDetails. " +
                            "Check to see if the SKUs you requested are correctly published " +
                            "in the Google Play Console."
                    );
                } else {
                    // Only a log: the loop still prices what was returned. Example: 9 asked and 8
                    // returned logs this, and the missing id is then dropped from the cache below.
                    if ( productDetailsList.size() != m_knownInappSKUs.size() ) {
                        LevelLogger.error(
                            TAG,
                            "onProductDetailsResponse: asked Play for " +
                                m_knownInappSKUs.size() +
                                " products and got details for " +
                                productDetailsList.size() +
                                ". A product with no details cannot be priced or purchased. " +
                                "Check that every id is published in the Google Play Console."
                        );
                    }
                    for ( int i = 0; i < productDetailsList.size(); i++ ) {
                        ProductDetails productDetails = productDetailsList.get( i );
                        String productId = productDetails.getProductId();
                        ProductDetails.OneTimePurchaseOfferDetails offer = selectPurchaseOffer(
                            productDetails
                        );
                        String priceFormatted = ( offer != null )
                            ? offer.getFormattedPrice()
                            : null;
                        // Play can return an id this build does not know; it gets -1 and no native
                        // report but is still added to answered and cached.
                        int itemId = getItemIdForSku( productId );
                        LevelLogger.debug(
                            TAG,
                            "productDetailsList " + i + ": " + productId + ", itemId: " + itemId
                        );
                        if ( itemId != -1 ) {
                            // A product without an offer is cached but has no price reported, and
                            // purchaseItem also returns -2 for it.
                            if ( priceFormatted != null ) {
                                nativeReportIAPItem( itemId, priceFormatted );
                                LevelLogger.debug(
                                    TAG,
                                    "priced " +
                                        productId +
                                        ": itemId=" +
                                        itemId +
                                        ", price=" +
                                        priceFormatted +
                                        ", offerToken=" +
                                        offerTokenState( offer )
                                );
                            } else {
                                LevelLogger.error(
                                    TAG,
                                    "onProductDetailsResponse: " +
                                        productId +
                                        " has no one-time purchase offer, " +
                                        "so it has no price to report."
                                );
                            }
                        } else {
                            LevelLogger.error(
                                TAG,
                                "onProductDetailsResponse: Play returned " +
                                    productId +
                                    ", which is not one of the " +
                                    m_knownInappSKUs.size() +
                                    " ids this build knows. Nothing was reported to the game for it."
                            );
                        }
                        answered.add( productId );
                        m_productDetailsMap.put( productId, productDetails );
                    }
                    LevelLogger.debug( TAG, "SKUs put into m_productDetailsMap!" );
                }
                logUnfetchedProducts( unfetchedProductList );
                // Set on every OK response, even an empty one, which stops the retries below.
                m_skusFetched = true;
                break;
            // This case, the failure codes and the default change neither the cache nor
            // m_skusFetched, so before the first success they lead to a retry below.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                LevelLogger.debug(
                    TAG,
                    "ITEM ALREADY OWNED: onProductDetailsResponse: " +
                        responseCode +
                        " " +
                        debugMessage
                );
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                LevelLogger.debug(
                    TAG,
                    "ITEM NOT OWNED: onProductDetailsResponse: " + responseCode + " " + debugMessage
                );
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                LevelLogger.error(
                    TAG,
                    "onProductDetailsResponse: " + responseCode + " " + debugMessage
                );
                logUnfetchedProducts( unfetchedProductList );
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
            default:
                LevelLogger.debug( TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage );
                break;
        }
        // Pruning runs only on OK, so failure codes never remove cached details.
        if ( isCatalogAuthoritative( responseCode ) ) {
            for ( String gone : dropStaleEntries( m_productDetailsMap, answered ) ) {
                LevelLogger.error(
                    TAG,
                    "onProductDetailsResponse: dropped cached details for " +
                        gone +
                        ", which this query returned no details for. " +
                        "It cannot be priced or purchased until a later query returns it again."
                );
            }
        }
        // Retries are sent at once, with no backoff and without setting m_isRefreshingSkus, and
        // the static counter limits them to two for the process.
        if ( !m_skusFetched && m_tryFetchSkuCount > 0 ) {
            LevelLogger.debug( TAG, "Couldn't refresh SKUs, trying again..." );
            m_tryFetchSkuCount--;
            queryProductDetailsAsync();
        } else {
            LevelLogger.debug( TAG, "SKUs succesfully fetched" );
        }
        // Every catalog response after the first success triggers a purchase query, so a
        // getPurchasedItems that succeeds leads to two purchase queries, one from
        // getPurchasedItems and one from here.
        if ( m_skusFetched ) {
            LevelLogger.debug( TAG, "SKUs fetched, calling refreshPurchasesAsync!" );
            refreshPurchasesAsync();
        }
    }

    // -------------------------------------------------------------------------
    // Ownership query (queryPurchasesAsync)
    // -------------------------------------------------------------------------
    private void refreshPurchasesAsync() {
        m_billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType( BillingClient.ProductType.INAPP )
                .build(),
            ( billingResult, purchases ) -> {
                // Cleared for every result so a failed query does not block later refreshes.
                m_isRefreshingPurchases = false;
                int responseCode = billingResult.getResponseCode();
                if ( responseCode == BillingClient.BillingResponseCode.OK ) {
                    // The full known list is passed so ids missing from the result revert to
                    // unpurchased before the mask is built.
                    processPurchaseList( purchases, m_knownInappSKUs );
                    // Bit i is set when m_itemIds[i] is PURCHASED_AND_ACKNOWLEDGED. Example: ids 0
                    // and 3 owned give 1<<0 | 1<<3 = 9, and nothing owned gives 0.
                    int knownItemIDmap = 0;

                    for ( int i = 0; i < m_knownInappSKUs.size(); i++ ) {
                        // Scans the whole map for each index; keys are unique, so at most one
                        // entry matches and each bit is set at most once.
                        Iterator it = m_skuStateMap.entrySet().iterator();
                        while ( it.hasNext() ) {
                            Map.Entry pair = (Map.Entry) it.next();
                            if (
                                pair.getValue() ==
                                    SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED &&
                                ( (String) pair.getKey() ).equals( m_knownInappSKUs.get( i ) )
                            ) {
                                LevelLogger.debug(
                                    TAG,
                                    "refreshPurchasesAsync: " +
                                        ( (String) pair.getKey() ) +
                                        ": " +
                                        pair.getValue()
                                );
                                knownItemIDmap |= 1 << i;
                            }
                        }
                    }
                    // Sent even when the mask is zero; a failed query sends nothing, so native
                    // code keeps the last mask it was given.
                    nativeReportPurchasedItems( knownItemIDmap );
                } else {
                    LevelLogger.error(
                        TAG,
                        "Problem getting purchases: " + billingResult.getDebugMessage()
                    );
                }
            }
        );
    }

    // -------------------------------------------------------------------------
    // Purchase flow
    // -------------------------------------------------------------------------
    public int purchaseItem( int itemId ) {
        if ( !m_isActive ) {
            return -2;
        }
        LevelLogger.warn( TAG, "PURCHASE ITEM" );
        // itemId must be a valid index into m_itemIds (0 to 8); any other value makes List.get
        // throw IndexOutOfBoundsException.
        String sku = m_knownInappSKUs.get( itemId );
        // Present only after an OK catalog response returned this id and no later OK response left
        // it out.
        ProductDetails product = m_productDetailsMap.get( sku );
        if ( product == null ) {
            return -2;
        }
        ProductDetails.OneTimePurchaseOfferDetails offer = selectPurchaseOffer( product );
        if ( offer == null ) {
            // Without an offer there is nothing to bill against; selectPurchaseOffer
            // has already logged why.
            LevelLogger.error(
                TAG,
                "purchaseItem: no eligible one-time purchase offer for " +
                    sku +
                    ", so there is nothing to launch a billing flow for."
            );
            return -2;
        }
        BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails( product );
        // Only a non-empty offer token is passed on to the billing flow.
        String offerToken = offer.getOfferToken();
        // A null or empty token is not set, so the flow is built from the product details alone.
        if ( offerToken != null && !offerToken.isEmpty() ) {
            paramsBuilder.setOfferToken( offerToken );
        }
        LevelLogger.debug(
            TAG,
            "purchaseItem: launching " +
                sku +
                ", offerToken=" +
                offerTokenState( offer )
        );
        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();

        billingFlowParamsBuilder.setProductDetailsParamsList(
            Collections.singletonList( paramsBuilder.build() )
        );

        // Launch the billing flow
        BillingResult billingFlowResult = m_billingClient.launchBillingFlow(
            m_parent,
            billingFlowParamsBuilder.build()
        );
        int billingResponseCode = billingFlowResult.getResponseCode();

        // OK only means the flow started, and the outcome arrives in onPurchasesUpdated. Both
        // branches return 0, so the caller cannot tell a failed launch from a started one.
        if ( billingResponseCode == BillingClient.BillingResponseCode.OK ) {
            m_billingFlowInProcess = true;
        } else {
            LevelLogger.error(
                TAG,
                "Billing failed: + " + billingFlowResult.getDebugMessage()
            );
        }
        return 0;
    }

    // -------------------------------------------------------------------------
    // PurchasesUpdatedListener
    // -------------------------------------------------------------------------

    @Override
    public void onPurchasesUpdated(
        BillingResult billingResult,
        List<Purchase> purchases
    ) {
        int responseCode = billingResult.getResponseCode();
        switch ( responseCode ) {
            case BillingClient.BillingResponseCode.OK:
                if ( purchases != null ) {
                    LevelLogger.warn( TAG, "Processing purchase list after OK response!" );
                    // With null as the SKU list only the SKUs in these purchases change state; no
                    // new mask is sent, and native code learns of the purchase from
                    // nativeReportPurchaseDone in the acknowledgment callback.
                    processPurchaseList( purchases, null );
                } else {
                    LevelLogger.warn( TAG, "Null Purchase List Returned from OK response!" );
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                LevelLogger.debug( TAG, "onPurchasesUpdated: User canceled the purchase" );
                // The flow does not record which item was bought, so the cancel is reported with
                // -1.
                nativeReportPurchaseFailed( -1 );
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                LevelLogger.debug( TAG, "onPurchasesUpdated: The user already owns this item" );
                // Sets the flag itself because it bypasses getPurchasedItems; the full refresh
                // resends the mask, including the item already owned once it is acknowledged.
                m_isRefreshingPurchases = true;
                refreshPurchasesAsync();
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                // This case and the default only log, so native code gets no purchase result for
                // them.
                LevelLogger.error(
                    TAG,
                    "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID " +
                        "must match and the APK you are using must be signed with release keys."
                );
                break;
            default:
                LevelLogger.warn(
                    TAG,
                    "BillingResult [" +
                        billingResult.getResponseCode() +
                        "]: " +
                        billingResult.getDebugMessage()
                );
        }
        // Cleared for every result code, which lets onResume refresh purchases again.
        m_billingFlowInProcess = false;
    }

    // -------------------------------------------------------------------------
    // SKU state reduction (queryPurchasesAsync / purchase path)
    // -------------------------------------------------------------------------

    // Examine a purchase result and determine the state of purchases.
    private void setSkuStateFromPurchase( Purchase purchase ) {
        // Applies the purchase's state to each of its known products; only an acknowledged
        // PURCHASED purchase yields the state that counts as owned.
        for ( String sku : purchase.getProducts() ) {

            boolean isKnownSKU = ( m_skuStateMap.get( sku ) != null );

            // Unknown ids are logged and skipped, so the map never gains keys here.
            if ( !isKnownSKU ) {
                LevelLogger.error(
                    TAG,
                    "Unknown SKU " +
                        sku +
                        ". Check to make sure SKU matches SKUS in the Play developer console."
                );
                continue;
            }
            switch ( purchase.getPurchaseState() ) {
                case Purchase.PurchaseState.PURCHASED:
                    if ( purchase.isAcknowledged() ) {
                        m_skuStateMap.put(
                            sku,
                            SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                        );
                        LevelLogger.debug(
                            TAG,
                            sku +
                                ": " +
                                SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                        );
                    } else {
                        m_skuStateMap.put( sku, SkuState.SKU_STATE_PURCHASED );
                        LevelLogger.debug(
                            TAG,
                            sku + ": " + SkuState.SKU_STATE_PURCHASED
                        );
                    }
                    break;
                case Purchase.PurchaseState.PENDING:
                    m_skuStateMap.put( sku, SkuState.SKU_STATE_PENDING );
                    LevelLogger.debug( TAG, sku + ": " + SkuState.SKU_STATE_PENDING );
                    break;
                // UNSPECIFIED_STATE resets the SKU to unpurchased.
                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                    m_skuStateMap.put( sku, SkuState.SKU_STATE_UNPURCHASED );
                    LevelLogger.debug(
                        TAG,
                        sku + ": " + SkuState.SKU_STATE_UNPURCHASED
                    );
                    break;
                default:
                    // Any other state is only logged, so the SKU keeps its previous state.
                    LevelLogger.error(
                        TAG,
                        "Purchase in unknown state: " + purchase.getPurchaseState()
                    );
                    break;
            }
        }
    }

    private void setSkuState( String sku, SkuState skuState ) {
        // Refuses to add keys, so writes for ids outside the known list are logged and dropped.
        boolean isKnownSKU = m_skuStateMap.get( sku ) != null;
        if ( !isKnownSKU ) {
            LevelLogger.error(
                TAG,
                "Unknown SKU " +
                    sku +
                    ". Check to make sure SKU matches SKUS in the Play developer console."
            );
            return;
        }
        m_skuStateMap.put( sku, skuState );
    }
}
