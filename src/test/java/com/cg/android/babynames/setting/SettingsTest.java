package com.cg.android.babynames.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;
import com.cg.android.babynames.utils.AlarmManagerBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private BabyNamesActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        activity = TestApp.start();
    }

    /** Taps a drawer entry (7 Settings, 0 Popular) as the user does. */
    static void openDrawerEntry(BabyNamesActivity activity, int position) {
        ListView list = activity.findViewById(R.id.drawer_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestApp.settle(500);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void switchOnShowsTheRowsAndLeavingSetsTheAlarmWithTheChosenInterval() {
        openDrawerEntry(activity, 7);
        assertEquals("Settings", BabyNamesActivity.textTitle.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_IntervalLayout).getVisibility());
        activity.findViewById(R.id.switch_Notification).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_IntervalLayout).getVisibility());
        activity.findViewById(R.id.linear_IntervalLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Every 3 days", text(R.id.text_intervalSub));

        openDrawerEntry(activity, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(3 * AlarmManager.INTERVAL_DAY, alarm.interval);
        // From target SDK 31 Android throws for a PendingIntent that is neither immutable nor mutable.
        assertTrue(shadowOf(alarm.operation).isImmutable());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmManagerBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void switchOffHidesTheRowsAndCancelsTheAlarm() {
        openDrawerEntry(activity, 7);
        activity.findViewById(R.id.switch_Notification).performClick();
        openDrawerEntry(activity, 0);
        assertEquals(1, alarms().getScheduledAlarms().size());

        openDrawerEntry(activity, 7);
        activity.findViewById(R.id.switch_Notification).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.linear_GenderLayout).getVisibility());
        openDrawerEntry(activity, 0);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void shareAndFeedbackStartTheirIntentsAndTheBuildNumberShows() {
        openDrawerEntry(activity, 7);
        assertEquals("5.0.13.20231020.1", text(R.id.textBuildNo));
        activity.findViewById(R.id.text_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("details?id=com.cg.android.babynames"));
        activity.findViewById(R.id.text_feedback).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals("support@feedback.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
