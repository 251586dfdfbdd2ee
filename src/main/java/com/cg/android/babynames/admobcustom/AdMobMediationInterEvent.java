/*
 * Adapts an AppLovin SDK interstitial to AdMob's custom-event interface. requestInterstitialAd
 * stores the activity and listener, then asks the SDK for the next interstitial, keeping it in
 * lastAd on arrival and reporting load or failure to the listener. showInterstitial then builds a
 * dialog for that stored ad and relays displayed and hidden events as opened and closed. It only
 * shows something after a successful load.
 */
package com.cg.android.babynames.admobcustom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * This class is a custom event to extend AppLovin ad network in AdMob
 */
public class AdMobMediationInterEvent implements CustomEventInterstitial {

    private static final String TAG = "AdMobMediationInterEvent";
    /**
     * Each request overwrites the activity and the listener, but lastAd changes only when an ad
     * arrives, so a failed request leaves the earlier ad in place.
     */
    private Activity mActivity;
    private CustomEventInterstitialListener mListener;
    private AppLovinAd lastAd;

    @Override
    public void requestInterstitialAd(Context context, final CustomEventInterstitialListener customEventInterstitialListener,
                                      String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {
        // The context must be an AppCompatActivity, because any other context makes this cast
        // throw ClassCastException.
        mActivity = (AppCompatActivity) context;
        mListener = customEventInterstitialListener;

        AppLovinSdk.getInstance(context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                lastAd = appLovinAd;
                Log.i(TAG, "ReceivedAppLovinAd");
                mListener.onAdLoaded();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // The AppLovin error code is passed to AdMob unchanged.
                mListener.onAdFailedToLoad(errorCode);
                Log.i(TAG, "FailedToReceiveReceivedAppLovinAd");
            }
        });
    }

    @Override
    public void showInterstitial() {
        // With nothing loaded this returns silently, and no opened or closed callback fires.
        if(lastAd == null || mActivity == null || mListener ==null) {
            return;
        }
        AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(
                AppLovinSdk.getInstance(mActivity), mActivity);

        interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                mListener.onAdClosed();
            }

            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                Log.i(TAG, "AppLovinAd Displayed");
                mListener.onAdOpened();
            }
        });

        interstitialAdDialog.showAndRender(lastAd);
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
