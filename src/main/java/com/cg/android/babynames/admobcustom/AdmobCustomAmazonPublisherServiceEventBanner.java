/*
 * Serves as an AdMob custom banner event that forwards each banner request to the Amazon publisher
 * ad SDK. requestBannerAd parses two ids from the server parameter and reuses one DTBAdRequest
 * across calls. It sets a single 320x50 size tied to the slot id, starts the load, and reports
 * load failures to the AdMob listener.
 */
package com.cg.android.babynames.admobcustom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * This class is a custom event to extend publisher service in AdMob
 */
public class AdmobCustomAmazonPublisherServiceEventBanner implements CustomEventBanner {
    private static final String TAG = "AdmobCustomAmazonPublisherServiceEventBanner";
    private String MOPUB_ID;
    private String slotUUID;
    private DTBAdRequest adLoader;

    @Override
    public void requestBannerAd(final Context context, final CustomEventBannerListener customEventBannerListener,
                                final String serverParameter, final AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        // serverParameter must not be null, since the split below would throw
        // NullPointerException.
        Log.i(TAG, "requestBannerAd: being called");
        // Server parameter holds "<MOPUB_ID>,<slotUUID>"
        String[] splitStrings = serverParameter.split(",");

        // serverParameter must contain at least one comma. With none, reading index 1 throws
        // ArrayIndexOutOfBoundsException. Any fields after the second are ignored.
        MOPUB_ID = splitStrings[0];
        slotUUID = splitStrings[1];

        Log.i(TAG, "requestBannerAd: What is MOPUB_ID? " + MOPUB_ID + ". What is slotUUID? " + slotUUID + ".");

        // The loader is created once per event instance and kept, so each later request replaces
        // its sizes on the same object.
        if (adLoader == null) {
            adLoader = new DTBAdRequest();
        }

        adLoader.setSizes(new DTBAdSize(320, 50, slotUUID));
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                Log.i(TAG, "AdErrorOops banner ad load has failed: " + adError.getMessage());
                // ordinal() is the error's position in its enum, so the number AdMob receives
                // follows the enum's declaration order rather than a defined error code.
                customEventBannerListener.onAdFailedToLoad(adError.getCode().ordinal());
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {

            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
