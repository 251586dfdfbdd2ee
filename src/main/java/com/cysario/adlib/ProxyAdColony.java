/*
 * Adapts the AdColony SDK to the library's ad proxy interface, serving native ads inside a
 * container view and interstitial or V4VC video ads. All instances share a static configured flag,
 * a static list of zones the SDK reports as available, and a static counter used in log tags. For
 * native ads, requestAd checks the zone list, builds the native view on a background thread, then
 * hands it to the main handler, where onNativeAdReady adds it to the container and fills the
 * host's title, description, sponsor and icon views. For interstitials, requestInterstitial builds
 * the ad object, isInterstitialReady polls it, and displayInterstitial shows it and drops it. The
 * attached listener then pauses or resets the placement and reports how long the ad was open.
 */
package com.cysario.adlib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyInterstitialAd;
import com.jirbo.adcolony.AdColonyNativeAdView;
import com.jirbo.adcolony.AdColonyV4VCAd;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ProxyAdColony extends BaseAdProxy
    implements AdColonyAdAvailabilityListener {
  /**
   * Shared by every instance and set only after the SDK has been configured; each entry point
   * checks it to avoid configuring again.
   */
  private static boolean initialized = false;
  /**
   * Zone ids the SDK currently reports as filled, kept by onAdColonyAdAvailabilityChange and read
   * by requestAd; because it is static, a change reported to one instance is seen by all.
   */
  private static ArrayList<String> mZonesAvailable = new ArrayList<>();
  /**
   * Incremented by constructors given a non-null placement; TAG reads it lazily, so a tag shows
   * the count at the first log call, not at construction.
   */
  private static int instanceId;
  private String _tag;

  /**
   * Width in pixels passed to the native ad view: 310 dip by default, replaced in requestAd by the
   * parent's explicit width and kept for later requests.
   */
  private int mNativeWidth;
  private AdColonyNativeAdView mNativeAd;
  private FrameLayout mNativeContainer;
  private AdColonyAd mInterstitial;
  /**
   * Start time in milliseconds of the current video, with 0 meaning no video has started.
   */
  private long video_started = 0;

  ProxyAdColony() {
    mNativeWidth = Utils.getDIP(310);
  }

  /**
   * Does not configure the SDK; startActivity or requestInterstitial does that lazily.
   */
  ProxyAdColony(Activity activity, AdPlacement adPlacement) {
    super(activity, adPlacement);
    mNativeWidth = Utils.getDIP(310);
    if (adPlacement != null) {
      ++instanceId;
    }
  }

  /**
   * Configures the SDK on first construction with a host view, so native requests can find zones.
   */
  ProxyAdColony(Activity activity, AdPlacement adPlacement,
      AdView adView) {
    super(activity, adPlacement, adView);
    mNativeWidth = Utils.getDIP(310);

    if (!initialized) {
      initialize(activity);
    }
    if (adPlacement != null) {
      ++instanceId;
    }
  }

  @Override
  protected String TAG() {
    // Built once and cached, so the number in the tag never changes after the first log call.
    if (_tag == null) {
      _tag = "ProxyAdColony-" + instanceId;
    }
    return _tag;
  }

  /**
   * Reads the "adColonyBanners" preference, resolves each entry to a placement, and collects the
   * distinct zone ids (site ids), using the first placement's pub id as the app id. Without that
   * preference nothing is configured and initialized stays false.
   */
  private void initialize(Activity activity) {
    String zoneId;
    String[] bannerZoneIds = null;
    String appId = null;
    ArrayList<String> zones = null;

    // Entries have the form "<placement>-<media>"
    String bannerData = Preferences.getSimplePref(activity, "adColonyBanners", null);
    if (bannerData != null) {
      String[] entries = bannerData.split(",");
      zones = new ArrayList<>();
      for (String entry : entries) {
        int pos = entry.lastIndexOf('-');
        // Entries with no '-' or a trailing '-' are skipped. Splitting at the last dash turns
        // "main-list-native" into placement "main-list" and media "native".
        if (pos != -1 && pos != entry.length() - 1) {
          String placement = entry.substring(0, pos);
          String media = entry.substring(pos + 1);

          PlacementManager pm = PlacementManager.getInstance();
          AdPlacement ap = pm.getAdPlacement(activity, placement, media);
          zoneId = ap.getSiteid();
          if (appId == null) {
            appId = ap.getPubid();
          } else if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
            if (!appId.equals(ap.getPubid())) {
              Diagnostics.e(TAG(), "Detected more than one pubId for an AdColony ad!");
            }
          }
          // Two placements may share a zone, and each zone is passed to configure once.
          if (!zones.contains(zoneId)) {
            zones.add(zoneId);
          }
        }
      }
      // If the preference exists but no entry parses, this is an empty array and configure still
      // runs with no zones.
      bannerZoneIds = new String[zones.size()];
      zones.toArray(bannerZoneIds);
    }

    if (bannerZoneIds != null) {
      if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
        Diagnostics.v(TAG(), "Configure with zone ids:" + zones);
      }
      // The "ads-product-version" preference supplies the version string, defaulting to an empty
      // string.
      AdColony.configure(activity, Preferences.getSimplePref(activity,
          "ads-product-version", ""), appId, bannerZoneIds);
      // The instance that runs initialize becomes the availability listener; its updates go to the
      // static list, so all instances share them.
      AdColony.addAdAvailabilityListener(this);
      initialized = true;
    }
  }

  @Override
  public void invalidate() {

  }

  @Override
  public void resume() {
    super.resume();
    Context ctx = getContext();
    // The SDK is resumed only once configured and only when the context is an Activity, which
    // AdColony.resume needs.
    if (initialized && (ctx instanceof Activity)) {
      AdColony.resume((Activity) getContext());
    }
    AdColonyNativeAdView nativeAd = mNativeAd;
    if (nativeAd != null) {
      nativeAd.notifyAddedToListView();
    }
  }

  @Override
  public void startActivity(Activity activity) {
    if (!initialized) {
      initialize(activity);
    }
    // Unlike resume, this always resumes the SDK, even if initialize found no banner preference.
    AdColony.resume(activity);
  }

  @Override
  public void stopActivity(Activity activity) {}

  @Override
  public View getProxiedView() {
    // Created once and returned on every call, so the host keeps one view while native ads are
    // swapped inside it.
    if (mNativeContainer == null) {
      this.mNativeContainer = new FrameLayout(getContext());
      mNativeContainer.setOnClickListener(new View.OnClickListener()  {
        @Override
        public void onClick(View v) {
          try {
            if ((mNativeAd == null) || (mNativeContainer == null)) {
                return;
            }
            // Exactly one child means onNativeAdReady has added the native view. The host gets the
            // click first, and the ad performs its own click only if the host does not consume it.
            if (mNativeContainer.getChildCount() == 1) {
              if (!mAdViewParent.onAdViewClicked(null)) {
                mNativeAd.performClick();
              }
            }
          } catch (Exception e) {
            Diagnostics.e(TAG(), e);
          }
        }
      });
    }
    return mNativeContainer;
  }

  @Override
  public void requestAd(HashMap<String,Object> targeting) {
    Diagnostics.v(TAG(), "requestAd");
    // The request is broadcast and tracked before the zone check, so failed requests are counted
    // too.
    mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.requested", null);
    SendAdUsage.trackEvent(getContext(), mAdPlacement,
        "request", null, null);

    // A zone the SDK has not marked available fails at once, with the failure posted 50 ms later
    // on the handler.
    if ((mAdPlacement != null) &&
        (mZonesAvailable.contains(mAdPlacement.getSiteid()))) {
      final ViewGroup.LayoutParams params = mAdViewParent.getLayoutParams();
      int parentWidth = params.width;
      // WRAP_CONTENT and FILL_PARENT are negative flags, not sizes, so the earlier width is kept
      // for them.
      if ((parentWidth != ViewGroup.LayoutParams.WRAP_CONTENT) &&
          (parentWidth != ViewGroup.LayoutParams.FILL_PARENT)) {
        mNativeWidth = parentWidth;
      }
      // Any Throwable in this thread is only logged, so in that case neither success nor failure
      // is posted.
      new Thread(new Runnable() { // bring it off the main thread
        public void run() {
          try {
            boolean tellAdViewParentFailed = true;
            final AdColonyNativeAdView nativeAd = new AdColonyNativeAdView((Activity) getContext(),
                mAdPlacement.getSiteid(), mNativeWidth);
            nativeAd.setMuted(true);

            // Everything after this check runs on the handler thread. It destroys the previous
            // native view and empties the container before installing the new one, then
            // onNativeAdReady attaches it on a later handler pass.
            if (nativeAd.isReady()) {
              tellAdViewParentFailed = false;
              AdView.getStaticHandler().post(new Runnable() {
                @Override
                public void run() {
                  if (mNativeAd != null) {
                    mNativeAd.destroy();
                  }
                  if (mNativeContainer != null) {
                    mNativeContainer.removeAllViews();
                  }
                  resume();
                  nativeAd.prepareForListView();
                  mNativeAd = nativeAd;
                  onNativeAdReady();
                  mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.received", null);
                }
              });
            } else {
              Diagnostics.e(TAG(), "not ready, destroy");
              nativeAd.destroy();
            }
            // A view that was not ready has already been destroyed here; the host hears of the
            // failure through the handler.
            if (tellAdViewParentFailed) {
              AdView.getStaticHandler().post(failedRunnable);
            }
          } catch (Throwable e) {
            Diagnostics.e(TAG(), e);
          }
        }
      }).start();

    } else {
      AdView.getStaticHandler().postDelayed(failedRunnable, 50);
    }
  }

  /**
   * Used by both failure paths in requestAd, reporting code -1 with the zone id.
   */
  private final Runnable failedRunnable = new Runnable() {
    @Override
    public void run() {
      onAdRequestFailed(-1,
          "Zone " + mAdPlacement.getSiteid() + " not available");
    }
  };

  @Override
  public void destroy() {
    Diagnostics.d(TAG(), "destroy");
    try {
      // Pauses the SDK for the whole process, not just this proxy.
      AdColony.pause();
      if (mNativeAd != null) {
        mNativeContainer.removeAllViews();
        mNativeAd.destroy();
        mNativeAd = null;
      }
    } catch (Exception e) {
      Diagnostics.e(TAG(), e);
    }
  }

  @Override
  public void requestInterstitial(Activity activity,
      HashMap<String, Object> targeting) {
    Diagnostics.d(TAG(), "requestInterstitial");
    try {
      // The activity is held softly, so the proxy does not keep it alive.
      activityRef = new SoftReference<>(activity);
      if (!initialized) {
        initialize(activity);
      }

      String zoneId = mAdPlacement.getSiteid();
      // The zone decides the ad type: rewarded (V4VC) zones get AdColonyV4VCAd, others get a plain
      // interstitial. Both report to mAdListener.
      if (AdColony.isZoneV4VC(zoneId)) {
        mInterstitial = new AdColonyV4VCAd(zoneId).withListener(mAdListener);
      } else {
        mInterstitial = new AdColonyInterstitialAd(zoneId).withListener(mAdListener);
      }
      mInterstitialRequested = true;
    } catch (Throwable t) {
      Diagnostics.e(TAG(), t);
    }
  }

  @Override
  public void displayInterstitial(Activity activity) {
    Diagnostics.d(TAG(), "displayInterstitial");
    try {
      // While the placement is paused, nothing is shown and the prepared ad is kept for a later
      // call.
      if (mAdPlacement.ispaused_until(activity)) {
        if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
          Diagnostics.e(TAG(), "mAdPlacement.ispaused_until() is true");
        }
        return;
      }
      activityRef = new SoftReference<>(activity);

      if (mInterstitial != null) {
        if (mInterstitial instanceof AdColonyV4VCAd) {
          ((AdColonyV4VCAd) mInterstitial).show();
        } else if (mInterstitial instanceof AdColonyInterstitialAd) {
          ((AdColonyInterstitialAd) mInterstitial).show();
        }
        // Shown or not, the ad is dropped here, so another requestInterstitial is needed before
        // the next display.
        mInterstitialRequested = false;
        mInterstitial = null;
      }
    } catch (Exception e) {
      Diagnostics.e(TAG(), e);
    }
  }

  @Override
  public boolean isInterstitialReady() {
    boolean ready = false;
    // Returns false when no ad was requested; a not-ready ad also logs a permission check to help
    // diagnose why.
    if (mInterstitial != null) {
      if (mInterstitial instanceof AdColonyV4VCAd) {
        ready = ((AdColonyV4VCAd) mInterstitial).isReady();
      } else if (mInterstitial instanceof AdColonyInterstitialAd) {
        ready = ((AdColonyInterstitialAd) mInterstitial).isReady();
      }
      Diagnostics.d(TAG(), "isInterstitialReady " + ready);
      if (!ready) {
        logPermissionCheck(getContext());
      }
      return ready;
    } else {
      Diagnostics.w(TAG(), "isInterstitialReady, mInterstitial==null");
      return ready;
    }
  }

  /**
   * Handles cancel, no fill and skip. With strings defined it shows a toast only; otherwise it
   * resets the placement group, or this placement as of now, and calls onInterstitialClosed with
   * null. The listener then calls onInterstitialClosed again with extras.
   */
  private void resetPlacement() {
    if (mAdPlacement.areStringsDefined()) {
      mAdPlacement.showNoJoyToast(getContext());
    } else {
      String resets = mAdPlacement.getReset();
      if (resets != null) {
        PlacementManager.getInstance().resetInterstitials(getContext(), resets);
      } else {
        mAdPlacement.reset(getContext(), System.currentTimeMillis());
      }
      mAdPlacement.onInterstitialClosed(getContext(), null);
    }
  }

  private AdColonyAdListener mAdListener = new AdColonyAdListener() {
    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
      Diagnostics.d(TAG(), "onAdColonyAdStarted");
      video_started = System.currentTimeMillis();
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
      Diagnostics.d(TAG(), "onAdColonyAdAttemptFinished");
      // Shown is tested first, so an ad reported as shown never reaches the reset branches. With
      // strings defined, a shown ad pauses the group for the placement's pause duration instead of
      // resetting it.
      if (ad.shown()) {
        Diagnostics.i(TAG(), "ad.shown()");
        if (mAdPlacement.areStringsDefined()) {
          PlacementManager.getInstance().pauseFromClose(getContext(),
              mAdPlacement.getReset(), mAdPlacement.getPauseDuration());
        } else {
          String resets = mAdPlacement.getReset();
          if (resets != null) {
            PlacementManager.getInstance().resetInterstitials(getContext(), resets);
          } else {
            mAdPlacement.reset(getContext(), System.currentTimeMillis());
          }
        }
      } else if (ad.canceled()) {
        Diagnostics.i(TAG(), "ad.canceled()");
        resetPlacement();
      } else if (ad.noFill()) {
        Diagnostics.i(TAG(), "ad.noFill()");
        resetPlacement();
      } else if (ad.skipped()) {
        Diagnostics.i(TAG(), "ad.skipped()");
        resetPlacement();
      }
      long now = System.currentTimeMillis();
      HashMap<String, Object> extras = new HashMap<>();
      // Milliseconds since onAdColonyAdStarted. For example, a start at 1000 and a finish at 31000
      // gives 30000. An attempt that never started reports 0.
      extras.put("1l-open-duration", video_started == 0 ? 0 : (int)(now-video_started));
      // Cleared so the next attempt reports 0 unless it starts.
      video_started = 0;
      mAdPlacement.onInterstitialClosed(getContext(), extras);
    }
  };


  /**
   * Called by the SDK for the zones configured in initialize. It removes zones that lose their
   * fill and adds filled zones without duplicates.
   */
  public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
    if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
      Diagnostics.v(TAG(), "onAdColonyAdAvailabilityChange available? "
          + available + " for zone " + zoneId);
    }
    ArrayList<String> zones = mZonesAvailable;
    if (zones != null) {
      if (!available) {
        zones.remove(zoneId);
      } else if (!zones.contains(zoneId)) {
        zones.add(zoneId);
      }
    }
  }

  private void onNativeAdReady() {
    // Posted again, so the swap in requestAd has finished before the view is attached.
    AdView.getStaticHandler().post(new Runnable() {
      @Override
      public void run() {
        try {
          if ((mNativeContainer == null) ||
              (mAdViewParent == null)) {
            return;
          }
          // Readiness is checked again because the ad may have expired between the background
          // check and this pass.
          if ((mNativeAd != null) && mNativeAd.isReady()) {
            mNativeContainer.addView(mNativeAd);
            mNativeAd.notifyAddedToListView();
            NativeAdUiImpl nativeAdUi = mAdViewParent.getNativeAdUiImpl();
            if (nativeAdUi != null) {
              final String title = mNativeAd.getTitle();
              if ((title != null) && (title.length() > 0)) {
                // Host text views are looked up by index: 0 takes the title, 2 the description and
                // 1 the advertiser name. Empty values leave the host view as it was.
                View view = nativeAdUi.getTextView(0);
                if (view instanceof TextView) {
                  TextView textView = (TextView) view;
                  textView.setText(title);
                  textView.setVisibility(View.VISIBLE);
                  if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                    Diagnostics.v(TAG(), "setTitle to " + title);
                  }
                }
              }
              final String desc = mNativeAd.getDescription();
              if ((desc != null) && (desc.length() > 0)) {
                View view = nativeAdUi.getTextView(2);
                if (view instanceof TextView) {
                  TextView textView = (TextView) view;
                  textView.setText(desc);
                  textView.setVisibility(View.VISIBLE);
                  if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                    Diagnostics.v(TAG(), "setDescription to " + desc);
                  }
                }
              }
              final String name = mNativeAd.getAdvertiserName();
              if ((name != null) && (name.length() > 0)) {
                View view = nativeAdUi.getTextView(1);
                if (view instanceof TextView) {
                  TextView textView = (TextView) view;
                  textView.setText(name);
                  textView.setVisibility(View.VISIBLE);
                  if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                    Diagnostics.v(TAG(), "setSponsor to " + name);
                  }
                }
              }
              final ImageView iconView = mNativeAd.getAdvertiserImage();
              if (iconView != null) {
                ViewGroup parent = nativeAdUi.getSponsorIconViewGroup();
                // The instanceof test also rejects a null group. The icon goes in only when the
                // group is empty, so a later native ad keeps the first icon shown.
                if (parent instanceof ViewGroup) {
                  if (parent.getChildCount() == 0) {
                    parent.addView(iconView);
                    parent.setVisibility(View.VISIBLE);
                    if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                      Diagnostics.v(TAG(), "set icon");
                    }
                  } else {
                    if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                      Diagnostics.v(TAG(), "ICON_VIEWGROUP already has a child, don't add icon");
                    }
                  }
                }
              }
            }

            // Marks the time the placement was filled before the host view is resumed.
            mAdPlacement.setTimestamp(System.currentTimeMillis());
            mAdViewParent.resumeAdView(true);
          }
        } catch (Exception e) {
          Diagnostics.e(TAG(), e);
        }
      }
    });
  }
}
