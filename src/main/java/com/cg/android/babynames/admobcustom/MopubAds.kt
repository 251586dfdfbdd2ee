/*
 * Serves a Google mobile ads mediation banner request with a MoPub banner: it creates a MoPubView,
 * relays each MoPub banner event to the mediation listener, then starts loading. The view is kept
 * in a field so that onDestroy can release it.
 */
package com.cg.android.babynames.admobcustom

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

class MopubAds : CustomEventBanner {
   lateinit var adView: AdView
    var mopubView: MoPubView? = null
    override fun requestBannerAd(
            context: Context,
            listener: CustomEventBannerListener,
            serverParams: String?,
            size: AdSize,
            mediationAdRequest: MediationAdRequest,
            customEventExtras: Bundle?
    ) {
        Log.i("MopubAds", "Request")
        // The server parameter is used as the MoPub ad unit id; when it is null no view is made
        // and the listener is never called.
        if (serverParams != null) {
            mopubView = MoPubView(context)
            mopubView!!.setAdUnitId(serverParams)
            mopubView?.bannerAdListener = object : MoPubView.BannerAdListener {
                override fun onBannerExpanded(banner: MoPubView?) {
                    listener.onAdOpened()
                }

                override fun onBannerLoaded(banner: MoPubView) {
                    // The loaded MoPubView itself is handed over as the banner to display.
                    listener.onAdLoaded(banner)
                }

                override fun onBannerCollapsed(banner: MoPubView?) {
                    listener.onAdClosed()
                }

                override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode) {
                    // The numeric code sent is the position of the MoPub error within its enum.
                    listener.onAdFailedToLoad(errorCode.ordinal)
                }

                override fun onBannerClicked(banner: MoPubView?) {
                    listener.onAdClicked()
                }
            }
            mopubView?.loadAd()
        }
    }

    override fun onDestroy() {
        // Does nothing when no request created a view, as after a null server parameter.
        mopubView?.destroy()
    }

    override fun onPause() {
    }

    override fun onResume() {
    }
}
