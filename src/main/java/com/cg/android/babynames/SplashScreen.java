package com.cg.android.babynames;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cg.android.babynames.database.BabyNamesOldDB;
import com.cg.android.babynames.database.DataBaseHelper;
import com.cg.android.babynames.utils.CgUtils;
import com.cg.android.babynames.utils.SystemUiHider;

/**
 *
 * @see SystemUiHider
 */
public class SplashScreen extends AppCompatActivity {
    /**
     * Whether or not clicking the splash image toggles the system UI.
     */
    private static final boolean TOGGLE_ON_CLICK = true;

    /**
     * The flags to pass to {@link SystemUiHider#getInstance}.
     */
    private static final int HIDER_FLAGS = 6;

    public static String TAG = "SplashScreen";

    /**
     * The instance of the {@link SystemUiHider} for this activity.
     */
    private SystemUiHider mSystemUiHider;
    /**
     * Static, so once set it stays true for the rest of the process, and a later splash moves on
     * at its first check. It is written in onPostExecute and read in mSplashRunnable, both on the
     * main thread.
     */
    private static boolean isDBdone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        final ImageView contentView = findViewById(R.id.splashImage);
        contentView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.baby_names_splash));
        // Must be set before the post below. The field starts at 0, which would run the splash
        // check at once.
        mMaxDelay = 2000;

        // Set up an instance of SystemUiHider to control the system UI for
        // this activity.
        mSystemUiHider = SystemUiHider.getInstance(this, contentView, HIDER_FLAGS);
        mSystemUiHider.setup();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.edit().apply();

        // initialize the database in the background
        new InitializeApp().execute();

        // Cleared before cancelling so a later onCreate does not cancel the same notification
        // again.
        if(CgUtils.isNotificationCame) {
            CgUtils.isNotificationCame = false;
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(CgUtils.notificationId);
        }

        CgUtils.initializeFont(this);
        CgUtils.setApplicationFont(CgUtils.typeTrebuchetRegular);

        // Set up the user interaction to manually show or hide the system UI.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TOGGLE_ON_CLICK) {
                    mSystemUiHider.toggle();
                }
            }
        });

        // Removing first keeps at most one pending splash check on this handler.
        mSplashHandler.removeCallbacks(mSplashRunnable);
        mSplashHandler.postDelayed(mSplashRunnable, mMaxDelay);

        // Hide the system UI shortly after start.
        delayedHide(100);
    }

    Handler mHideHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mSystemUiHider.hide();
        }
    };

    private int mMaxDelay;

    Handler mSplashHandler = new Handler();
    /**
     * Checks every mMaxDelay (2000 ms) and reposts itself while the database is not ready, until
     * the splash is destroyed. If setup took 3 s, the switch happens at the 4 s check.
     */
    Runnable mSplashRunnable = new Runnable() {
        @Override
        public void run() {
            if(isDBdone) {
                startActivity(new Intent(SplashScreen.this, BabyNamesActivity.class));
                finish();
            } else {
                // Database not ready yet, check again later
                mSplashHandler.removeCallbacks(mSplashRunnable);
                mSplashHandler.postDelayed(mSplashRunnable, mMaxDelay);
            }
        }
    };

    /**
     * Opens the database and loads the year list off the main thread. The splash stays up until
     * this finishes.
     */
    private class InitializeApp extends AsyncTask<Void, Void, Void> {
        DataBaseHelper db;
        @Override
        protected Void doInBackground(Void... params) {
            db = new DataBaseHelper(SplashScreen.this);
            db.initializeDbModification();
            CgUtils.fetchYearList(SplashScreen.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The flag and the old-entry insert run in one main-thread callback, so the splash
            // check cannot start the next activity between them.
            isDBdone = true;
            BabyNamesOldDB.insertOldDBEntries(SplashScreen.this);
        }
    }

    /**
     * Schedules a call to hide() in [delay] milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CgUtils.addAnalyticSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CgUtils.removeAnalyticSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CgUtils.analyticslogAction(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash the user has left must not open the main activity later.
        mSplashHandler.removeCallbacks(mSplashRunnable);
    }
}
