/*
 * startSetup binds the Play Store billing service and, once it connects, checks that version 3
 * in-app billing is supported before setting mSetupDone. The query, consume and purchase calls all
 * dereference mService, which is set only when the service connects, so setup has to finish first.
 * Query and consume claim the single async slot, make the service call on a new thread and run the
 * listener through the main-thread handler. A purchase is split in two: launchPurchaseFlow stores
 * the request code and listener, and handleActivityResult, fed from the activity, finishes it.
 * dispose unbinds and clears the shared state.
 */
package com.fenvidor.flower.googlepay.payUtil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * The app's client of Google Play's in-app billing, version 3, for in-app ("inapp") items.
 * Binds the Play Store's billing service, queries and consumes owned items on a worker thread and
 * reports them on the main thread, launches the buy intent and checks the returned purchase's
 * signature against the app's public key. One async operation runs at a time.
 */
public class IabHelper {
    /**
     * Passed as the API version on every service call.
     */
    private static final int API_VERSION = 3;
    /**
     * Every query, buy intent and support check uses this type, so only in-app items are handled
     * here.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";

    // Billing service response codes
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Also reported when binding fails or the connected binder yields no service.
     */
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // IabHelper's own result codes
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Negative codes never clash with the service's codes, and IabResult counts only 0 as success;
     * this one covers missing or malformed data from the service or the activity result.
     */
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    /**
     * Purchase JSON whose signature does not match the key given to the constructor.
     */
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    /**
     * Reported when the buy activity ends with RESULT_CANCELED.
     */
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * The application context, not the caller's, is kept, so an activity passed in is not held by
     * the helper.
     */
    private final Context mContext;
    /**
     * Decoded again on each verifyPurchase call; a malformed key makes every verification return
     * false.
     */
    private final String mSignatureBase64;
    /**
     * Worker threads post through this handler, so listeners and flagEndAsync run on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    /**
     * Set by flagStartAsync and cleared by flagEndAsync; mAsyncOperation names the running
     * operation in exception and log text.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    /**
     * Null until onServiceConnected runs, and null again after a disconnect or dispose.
     */
    private IInAppBillingService mService;
    /**
     * Kept so dispose can unbind; null when binding failed.
     */
    private ServiceConnection mServiceConn;
    /**
     * Set together with mPurchaseListener in launchPurchaseFlow and matched in
     * handleActivityResult.
     */
    private int mRequestCode;
    /**
     * Non-null only while a launched purchase waits for its activity result.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** Thrown when an async operation is asked for while another one runs. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The key is not checked here; a bad one shows up only as failed verification.
     */
    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * The listener is called later from onServiceConnected, or before this method returns when
     * binding fails. Setup does not claim the async slot.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface can return null, which the next step treats as billing unavailable.
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // On failure mSetupDone stays false, but the connection stays bound until dispose
                // unbinds it.
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                    return;
                }
                logDebug("In-app billing version 3 supported for " + mContext.getPackageName());
                // The only place mSetupDone becomes true.
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // mSetupDone is not cleared here, so isSetupDone can still report true without a
                // service.
                mService = null;
            }
        };
        // setPackage makes the intent explicit, which bindService requires from Android 5.0.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // bindService is tried only when some service resolves the intent; either failure reports
        // unavailability synchronously.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // Cleared so dispose does not unbind a connection that never bound.
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    /** Unbinds the billing service; refused while an async operation runs. */
    public void dispose() throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation ("
                    + mAsyncOperation + ") is in progress.");
        }
        logDebug("Disposing.");
        mSetupDone = false;
        // Null when startSetup was never called or binding failed.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * The slot is claimed on the calling thread, so a second call throws at once instead of
     * queueing.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                // The inventory is passed to the listener even on failure, holding whatever
                // verified purchases were added before the error.
                final IabResult result = queryPurchases(inventory);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The slot is freed before the listener runs, so the listener can start
                        // another operation such as consumeAsync.
                        flagEndAsync();
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * purchase must be non-null: its token selects the item to consume and its sku goes into the
     * message.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // For example, response 0 for sku "gems" gives "Successful consume of sku gems";
                // any other code gives "Error consuming sku gems".
                final IabResult result = new IabResult(response,
                        (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
                                : "Error consuming sku ") + purchase.getSku());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /**
     * Starts the billing service's buy intent for sku; the activity's onActivityResult must pass the
     * result to handleActivityResult, which finishes the listener.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // The slot stays claimed until handleActivityResult or one of the error paths below frees
        // it.
        flagStartAsync("launchPurchaseFlow");
        logDebug("Constructing buy intent for " + sku);
        try {
            // extraData goes to the service as the developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            // A bundle without RESPONSE_CODE counts as OK here.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // Freed before the callback so the listener can try again.
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the intent starts, so handleActivityResult can recognise the result
            // when it arrives.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // An empty fill-in intent and zero flag masks and flags.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException e) {
            // getBuyIntent threw before mPurchaseListener was set, so only the slot needs freeing.
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        } catch (IntentSender.SendIntentException e) {
            // The listener was stored just before startIntentSenderForResult threw, so it is
            // cleared to keep a stray result from being claimed.
            mPurchaseListener = null;
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
                    "Failed to send intent."), null);
        }
    }

    /**
     * Finishes a purchase flow from the activity's result. Returns false when the result is not
     * this helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code or no pending flow returns false, leaving the result to the
        // activity's own handling.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // Taken and cleared first, with the slot freed, so each flow reports once and its listener
        // can start a new operation.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // Null extras also give OK here, since getResponseCode treats a null bundle as OK.
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        logDebug("Purchase result " + resultCode + ", response " + response + ", data " + purchaseData);
        // RESULT_OK with an OK code leads to parsing and verification; RESULT_OK with any other
        // code passes that code on; cancel and any other result code get the helper's own codes.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "Failed to parse purchase data."), null);
                return true;
            }
            // Parsing comes first so the failure message can name the sku and the unverified
            // purchase still reaches the listener.
            if (!verifyPurchase(purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        // True for every result this helper claimed, failures included.
        return true;
    }

    // Reads every owned in-app item, page by page; a purchase whose signature fails is left out
    // and makes the result a failure.
    private IabResult queryPurchases(Inventory inventory) {
        boolean verificationFailed = false;
        String continueToken = null;
        try {
            // The first call passes a null token; the loop ends when the page has no token or an
            // empty one.
            do {
                Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(),
                        ITEM_TYPE_INAPP, continueToken);
                int response = getResponseCode(ownedItems);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Either list missing fails the whole query, keeping only purchases added from
                // earlier pages.
                if (purchaseDataList == null || signatureList == null) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle from getPurchases() lacks the purchase lists.");
                }
                // The two lists are taken as parallel: signature i belongs to purchase i.
                for (int i = 0; i < purchaseDataList.size(); i++) {
                    if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                        // Inventory is keyed by sku, so a later purchase of the same sku replaces
                        // the earlier one.
                        inventory.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
                    } else {
                        logDebug("Purchase signature verification FAILED: " + purchaseDataList.get(i));
                        // The loop goes on, so every verified purchase is still collected.
                        verificationFailed = true;
                    }
                }
                continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            } while (continueToken != null && !continueToken.isEmpty());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        // Verification failure is reported only when no service, remote or parsing error came
        // first.
        if (verificationFailed) {
            return new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    // SHA1withRSA over the purchase JSON, with the X.509 public key given to the constructor.
    private boolean verifyPurchase(String purchaseData, String signature) {
        // Any exception, such as a bad key, bad Base64 or a null argument, ends in false rather
        // than propagating.
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON string, so reformatted JSON
            // fails.
            sig.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Signature verification failed: " + e);
            return false;
        }
    }

    // The response code in a bundle; absent means OK.
    private static int getResponseCode(Bundle b) {
        // A null bundle or a missing key gives OK; a bundle holding 3 gives 3, whether stored as
        // Integer or Long.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // A second start before flagEndAsync throws, naming both operations, and leaves the
        // running one untouched.
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Clears the flag unconditionally, without checking that an operation was running.
     */
    private void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void logDebug(String msg) {
        // Logging happens only after enableDebugLogging(true).
        if (mDebugLog) {
            Log.d("IabHelper", msg);
        }
    }
}
