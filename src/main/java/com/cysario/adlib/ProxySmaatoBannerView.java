/*
 * Adapts the Smaato SDK to the library's ad-proxy contract. The constructor builds one BannerView
 * that serves every banner request, and each interstitial request builds a fresh Interstitial.
 * requestAd copies placement ids, location and targeting params into the banner's settings and
 * starts an asynchronous load. The SDK then calls back into the ad and landing-page listeners,
 * which broadcast events, stamp the placement and resume or pause the parent view. Interstitial
 * state is shared across mAdInterstitial, mIsReady and mInterstitialRequested: requestInterstitial
 * sets it, the interstitial listener updates it, and displayInterstitial clears it after showing.
 */
package com.cysario.adlib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.debug.Debugger;
import com.smaato.soma.exception.ClosingLandingPageFailed;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.internal.statemachine.BannerState;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.util.HashMap;

public class ProxySmaatoBannerView extends BaseAdProxy {
	private BannerView mAdView;
	private Interstitial mAdInterstitial;
	private String _tag;
	/**
	 * Set by onReadyToShow and read by isInterstitialReady only when no Interstitial object is
	 * currently held.
	 */
	private boolean mIsReady = false;
	
	/**
	 * A static counter shared by all instances and bumped only by the three-argument constructor;
	 * TAG() reads it once, at its first call, to number the log tag.
	 */
	private static int instanceId = 0;

	ProxySmaatoBannerView() {
		
	}
	
	ProxySmaatoBannerView(Activity c, AdPlacement p) {
		super(c, p);
	}

	ProxySmaatoBannerView(Context c, AdPlacement p, AdView av) {
		super(c, p, av);
		instanceId++;
		// The SDK debug level is set through the static Debugger: 3 when INFO diagnostics are
		// enabled, otherwise 0.
		if (Diagnostics.getInstance().isEnabled(Log.INFO))
			Debugger.setDebugMode(3);
		else
			Debugger.setDebugMode(0);
		// A non-Activity context is only reported, and only when INFO diagnostics are on;
		// construction still goes ahead.
		if (Diagnostics.getInstance().isEnabled(Log.INFO) && c instanceof Activity == false)
			Diagnostics.e(TAG(), "Context isn't activity, links broken");
		mAdView = new BannerView(c);
		mAdView.addAdListener(mBannerListener);
		// With auto reload off, each banner load comes only from an explicit requestAd call.
		mAdView.setAutoReloadEnabled(false);
	}
		
	@Override
	protected String TAG() {
		if (_tag == null)
			_tag = "ProxySmaatoBannerView-" + instanceId;
		return _tag;
	}
	
	/**
	 * Millisecond time at which the interstitial went on screen; onWillShow sets it and
	 * onWillClose reads it.
	 */
	private long interstitial_displayed = 0;
	
	/**
	 * Tracks the landing page the banner opens: opening sets expanded and pauses the parent view,
	 * closing clears it and resumes. requestAd attaches this listener on every request.
	 */
	private BannerStateListener mBannerStateListener = new BannerStateListener() {

		@Override
		public void onWillCloseLandingPage(BaseView view) throws ClosingLandingPageFailed {
			Diagnostics.d(TAG(), "onWillCloseLandingPage - smaato");
			expanded = false;
			mAdViewParent.resume();
		}

		@Override
		public void onWillOpenLandingPage(BaseView view) {
			Diagnostics.d(TAG(), "onWillOpenLandingPage - smaato");
			expanded = true;
			mAdViewParent.pause();
		}
		
	};

	private AdListenerInterface mBannerListener = new AdListenerInterface() {
		@Override
		public void onReceiveAd(AdDownloaderInterface downloader,
				ReceivedBannerInterface banner) {
			// Any exception here is logged and swallowed. On an SDK error, the ErrorCode's ordinal
			// is passed to onAdRequestFailed as the numeric failure code.
			try {
				if (banner.getErrorCode() == ErrorCode.NO_ERROR) {
					Diagnostics.d(TAG(),"onReceiveAd - smaato");
					// The received broadcast goes out before the paused check, so receivers hear
					// of an ad even when it is then ignored.
					mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.received", null);
					if (mAdPlacement.ispaused()) {
						if (Diagnostics.getInstance().isEnabled(Log.INFO))
							Diagnostics.e(TAG(), "isPaused=true, ignoring ad");
						return;
					}
					if (mAdView != null) {
						// The placement is stamped only for ads that are actually shown through
						// resumeAdView.
						mAdPlacement.setTimestamp(System.currentTimeMillis());
						mAdViewParent.resumeAdView(true);
					} else {
						Diagnostics.w(TAG(),"ad was null");
					}
				} else {
					Diagnostics.w(TAG(),"onReceiveAd - smaato");
					Diagnostics.w(TAG(),"errorcode=" + banner.getErrorCode());
					Diagnostics.w(TAG(),"error message=" + banner.getErrorMessage());
					onAdRequestFailed(banner.getErrorCode().ordinal(),banner.getErrorMessage());
				}
			} catch (Exception e) {
				Diagnostics.e(TAG(), e);
			}
		}
	};

