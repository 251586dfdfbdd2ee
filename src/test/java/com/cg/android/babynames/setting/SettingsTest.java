/*
 * Robolectric tests of the settings screen, reached through drawer entry 7. They check that the
 * notification switch shows and hides the option rows, and that the interval and origin choices
 * are offered and kept. They also check that the alarm is scheduled or cancelled only once the
 * user leaves for drawer entry 0, reading the alarm back through ShadowAlarmManager. Each test
 * starts from TestApp.reset() followed by TestApp.start(). The recreate test builds its own
 * activity and then puts the rebuilt one into the shared field, so the helpers alarms() and text()
 * read from the live screen.
 */
package com.cg.android.babynames.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;
import com.cg.android.babynames.utils.AlarmManagerBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The screen under test; alarms() and text() always read from this field, so a test that swaps
     * activities must assign it before using them.
     */
    private BabyNamesActivity activity;

    @Before
    public void setUp() throws Exception {
        // The reset runs before start, so each test's activity is built on the reset state rather
        // than on state left over from earlier tests.
        TestApp.reset();
        activity = TestApp.start();
    }

    /** Taps a drawer entry (7 Settings, 0 Popular) as the user does. */
    static void openDrawerEntry(BabyNamesActivity activity, int position) {
        // Settles for 500 ms, longer than the 300 ms used by Steps.idle, so work started by the
        // screen switch can post back before the caller asserts.
        TestApp.tapDrawer(activity, position);
        TestApp.settle(500);
    }

    private ShadowAlarmManager alarms() {
        // Looks the service up on the current activity, so after a recreate this reads the new
        // instance once the field has been reassigned.
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private String text(int id) {
        // Casts to TextView, so passing the id of any other kind of view throws
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void switchOnShowsTheRowsAndLeavingSetsTheAlarmWithTheChosenInterval() {
        openDrawerEntry(activity, 7);
        assertEquals("Settings", BabyNamesActivity.textTitle.getText().toString());
        // The option rows stay hidden until the switch is turned on.
        assertEquals(View.GONE, activity.findViewById(R.id.linear_IntervalLayout).getVisibility());
        activity.findViewById(R.id.switch_Notification).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_IntervalLayout).getVisibility());
        activity.findViewById(R.id.linear_IntervalLayout).performClick();
        // Item 2 is the third entry in the interval list, and the next assertion expects it to
        // read "Every 3 days".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Every 3 days", text(R.id.text_intervalSub));

        // Nothing is scheduled while the user stays on Settings; the alarm is only read after
        // leaving for drawer entry 0.
        openDrawerEntry(activity, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // INTERVAL_DAY is 86,400,000 ms, so three days gives a repeat interval of 259,200,000 ms.
        assertEquals(3 * AlarmManager.INTERVAL_DAY, alarm.interval);
        // From target SDK 31 Android throws for a PendingIntent that is neither immutable nor mutable.
        assertTrue(shadowOf(alarm.operation).isImmutable());
        // The saved intent is the broadcast the alarm will send, and its component must name the
        // receiver class.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmManagerBroadcastReceiver.class.getName(), fired.getComponent().getClassName());

        // Off, then on again later: the rows show the stored choice and leaving keeps it.
        openDrawerEntry(activity, 7);
        // This click turns the switch off; leaving the screen next cancels the alarm, and coming
        // back shows the switch off.
        activity.findViewById(R.id.switch_Notification).performClick();
        openDrawerEntry(activity, 0);
        openDrawerEntry(activity, 7);
        activity.findViewById(R.id.switch_Notification).performClick();
        assertEquals("Every 3 days", text(R.id.text_intervalSub));
        openDrawerEntry(activity, 0);
        // The repeat interval comes from the stored choice, because no dialog was opened on this
        // visit.
        assertEquals(3 * AlarmManager.INTERVAL_DAY, alarms().getNextScheduledAlarm().interval);
    }

    @Test
    public void theOriginRowWaitsForTheOriginListThenOffersIt() throws Exception {
        // Holds the background loads back, so the row is tapped before the origins are read.
        CountDownLatch hold = TestApp.holdLoads();
        // Uses tapDrawer with no settle, unlike openDrawerEntry, so the held loads stay pending
        // while the row is tapped.
        TestApp.tapDrawer(activity, 7);
        activity.findViewById(R.id.switch_Notification).performClick();
        activity.findViewById(R.id.linear_OriginLayout).performClick();
        // No dialog appears, because the origin list has not been read yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Releasing the latch lets the held loads run, and the settle that follows gives them time
        // to post back.
        hold.countDown();
        TestApp.settle(300);
        activity.findViewById(R.id.linear_OriginLayout).performClick();
        NumberPicker picker = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.picker_origin);
        // Index 0 of the picker is the "All" choice; the origins follow from index 1.
        assertEquals("All", picker.getDisplayedValues()[0]);
        assertEquals("African", picker.getDisplayedValues()[1]);
    }

    @Test
    public void settingsStillWorkAfterTheSystemRebuildsTheScreen() {
        // Builds a separate activity through setup(), which runs create, start and resume, instead
        // of using the one from setUp.
        ActivityController<BabyNamesActivity> controller = Robolectric.buildActivity(BabyNamesActivity.class).setup();
        openDrawerEntry(controller.get(), 7);
        // As after process death: the system rebuilds the screen through its no-argument constructor.
        controller.recreate();
        TestApp.settle(500);
        // The controller now holds the rebuilt instance; assigning it here lets alarms() and
        // text() use it.
        activity = controller.get();
        activity.findViewById(R.id.switch_Notification).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_OriginLayout).getVisibility());
        activity.findViewById(R.id.linear_OriginLayout).performClick();
        NumberPicker picker = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.picker_origin);
        assertEquals("African", picker.getDisplayedValues()[1]);
        openDrawerEntry(activity, 0);
        // Exactly one alarm must be scheduled after the rebuild, not one for each instance.
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void switchOffHidesTheRowsAndCancelsTheAlarm() {
        openDrawerEntry(activity, 7);
        activity.findViewById(R.id.switch_Notification).performClick();
        openDrawerEntry(activity, 0);
        // Turning the switch on with the default choices is enough to schedule exactly one alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());

        openDrawerEntry(activity, 7);
        activity.findViewById(R.id.switch_Notification).performClick();
        // Turning the switch off hides the gender row along with the other option rows.
        assertEquals(View.GONE, activity.findViewById(R.id.linear_GenderLayout).getVisibility());
        openDrawerEntry(activity, 0);
        // Leaving the screen with the switch off cancels the alarm, so nothing is left scheduled.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void shareAndFeedbackStartTheirIntentsAndTheBuildNumberShows() {
        openDrawerEntry(activity, 7);
        // Compared as a literal string, so it has to change whenever the build number changes.
        assertEquals("5.0.13.20231020.1", text(R.id.textBuildNo));
        activity.findViewById(R.id.text_share).performClick();
        // getNextStartedActivity returns the started intents in order and removes each one, so the
        // second call returns the feedback intent.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must carry a store details link for the app's package.
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("details?id=com.cg.android.babynames"));
        activity.findViewById(R.id.text_feedback).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        // Checks only the first recipient of the feedback mail.
        assertEquals("support@feedback.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
