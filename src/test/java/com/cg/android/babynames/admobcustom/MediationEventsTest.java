package com.cg.android.babynames.admobcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.device.ads.AdError;
import com.mopub.mobileads.MoPubErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Each custom event, created and called as mediation does (MediationExample), reports to its listener. */
@RunWith(RobolectricTestRunner.class)
public class MediationEventsTest {

    @Test
    public void appLovinInterstitialPassesAppLovinsFailureOn() throws Exception {
        List<String> calls = MediationExample.interstitial(MediationExample.activity(),
                AdMobMediationInterEvent.class.getName(), "").calls;
        // Without network AppLovin fails with its NO_NETWORK code, -1009; with network, with another.
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("onAdFailedToLoad("));
    }

    @Test
    public void amazonBannerPassesTheStandInsNoFillOn() throws Exception {
        List<String> calls = MediationExample.banner(MediationExample.activity(),
                AdmobCustomAmazonPublisherServiceEventBanner.class.getName(), "mopub-unit,amazon-slot").calls;
        assertEquals(Collections.singletonList("onAdFailedToLoad(" + AdError.ErrorCode.NO_FILL.ordinal() + ")"), calls);
    }

    @Test
    public void mopubBannerPassesMopubsFailureOn() throws Exception {
        List<String> calls = MediationExample.banner(MediationExample.activity(), MopubAds.class.getName(), "mopub-unit").calls;
        // MoPub's request fails under Robolectric's TLS (its socket factory casts to a class Robolectric does not use).
        assertEquals(Collections.singletonList("onAdFailedToLoad(" + MoPubErrorCode.UNSPECIFIED.ordinal() + ")"), calls);
    }
}
