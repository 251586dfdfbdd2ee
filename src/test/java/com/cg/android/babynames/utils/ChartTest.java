/*
 * Robolectric tests of the two ways popularity charts are shown. In the first test, the chart
 * button on a name's details screen opens FragmentChart. Swipes then page between the ranking
 * chart and the births chart, and back returns to the details screen with the action bar and
 * portrait orientation restored. In the second test, the separate Chart activity is started
 * directly with a BABYID extra, and its title, series colour and child count are checked after a
 * pause and resume. points turns a chart's first series into text so it can be compared with a
 * single string.
 */
package com.cg.android.babynames.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;
import com.cg.android.babynames.origin.NameDetailsFragment;
import com.cg.android.babynames.origin.NameDetailsTest;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    /**
     * Produces the series title followed by each point as x:y with both values cut to int, for
     * example "Girl 2014:1 2013:1".
     */
    private static String points(BabyNamesActivity activity, int chartId) {
        // Expects the chart container's first child to be the GraphicalView and reads only its
        // first series.
        XYSeries series = ((GraphicalView) ((ViewGroup) activity.findViewById(chartId)).getChildAt(0))
                .getDataset().getSeriesAt(0);
        StringBuilder text = new StringBuilder(series.getTitle());
        for (int i = 0; i < series.getItemCount(); i++) {
            text.append(' ').append((int) series.getX(i)).append(':').append((int) series.getY(i));
        }
        return text.toString();
    }

    /** Swipes across the view from x to toX in four steps. */
    private static void swipe(View view, int x, int toX) {
        long t = SystemClock.uptimeMillis();
        // Integer division: going from 300 to 20 gives -280/3 = -93, so the moves land at 207 and
        // 114 and the finger lifts at 20.
        int step = (toX - x) / 3;
        // All events use y = 200 and meta state 0, and are spaced 20 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + step, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + 2 * step, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 200, 0));
        // Settles for 800 ms so the page change can finish before anything is asserted.
        TestApp.settle(800);
    }

    @Test
    public void theChartButtonShowsRankingThenBirthsAfterASwipe() throws Exception {
        TestApp.reset();
        BabyNamesActivity activity = TestApp.start();
        NameDetailsTest.row(NameDetailsTest.openEmma(activity), R.id.btn_chart).performClick();
        TestApp.settle(500);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentChart);
        // The action bar is hidden while the chart screen is shown; the assertion after back
        // expects it to be visible again.
        assertFalse(activity.getSupportActionBar().isShowing());
        // Points are listed in series order, here from the latest year down to the earliest.
        assertEquals("Girl 2014:1 2013:1 2012:2 2011:3", points(activity, R.id.ranking));

        View chart = activity.findViewById(R.id.chartLayout);
        swipe(chart, 300, 20);
        // A leftward swipe moves to the second of the two pages, and the counter reads "2/2".
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.chartNo)).getText().toString());
        assertEquals("Girl 2014:20800 2013:20586 2012:19025 2011:18509", points(activity, R.id.birth));
        // Back to the ranking: each chart holds one view, not one per showing.
        swipe(chart, 20, 300);
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.chartNo)).getText().toString());
        // Each chart container still holds exactly one child after being shown a second time.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ranking)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.birth)).getChildCount());

        activity.onBackPressed();
        TestApp.settle(500);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NameDetailsFragment);
        assertTrue(activity.getSupportActionBar().isShowing());
        // After leaving the chart, the activity has asked for sensor portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void theOlderChartActivityTitlesTheNameAndUsesTheGenderColour() throws Exception {
        TestApp.reset();
        BabyNamesActivity app = TestApp.start();
        // The id passed as the BABYID extra; the title assertion below expects the record with
        // this id to be Emma.
        Intent intent = new Intent(app, Chart.class).putExtra(CgUtils.BABYID, 84);
        ActivityController<Chart> controller = Robolectric.buildActivity(Chart.class, intent).setup();
        // The pause and resume cycle checks that resuming adds no second chart view, which the
        // assertion at the end confirms.
        controller.pause().resume();
        ViewGroup ranking = controller.get().findViewById(R.id.ranking);
        GraphicalView chart = (GraphicalView) ranking.getChildAt(0);
        assertEquals("Emma Popularity by Ranking", chart.getRenderer().getChartTitle());
        // The first series is drawn in the girl colour resource, taken from the same resources the
        // app uses.
        assertEquals(app.getResources().getColor(R.color.girl), chart.getRenderer().getSeriesRendererAt(0).getColor());
        assertEquals(1, ranking.getChildCount());
    }
}
