package com.cg.android.babynames;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.babynames.utils.CgUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Starts the app as Android does and waits for its background loads (AsyncTasks). */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Forgets the app's process-wide state (the open database helper, the year list and the
     * splash's done flag), as a new process would; Robolectric gives each test new app files.
     */
    public static void reset() throws Exception {
        if (CgUtils.databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            CgUtils.databaseHelper = null;
        }
        CgUtils.yearList = new ArrayList<String>();
        java.lang.reflect.Field done = SplashScreen.class.getDeclaredField("isDBdone");
        done.setAccessible(true);
        done.setBoolean(null, false);
    }

    /** Launches SplashScreen, waits for its hand-over and returns the started BabyNamesActivity. */
    public static BabyNamesActivity start() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            settle(200);
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertTrue("the splash never handed over", next != null);
        BabyNamesActivity activity = Robolectric.buildActivity(BabyNamesActivity.class, next).setup().get();
        settle(500);
        return activity;
    }

    /**
     * Runs the main looper for the given time, then waits until the background loads started so
     * far, and those they start, have posted back.
     */
    public static void settle(long millis) {
        try {
            for (long t = 0; t < millis; t += 50) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(5);
            }
            for (int i = 0; i < 3; i++) {
                FutureTask<Object> marker = new FutureTask<>(Object::new);
                AsyncTask.SERIAL_EXECUTOR.execute(marker);
                marker.get(30, TimeUnit.SECONDS);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Holds the app's background loads back: those started from now on wait until the returned
     * latch is counted down.
     */
    public static CountDownLatch holdLoads() {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                latch.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return latch;
    }

    /** Taps the drawer entry at position and shows its screen, without waiting for its loads. */
    public static void tapDrawer(BabyNamesActivity activity, int position) {
        ListView drawer = activity.findViewById(R.id.drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Rebuilds the activity as the system does after a configuration change: its screens come back
     * through their no-argument constructors. Returns the new activity.
     */
    public static BabyNamesActivity rebuild(BabyNamesActivity activity) {
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        BabyNamesActivity rebuilt = (BabyNamesActivity) controller.recreate().get();
        settle(500);
        return rebuilt;
    }

    /** How many global-layout listeners the window's views have added and not removed. */
    public static int layoutListeners(Activity activity) {
        Object listeners = ReflectionHelpers.getField(activity.getWindow().getDecorView().getViewTreeObserver(),
                "mOnGlobalLayoutListeners");
        return listeners == null ? 0 : (Integer) ReflectionHelpers.callInstanceMethod(listeners, "size");
    }

    /** The text of the view with textId in each row that the list has bound. */
    public static List<String> rowTexts(RecyclerView list, int textId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
