// Stand-in for the class of the same name in Amazon's ads SDK (Amazon Publisher Services),
// which no package registry reachable here serves. There is no ad network here either, so
// every request answers "no ad".
package com.amazon.device.ads;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** An ad request for some slots. It always fails with NO_FILL. */
public class DTBAdRequest {
    private List<DTBAdSize> sizes = Collections.emptyList();

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = Collections.unmodifiableList(Arrays.asList(sizes.clone()));
    }

    /** The slots last set by {@link #setSizes}. */
    public List<DTBAdSize> getSizes() {
        return sizes;
    }

    /** Calls callback.onFailure at once, on the calling thread, with a NO_FILL error. */
    public void loadAd(DTBAdCallback callback) {
        callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No ad: there is no ad network here"));
    }
}
