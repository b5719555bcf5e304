package com.jalsavan.gpsareameasure.activities;

import android.view.View;

import app.callbacks.CompleteCallback;
import interfaces.CompletionListener;

/**
 * Base of the screens from the app's other versions, joined to BaseAdActivity's contract. Each version names the
 * hooks its own way: the layout hook (null: the screen sets its content view itself; the Kotlin screens inflate
 * their binding in it), the view hook, and the listener called back when the consent or purchase flow settles.
 * Every name returns null here and a screen overrides its own.
 */
public abstract class BaseActivity extends BaseAdActivity {

    @Override
    protected Integer getLayoutResId() {
        Integer[] ids = {getLayoutId(), getToolbarMenuId(), onCreateContent(), createBinding(), inflateLayout()};
        for (Integer id : ids) {
            if (id != null) {
                return id;
            }
        }
        return null;
    }

    @Override
    protected CompleteCallback getConsentCallback() {
        CompletionListener[] listeners = {getCompletionListener(), getCallback(), getSelectionListener()};
        for (CompletionListener listener : listeners) {
            if (listener != null) {
                return listener::onComplete;
            }
        }
        return null;
    }

    protected Integer getLayoutId() {
        return null;
    }

    Integer getToolbarMenuId() {
        return null;
    }

    protected Integer onCreateContent() {
        return null;
    }

    protected Integer createBinding() {
        return null;
    }

    protected Integer inflateLayout() {
        return null;
    }

    protected View getLayoutView() {
        return null;
    }

    protected View getContentView() {
        return null;
    }

    protected View onCreateContentView() {
        return null;
    }

    protected View getRootView() {
        return null;
    }

    protected CompletionListener getCompletionListener() {
        return null;
    }

    protected CompletionListener getCallback() {
        return null;
    }

    protected CompletionListener getSelectionListener() {
        return null;
    }

    // Members the screens call

    /**
     * Set while a screen has sent the user to another app (camera, picker, share); the screens clear it when the
     * user comes back.
     */
    public boolean isExternalActivityOpen;

    /**
     * Run before a screen loads its ads. AdHelper needs no set-up: it checks the purchase and the consent on
     * each request.
     */
    protected void setUpAds() {
    }

    /**
     * Run first when Back leaves a screen; nothing to do here.
     */
    protected void beforeBackPressed() {
    }

    public void showToast(String message, Boolean isToast) {
        showToastDefault(message, isToast);
    }

    /** Called by a screen after it has been closed with back; nothing is left to do here. */
    protected void onScreenExit() {
    }

    // Members DrawMapActivity calls or overrides

    /** Set while a screen this one started for a result is open; cleared when its answer is back. */
    public static boolean isLaunching;
    /** The image path last chosen on this screen. */
    public String imagePath;
    /** The store subscription to open on the subscriptions page; null opens the page itself. */
    protected String subscriptionSku;
    /** The removing-ads plans; the app sells one, the ad-free purchase (its price unknown here). */
    protected String monthlyPrice;
    protected String yearlyPrice;
    protected String lifetimePrice;
    protected String monthlySku;
    protected String yearlySku;
    protected String lifetimeSku = "ad_free";
    protected String currencyCode;

    /** Back on this screen: no launch is pending any more. */
    protected void resumeBase() {
        isLaunching = false;
    }

    public void showMessage(String message) {
        showToastDefault(message, true);
    }

    /** The screen was left for the main screen below it; nothing more to do here. */
    protected void onExitToMain() {
    }

    public void startPurchase() {
        startAdFreePurchase();
    }

    /** The subscription dialog's "manage subscriptions". */
    public void onManageSubscription() {
    }

    /** The subscription dialog's "privacy policy". */
    public void onPrivacyPolicyClick() {
    }

    public void onSubscribeClicked() {
        startPurchase();
    }

    public void onImagePathChosen(String path) {
        imagePath = path;
    }
}
