// Stand-in for the class of the same name in Amazon's ads SDK (Amazon Publisher Services),
// which no package registry reachable here serves. There is no ad network here either, so
// every request answers "no ad".
package com.amazon.device.ads;

/** Result of {@link DTBAdRequest#loadAd}. */
public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
