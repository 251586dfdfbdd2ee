package com.cg.android.babynames.utils;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the system bars (status bar, and the navigation bar when asked) for one screen,
 * through the system UI visibility flags of an anchor view. Used by the splash screen, which hides
 * the bars shortly after start and toggles them when the image is tapped.
 * <p>
 * The flags passed to {@link #getInstance} are a bit mask: 2 also hides the navigation bar, 4
 * makes the screen fullscreen (hides the status bar). The splash passes 6, both.
 */
public class SystemUiHider {

    /**
     * Bit of the flags: hide the navigation bar along with the status bar.
     */
    private static final int FLAG_HIDE_NAVIGATION = 0x2;

    /**
     * Bit of the flags: hide the status bar, the content laid out under it.
     */
    private static final int FLAG_FULLSCREEN = 0x4;

    private final Activity mActivity;
    private final View mAnchorView;

    /**
     * Flags set on the anchor view while the system UI is shown, and while it is hidden. The
     * layout flags are in both, so the content does not jump when the bars come and go.
     */
    private int mShowFlags;
    private int mHideFlags;

    /**
     * A bar reported back with one of these flags cleared means the system UI is visible again
     * (the system shows the navigation bar on the first touch).
     */
    private int mTestFlags;

    /**
     * Whether the system UI is currently shown. It starts shown, as the activity opens.
     */
    private boolean mVisible = true;

    private SystemUiHider(Activity activity, View anchorView, int flags) {
        mActivity = activity;
        mAnchorView = anchorView;

        mShowFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        mHideFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        mTestFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

        if ((flags & FLAG_FULLSCREEN) != 0) {
            mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if ((flags & FLAG_HIDE_NAVIGATION) != 0) {
            mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            mTestFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }

    /**
     * Creates a hider for the given activity. The anchor view is the one whose system UI flags are
     * set, usually the main content view.
     */
    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(activity, anchorView, flags);
    }

    /**
     * Applies the shown state's layout flags and starts following changes that the system makes
     * itself, so toggle() knows whether the bars are up. Call once, before hide() or toggle().
     */
    public void setup() {
        mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int vis) {
                mVisible = (vis & mTestFlags) == 0;
            }
        });
        mAnchorView.setSystemUiVisibility(mShowFlags);
        mVisible = true;
    }

    /**
     * Hides the system UI if it is shown, shows it if it is hidden.
     */
    public void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Hides the system bars chosen by the flags.
     */
    public void hide() {
        // A finishing splash may still get its delayed hide; there is nothing left to hide then.
        if (mActivity.isFinishing()) {
            return;
        }
        mAnchorView.setSystemUiVisibility(mHideFlags);
        mVisible = false;
    }

    private void show() {
        mAnchorView.setSystemUiVisibility(mShowFlags);
        mVisible = true;
    }
}
