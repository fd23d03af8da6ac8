/*
 * Wraps a Play Billing client for one activity. The constructor connects asynchronously and, once
 * setup succeeds, reports setup complete and loads owned in-app purchases, plus subscriptions when
 * supported. Callers register products with addSku, then call querySkuDetails with the signing
 * key; that caches details in memory and formatted prices in private preferences, and purchase
 * launches the flow from those cached details. Purchases from a launched flow and from an
 * inventory query both pass through onPurchasesUpdated and handlePurchase, which verify the
 * signature, consume or acknowledge according to the addSku flag, record an ad-free flag and
 * report to the BillingCallback. Calls made while disconnected reconnect first and run afterwards.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import app.util.security.SignatureVerifier;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Builds the billing client and is the parent activity passed to launchBillingFlow.
     */
    private final Activity activity;
    /**
     * Source of the preferences file and the context every success or failure dialog is built on.
     */
    private final Context context;
    /**
     * Static, so the key set by the latest querySkuDetails call on any instance is the one every
     * instance verifies signatures with. It stays null until that first call.
     */
    private static String publicKey;
    private BillingClient billingClient;
    /**
     * Set true only by a successful setup and false by a disconnect; runWhenConnected reads it to
     * decide whether to run at once or reconnect first.
     */
    private boolean isConnected;

    /**
     * Holds "productprice"+sku strings and the "IsPurchased" flag; the single editor is reused for
     * every write, and each batch of puts is followed by a commit.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * onPurchaseLaunched fires right after the flow is launched, onPurchaseResult after a
     * successful consume or any acknowledge response, onPurchasesLoaded with the accumulated list,
     * onSetupComplete only from the constructor's connection, and onPurchaseError with a text for
     * cancel or other failures.
     */
    public interface BillingCallback {
        void onPurchaseLaunched(final String sku_id);
        void onPurchaseResult(final String sku_id, final int responseCode);
        void onPurchasesLoaded(final List<Purchase> purchases);
        void onSetupComplete();
        void onPurchaseError(String msg);
    }

    /**
     * Every verified purchase handlePurchase sees, in any state, is appended here. An inventory
     * query clears it first, while results from a purchase flow are appended without a clear.
     */
    final private List<Purchase> purchases = new ArrayList<>();
    /**
     * Filled by querySkuDetails. purchase looks skus up here, so details must have
     * loaded before a purchase is launched.
     */
    private HashMap<String, SkuDetails> skuDetailsMap;

    /**
     * Registered product ids in addSku order, duplicates kept, sent as is to the details query.
     */
    private List<String> skuList;
    /**
     * True means the product is consumed after purchase, false means it is acknowledged; an id
     * missing from the map gets neither.
     */
    private HashMap<String, Boolean> skuEnabled;

    // Purchase tokens already scheduled for consumption or acknowledgement.
    private Set<String> pendingTokens;

    /**
     * Receives every result; it is stored before the connection starts, so the setup callback can
     * use it.
     */
    private final BillingCallback listener;

    /**
     * -1 until the first setup finishes, then the response code of the latest setup. It is written
     * after the success runnable runs, so code called from inside that runnable still sees the
     * earlier value.
     */
    private int connectionResultCode = -1;

    /**
     * True from a purchase launch until a consume succeeds, an acknowledge responds, or the flow
     * is cancelled or fails. Acknowledgement shows the success dialog only while it is true, so
     * purchases restored at startup are acknowledged silently.
     */
    private boolean  purchaseInFlight = false;

    public BillingManager(Context ctx, Activity activity, BillingCallback listener) {
        Log.d("BillingManager", "Creating Billing client.");

        this.activity = activity;
        this.context = ctx;
        this.listener = listener;

        // The client is bound to the activity and reports every purchase update to this object's
        // onPurchasesUpdated.
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.setListener(this);
        // The billing library requires this before build so that pending purchases, state 2, can
        // be delivered.
        builder.enablePendingPurchases();
        billingClient = builder.build();
        skuList = new ArrayList<>();
        skuDetailsMap = new HashMap<>();
        skuEnabled = new HashMap<>();

        Log.d("BillingManager", "Starting setup.");
        this.prefs = this.context.getSharedPreferences("billingPref",Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.

        try{


            // Only exceptions thrown synchronously reach the catch below; a failed setup is
            // reported to the state listener, which only records its code.
            startConnection(new Runnable() {
                    @Override
                    public void run() {
                        // Notifying the listener that billing client is ready
                        BillingManager.this.listener.onSetupComplete();
                        // IAB is fully set up. Now, let's get an inventory of stuff we own.
                        Log.d("BillingManager", "Setup successful. Querying inventory.");
                        // Runs on the setup callback, after onSetupComplete, so the listener is
                        // told the client is ready before any inventory arrives.
                        queryPurchases2();
                    }
                }
            );


        }catch (Exception e) {
            Log.d("BillingManager", "Setup " + e);
        }

    }

    /**
     * One-button dialog that can be cancelled; OK only dismisses it, so nothing else reacts to the
     * user's choice.
     */
    private void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setCancelable(true);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Checks in-app purchases.
     */
    public void resumeQueries() {
        // 0 is the OK response code of the last setup
        if (this.connectionResultCode == 0) {
            // Before any setup result (-1) or after a failed one this does nothing, so no
            // reconnection is tried from here.
            queryPurchases2();
        }
    }

    /**
     * Query for SKU details as set in {@link #addSku}.
     */
    public void querySkuDetails(String pk) {
        // Stored before the connection is checked, so verification uses the new key even if the
        // details query never runs.
        BillingManager.publicKey = pk;
        try{

            runWhenConnected(new Runnable() {
                @Override
                public void run() {
                    // Query the SKU details async
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // The whole registered list goes in one query with type "inapp", so only
                    // in-app products come back and fill the cache.
                    params.setSkusList(skuList);
                    params.setType("inapp");
                    BillingManager.this.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
                            Log.d("BillingManager", "Setup SkuDetails finished. Response code: " + responseCode.getResponseCode());
                            // On a non-OK code or a null list the earlier cache and stored prices
                            // are left as they were.
                            if (responseCode.getResponseCode() == 0 && skuDetailsList != null) {
                                String sku, price;

                                for(SkuDetails sku_data : skuDetailsList) {
                                    sku = sku_data.getSku();
                                    price = sku_data.getPrice();
                                    // Caching the formatted price lets getPrice answer
                                    // without a live query, even after a restart.
                                    BillingManager.this.prefsEditor.putString("productprice"+sku,price);
                                    // One synchronous commit per product. For example, three
                                    // products mean three writes, each making its price readable
                                    // through getPrice.
                                    BillingManager.this.prefsEditor.commit();
                                    // A later response for the same id replaces the earlier
                                    // details.
                                    BillingManager.this.skuDetailsMap.put(sku, sku_data);
                                    Log.d("BillingManager", "Sku Deatils "+sku+" Price " + price);
                                }
                            }else{
                                Log.d("BillingManager", "Setup SkuDetails finished. Response code: " + responseCode.getResponseCode());
                            }

                        }
                    });
                }
            });

        }catch (Exception e){

            Log.d("BillingManager", "SetSku"+e);

        }


    }

    /**
     * Start a connection to Google Play.
     * This is a necessary step before you make a query or a purchase.
     *
     * @param onSuccess optional listener for successful billing initialization
     */
    public void startConnection(final Runnable onSuccess) {
        try{
            // Each call starts a new connection attempt with its own listener and runnable.
            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                @SuppressLint("WrongConstant")
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d("BillingManager", "Setup finished. Response code: " + billingResult.getResponseCode());
                    // On a non-OK code isConnected keeps its value and onSuccess is dropped; the
                    // next runWhenConnected tries again.
                    if (billingResult.getResponseCode() == 0) {
                        // The billing client is ready. You can query purchases here.
                        BillingManager.this.isConnected = true;
                        if (onSuccess != null) {
                            onSuccess.run();
                        }
                    }
                    BillingManager.this.connectionResultCode = billingResult.getResponseCode();
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only the flag changes; no reconnection starts until another call goes
                    // through runWhenConnected.
                    BillingManager.this.isConnected = false;
                }
            });

        }catch (Exception e){

            Log.d("BillingManager","Start Connection"+e);
        }


    }

    /**
     * When connected, the runnable runs synchronously on the caller's thread. Otherwise it runs on
     * the setup callback, and never if that setup fails. Each disconnected call starts its own
     * connection.
     */
    private void runWhenConnected(Runnable runnable) {
        if (isConnected) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    public void queryPurchases2() {
        try{

        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Synchronous query that reads the client's cached in-app purchases.
                Purchase.PurchasesResult  purchasesResult = billingClient.queryPurchases("inapp");
                Log.i("BillingManager", "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                // If there are subscriptions supported, we add subscription realted to currently owned purchases.
                if (areSubscriptionsSupported2()) {
                    Purchase.PurchasesResult  subResult = billingClient.queryPurchases("subs");
                    Log.i("BillingManager", "Querying purchases and subscriptions elapsed time: " + (System.currentTimeMillis() - time)
                            + "ms");
                    Log.i("BillingManager", "Querying subscriptions result code: "
                            + subResult.getResponseCode() + " res: " + subResult.getPurchasesList().size());
                    if (subResult.getResponseCode() == 0) {
                        // Subscription purchases are added to the in-app result's own list, so one
                        // merged list moves on. The in-app result's code alone decides later
                        // whether that list is used.
                        purchasesResult.getPurchasesList().addAll( subResult.getPurchasesList());
                    } else {
                        Log.e("BillingManager", "Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.getResponseCode() == 0) {
                    Log.i("BillingManager", "Skipped subscription purchases query since they are not supported");
                } else {
                    Log.w("BillingManager", "queryPurchases() got an error response code: " +
                            purchasesResult.getResponseCode());
                }

                // Every branch ends here, including the in-app error branch, where
                // onQueryInventoryResult drops the result.
                BillingManager.this.onQueryInventoryResult(purchasesResult);
            }
        });

        }catch (Exception e){

            Log.d("BillingManager","QueryPurchase"+e);
        }

    }

    /**
     * Must run before querySkuDetails to be included in the query. For example, addSku("coins",
     * true) makes a purchased "coins" get consumed, and false makes it acknowledged.
     */
    public void addSku(String sku, boolean isInapp) {
        skuList.add(sku);
        skuEnabled.put(sku, isInapp);
    }

    private void handlePurchase(final Purchase purchase) {
        // A purchase with a bad signature is dropped entirely: it is not consumed, acknowledged or
        // added to the list.
        if (!verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i("BillingManager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        Log.d("BillingManager", "Got a verified purchase: " + purchase);

        // Purchase state 1 is purchased, 2 is pending
        if (purchase.getPurchaseState() == 1) {

            if(skuEnabled!=null){
                // Containment is checked first, so get never unboxes a missing value.
                if (skuEnabled.containsKey(purchase.getSku()) && skuEnabled.get(purchase.getSku())) {
                    Log.i("BillingManager", "onhandlePurchase() PURCHASED");
                    consumePurchase(purchase);
                    // The flag is set once consumption is scheduled, before its result is known.
                    prefsEditor.putBoolean("IsPurchased",true);
                }else if(skuEnabled.containsKey(purchase.getSku())){
                    this.acknowledgePurchase(purchase);
                    prefsEditor.putBoolean("IsPurchased",true);
                }else {
                    Log.i("BillingManager", "onhandlePurchase() INVALID KEY ");
                }

            }

            // Commits even when no flag was written, for example for an unregistered id.
            prefsEditor.commit();

        } else if(purchase.getPurchaseState() == 2){
            // Pending purchases are neither consumed nor acknowledged here; they are handled when
            // a later update reports them as purchased.
            Log.i("BillingManager", "onhandlePurchase() PENDING");
        }
        // Added whatever its state, pending ones included.
        purchases.add(purchase);
    }

    /**
     * Returns the formatted price stored by the latest successful querySkuDetails, or defaultValue
     * if that id was never cached.
     */
    public String getPrice(String sku,String defaultValue){

        return this.prefs.getString("productprice"+sku,defaultValue);
    }

    /**
     * True once any registered product has been handled in the purchased state; nothing in this
     * class sets the flag back to false.
     */
    public boolean isAdFree(){
        if (this.prefs.getBoolean("IsPurchased", false)){
            return true;
        }

        return false;
    }

    /**
     * The product's details must already be cached by querySkuDetails, since the flow is built
     * from the map entry.
     */
    public void purchase(final String sku){
        try{

            runWhenConnected(new Runnable() {
                @Override
                public void run() {
                    Log.d("BillingManager", "Launching in-app purchase flow");
                    BillingFlowParams.Builder purchaseParams =
                            BillingFlowParams.newBuilder();
                    // Returns null for an id whose details have not loaded.
                    purchaseParams.setSkuDetails(skuDetailsMap.get(sku));
                    BillingFlowParams params = purchaseParams.build();
                    BillingManager.this.billingClient.launchBillingFlow(activity,params);
                    // The listener hears of the launch as soon as launchBillingFlow returns,
                    // before the user completes anything.
                    listener.onPurchaseLaunched(sku);
                    purchaseInFlight = true;
                }
            });

        }catch (Exception e){

            Log.d("BillingManager","InitPurchaseFlow"+e);
        }



    }

    /**
     * Handle a consumption.
     */
    public void consumePurchase(final Purchase purchase) {
        // The set is made lazily and shared with acknowledgePurchase. Tokens are never removed, so
        // a token is scheduled at most once for this object's life.
        if (BillingManager.this.pendingTokens == null) {
            BillingManager.this.pendingTokens = new HashSet<>();
        } else if (BillingManager.this.pendingTokens.contains(purchase.getPurchaseToken())) {
            Log.i("BillingManager", "Token was already scheduled to be consumed - skipping...");
            return;
        }
        BillingManager.this.pendingTokens.add(purchase.getPurchaseToken());

        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                // Only an OK consume notifies the listener and clears purchaseInFlight; a failed
                // consume is silent.
                if (billingResult.getResponseCode() == 0) {
                    // Shown after every successful consume, including purchases restored by an
                    // inventory query.
                    showDialog("Your Purchase is Successfull!");
                    BillingManager.this.listener.onPurchaseResult(purchase.getSku(), billingResult.getResponseCode());
                    purchaseInFlight = false;
                }
            }
        };

        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder consumeParams =
                        ConsumeParams.newBuilder();
                consumeParams.setPurchaseToken(purchase.getPurchaseToken());
                ConsumeParams consumePurchase = consumeParams.build();
                // The token comes from the purchase captured when scheduling, and the listener
                // reports that purchase's id.
                BillingManager.this.billingClient.consumeAsync(consumePurchase,consumeListener);
                Log.i("BillingManager", "ConsumeAsyn Called");
            }
        });
    }

    /**
     * Checks if subscriptions are supported for current client.
     */
    public boolean areSubscriptionsSupported2() {
        // Any response code other than OK counts as unsupported.
        BillingResult billingResult = billingClient.isFeatureSupported("subscriptions");
        int responseCode = billingResult.getResponseCode();
        if (responseCode != 0) {
            Log.w("BillingManager", "areSubscriptionsSupported() got an error response: "
                    + responseCode);
        }
        if (responseCode == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    private void onQueryInventoryResult(Purchase.PurchasesResult  result) {
        // A non-OK result leaves the previous list and the listener untouched, so the field is
        // only cleared when a usable result arrived.
        if (this.billingClient == null || result.getResponseCode() != 0) {
            Log.w("BillingManager", "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        Log.d("BillingManager", "Query inventory was successful.");

            // Rebuild the purchases inventory from the new list of purchases
            purchases.clear();

        // A made-up OK result lets the query reuse onPurchasesUpdated, so queried purchases follow
        // the same handling as flow results and end with onPurchasesLoaded.
        BillingResult.Builder  result_builder = BillingResult.newBuilder();
        result_builder.setResponseCode(0);
        this.onPurchasesUpdated( result_builder.build(), result.getPurchasesList());

    }

    private boolean verifyPurchase(final String signedData, final String signature) {
        try {
            // Reads the static key set by querySkuDetails.
            return SignatureVerifier.verify(this.publicKey, signedData, signature);
        } catch (IOException e) {
            Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
            // Only IOException becomes false here; other exceptions propagate to the catch in
            // onPurchasesUpdated.
            return false;
        }
    }

    /**
     * Handle a finished purchase and inform the listener
     */
    public void acknowledgePurchase(final Purchase purchase) {
        // Uses the same token set as consumePurchase, so a token scheduled by either path is
        // skipped by both.
        if (BillingManager.this.pendingTokens == null) {
            BillingManager.this.pendingTokens = new HashSet<>();
        } else if (BillingManager.this.pendingTokens.contains(purchase.getPurchaseToken())) {
            Log.i("BillingManager", "Token was already scheduled to be acknowleged - skipping...");
            return;
        }

        BillingManager.this.pendingTokens.add(purchase.getPurchaseToken());
       final AcknowledgePurchaseResponseListener ackPurchaseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.i("BillingManager", "Acknowleged Succesfully");
                // Forwards the response code whatever it is and clears purchaseInFlight.
                BillingManager.this.listener.onPurchaseResult(purchase.getSku(), billingResult.getResponseCode());
                purchaseInFlight = false;
            }
        };

        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams.Builder ackPurchaseParams =
                        AcknowledgePurchaseParams.newBuilder();
                ackPurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgePurchase = ackPurchaseParams.build();
                // The dialog appears only when this session launched a purchase flow.
                if(purchaseInFlight){
                    showDialog("Your Purchase is Successfull!");
                }
                BillingManager.this.billingClient.acknowledgePurchase(acknowledgePurchase, ackPurchaseListener);
                Log.i("BillingManager", "acknowledge Purchaase Called");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
        try{
            if (responseCode.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
                // Reports the accumulated field list, not just the purchases from this update.
                listener.onPurchasesLoaded(this.purchases);
            }else if (responseCode.getResponseCode() == 1) {
                listener.onPurchaseError("user cancelled the purchase flow");// Handle an error caused by a user cancelling the purchase flow.
                this.purchaseInFlight = false;
                Log.i("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            } else {
                // Handle any other error codes.
                listener.onPurchaseError("Got unknown resultCode");
                this.purchaseInFlight = false;
                Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + responseCode.getResponseCode());
                showDialog("Purchase Failed");
            }
        }catch (Exception e){
            // Any exception during handling is only logged, and the listener is not called.
            Log.d("BillingManager","onPurchasesUpdated()"+e);
        }

    }

}
