package com.cg.android.babynames.admobcustom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Does the host's part of AdMob mediation for the three custom events: creates each one by class
 * name, requests an ad with the server parameter it parses and prints what it reports.
 * Run: mvn -q test -Dtest=MediationExample -Dsurefire.failIfNoSpecifiedTests=false -Dtest.output.to.file=false
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {

    /** Prints and records each call an event makes to its mediation listener. */
    static class Recorder implements CustomEventInterstitialListener, CustomEventBannerListener {
        final String event;
        final List<String> calls = new ArrayList<>();

        Recorder(String event) {
            this.event = event;
        }

        void record(String call) {
            calls.add(call);
            System.out.println(event + " -> " + call);
        }

        @Override public void onAdLoaded() { record("onAdLoaded"); }
        @Override public void onAdLoaded(View view) { record("onAdLoaded(" + view.getClass().getSimpleName() + ")"); }
        @Override public void onAdFailedToLoad(int error) { record("onAdFailedToLoad(" + error + ")"); }
        @Override public void onAdOpened() { record("onAdOpened"); }
        @Override public void onAdClicked() { record("onAdClicked"); }
        @Override public void onAdClosed() { record("onAdClosed"); }
        @Override public void onAdLeftApplication() { record("onAdLeftApplication"); }
    }

    /** The request's targeting: none. */
    static final MediationAdRequest REQUEST = new MediationAdRequest() {
        @Override public Date getBirthday() { return null; }
        @Override public int getGender() { return 0; }
        @Override public Set<String> getKeywords() { return Collections.emptySet(); }
        @Override public Location getLocation() { return null; }
        @Override public int taggedForChildDirectedTreatment() { return TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED; }
        @Override public boolean isTesting() { return true; }
        @Override public boolean isDesignedForFamilies() { return false; }
    };

    /**
     * The activity mediation hands to the events. AppLovin reads its SDK key from the app's manifest
     * (meta-data applovin.sdk.key), where the publisher puts it; the app declares none, so the host
     * gives a placeholder, without which AppLovin never answers.
     */
    static Activity activity() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle meta = new Bundle();
        meta.putString("applovin.sdk.key", "example".repeat(12));
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;
        return activity;
    }

    /** Requests and shows an interstitial, as mediation does, and waits for what the event reports. */
    static Recorder interstitial(Activity activity, String className, String serverParameter) throws Exception {
        Recorder listener = new Recorder(className.substring(className.lastIndexOf('.') + 1));
        CustomEventInterstitial event = (CustomEventInterstitial) Class.forName(className).newInstance();
        event.requestInterstitialAd(activity, listener, serverParameter, REQUEST, null);
        settle(listener);
        event.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        return listener;
    }

    /** Requests a banner, as mediation does, and waits for what the event reports. */
    static Recorder banner(Activity activity, String className, String serverParameter) throws Exception {
        Recorder listener = new Recorder(className.substring(className.lastIndexOf('.') + 1));
        CustomEventBanner event = (CustomEventBanner) Class.forName(className).newInstance();
        event.requestBannerAd(activity, listener, serverParameter, AdSize.BANNER, REQUEST, null);
        settle(listener);
        return listener;
    }

    /** Runs the main looper for up to 10 s, until the event has reported something. */
    static void settle(Recorder listener) throws InterruptedException {
        for (int i = 0; i < 200 && listener.calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        Activity activity = activity();
        // Server parameters: AppLovin's event reads none; Amazon's "<MoPub id>,<slot UUID>"; MoPub's the ad unit id.
        interstitial(activity, AdMobMediationInterEvent.class.getName(), "");
        banner(activity, AdmobCustomAmazonPublisherServiceEventBanner.class.getName(), "mopub-unit,amazon-slot");
        banner(activity, MopubAds.class.getName(), "mopub-unit");
    }
}