	@Override
	public boolean isFullScreen() {
		// False after destroy, because mAdView is then null; true only while the SDK state machine
		// reports the banner as expanded.
		return mAdView != null && mAdView.getBannerState().getCurrentState() == BannerState.State.STATE_BANNEREXPANDED;
	}

	@Override
	public View getProxiedView() {
		return mAdView;
	}

	@Override
	public void requestAd(HashMap<String,Object> params) {
		Diagnostics.d(TAG(),"requestAd");
		if (mAdView != null) {
			// Becomes true once ADSIZES yields a nonzero size, which later turns off SDK scaling.
			boolean custSize = false;
			int pubid = 0;
			int siteid = 0;
			// Each id is parsed in its own try, so a bad publisher id doesn't block the site id.
			// Unparsable or non-positive text gives 0: for example "abc" and "-5" both become 0.
			try {
				String pub = mAdPlacement.getPubid();
				if (pub != null) {
					pubid = Integer.parseInt(pub);
					if (pubid <= 0)
						pubid = 0;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				String site =  mAdPlacement.getSiteid();
				if (site != null) {
					siteid = Integer.parseInt(site);
					if (siteid <= 0)
						siteid = 0;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
				Diagnostics.d(TAG(),"pubid=" + pubid);
				Diagnostics.d(TAG(),"siteid=" + siteid);
			}
			mAdView.getAdSettings().setPublisherId(pubid);
			mAdView.getAdSettings().setAdspaceId(siteid);
			GeoLocation loc = LocationUtils.getGeoLocation(getContext()); 
			if (loc != null) {
				String lat = loc.getLatitude();
				String lon = loc.getLongitude();
				// GEOLOCATION is added to params even when a coordinate is missing, so the logging
				// and tracking below still see it.
				params.put("GEOLOCATION",loc.toString());
				if (lat != null && lon != null) {
					mAdView.getUserSettings().setLatitude(Double.parseDouble(lat));
					mAdView.getUserSettings().setLongitude(Double.parseDouble(lon));
				}
			}
			
			if (params.containsKey("KEYWORDS")) {
				String keywords = (String) params.get("KEYWORDS");
				StringBuilder sb = new StringBuilder();
				// Space-separated keywords become a comma list: for example "cars sports" becomes
				// "cars,sports".
				for (String word : keywords.split(" ")) {
					if (sb.length() > 0) sb.append(",");
					sb.append(word);
				}
				mAdView.getUserSettings().setKeywordList(sb.toString());
			}
			
			if (params.containsKey("GENDER")) {
				String gender = ((String)params.get("GENDER")).toLowerCase();
				// Only the first letter is checked after lowercasing, so "Male" maps to MALE and
				// "F" to FEMALE. Anything else leaves the gender unset.
				if (gender.startsWith("m"))
					mAdView.getUserSettings().setUserGender(UserSettings.Gender.MALE);
				else if (gender.startsWith("f"))
					mAdView.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
			}
			
			if (params.containsKey("AGE")) {
				String age = (String)params.get("AGE");
				mAdView.getUserSettings().setAge(Utils.ParseInteger(age));
			}
			
			if (params.containsKey("ADSIZES")) {
				try {
					// sizes are "WIDTHxHEIGHT"; the last valid one wins
					for (String adSize : ((String)params.get("ADSIZES")).split(",")) {
						adSize = adSize.trim();
						int sep = adSize.indexOf('x');
						if (sep != -1) {
							String left = adSize.substring(0, sep);
							String right = adSize.substring(sep + 1);
							int width = Integer.parseInt(left);
							int height = Integer.parseInt(right);
							if (width == 0 || height == 0)
								continue;
							custSize = true;
							mAdView.getAdSettings().setBannerWidth(width);
							mAdView.getAdSettings().setBannerHeight(height);
						}
					}
					
				} catch (Exception ex) {
					Diagnostics.e(TAG(), ex);
				}
			}
			
			// Logged after GEOLOCATION has been added, so the logged params match what tracking
			// receives.
			logTargetParams(params);
			
			mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.requested", null);
			SendAdUsage.trackEvent(getContext(), mAdPlacement, "request",params,null);
			mAdView.setBannerStateListener(mBannerStateListener);			
			// SDK scaling stays on only when no custom banner size was applied.
			mAdView.setScalingEnabled(!custSize);
			mAdView.asyncLoadNewBanner();
		} else {
			Diagnostics.e(TAG(), "requestAd, mAdView == null");
		}
	}

	private InterstitialAdListener mInterstitialListener = new InterstitialAdListener() {
		@Override
		public void onFailedToLoadAd() {
			Diagnostics.w(TAG(), "onFailedToReceiveAd - smaato");
			try {
				HashMap<String,Object> params = new HashMap<String,Object>();
				mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.interstitial.request.failed", params);
				// Clears the request state so a new request can start. requestInterstitial also
				// calls this method directly when its own setup throws.
				mInterstitialRequested = false;
				mAdInterstitial = null;
			} catch (Exception ex) {
				Diagnostics.e(TAG(), ex);
			}
		}

		@Override
		public void onReadyToShow() {
			Diagnostics.w(TAG(),"onReadyToShow - smaato");
			mIsReady = true;
		}

		@Override
		public void onWillClose() {
			Diagnostics.w(TAG(),"onWillClose - smaato");
			long now = System.currentTimeMillis();
			HashMap<String,Object> analytics = new HashMap<String,Object>();
			// The open duration in milliseconds, cast to int, is the only analytics value passed
			// to onInterstitialClosed.
			analytics.put("1l-open-duration", (int)(now - interstitial_displayed));
			mAdPlacement.onInterstitialClosed(getContext(), analytics);
		}

		@Override
		public void onWillOpenLandingPage() {
			Diagnostics.w(TAG(),"onWillOpenLandingPage - smaato");
		}

		@Override
		public void onWillShow() {
			Diagnostics.w(TAG(),"onWillShow - smaato");
			interstitial_displayed = System.currentTimeMillis();
		}
	};

	@Override
	public void requestInterstitial(Activity c, HashMap<String,Object> params) {
		Diagnostics.d(TAG(),"requestInterstitial");
		try {
			// Unlike in requestAd, a single try covers everything. One bad id skips the whole
			// request and is reported as a failed load.
			String pub = mAdPlacement.getPubid();
			int pubid = 0;
			if (pub != null) {
				pubid = Integer.parseInt(pub);
				if (pubid <= 0)
					pubid = 0;
			}
			String site =  mAdPlacement.getSiteid();
			int siteid = 0;
			if (site != null) {
				siteid = Integer.parseInt(site);
				if (siteid <= 0)
					siteid = 0;
			}
			if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
				Diagnostics.d(TAG(),"pubid=" + pubid);
				Diagnostics.d(TAG(),"siteid=" + siteid);
			}
			// Readiness is reset before the new Interstitial exists, so a previous ad's ready flag
			// is not carried over.
			mIsReady = false;
			mAdInterstitial = new Interstitial(c);
			mAdInterstitial.setInterstitialAdListener(mInterstitialListener);
			mAdInterstitial.getAdSettings().setPublisherId(pubid);
			mAdInterstitial.getAdSettings().setAdspaceId(siteid);
			mAdInterstitial.asyncLoadNewBanner();
			// Set only after the load has started. If anything above throws, this flag stays false
			// and the catch reports a failed load.
			mInterstitialRequested = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			mInterstitialListener.onFailedToLoadAd();
		}
	}

	@Override
	public void displayInterstitial(Activity c) {
		Diagnostics.d(TAG(),"displayInterstitial");
		try {
			// While the placement is paused, the loaded interstitial and its flags are kept, so a
			// later call can still show it.
			if (mAdPlacement.ispaused_until(c)) {
				if (Diagnostics.getInstance().isEnabled(Log.INFO))
					Diagnostics.e(TAG(), "mAdPlacement.ispaused_until() is true");
				return;
			}
			// If nothing is held, show throws, the catch only prints it, and all state is left
			// unchanged.
			mAdInterstitial.show();
			// After showing, all interstitial state is cleared, so the next display needs a new
			// requestInterstitial.
			mInterstitialRequested = false;
			mAdInterstitial = null;
			mIsReady = false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public boolean isInterstitialReady() {
		Diagnostics.d(TAG(),"isInterstitialReady " + mIsReady);
		// While an Interstitial is held, the SDK's own readiness is returned; otherwise the flag
		// is used, which is false after displayInterstitial.
		if (mAdInterstitial != null) {
			return mAdInterstitial.isInterstitialReady();
		} else {
			return mIsReady;
		}
	}

	@Override
	public void startActivity(Activity a) {
		
	}
	
	@Override
	public void stopActivity(Activity a) {
		
	}

	@Override
	public void invalidate() {
		if (mAdView != null)
			mAdView.invalidate();
	}

	@Override
	public void destroy() {
		Diagnostics.d(TAG(),"destroy");
		try {
			// After this, requestAd only logs an error, getProxiedView returns null and invalidate
			// does nothing.
			if (mAdView != null) {
				mAdView.removeAdListener(mBannerListener);
				mAdView = null;
			}
		} catch (Exception ex) {
			Diagnostics.e(TAG(), ex);
		}
	}

	
}
