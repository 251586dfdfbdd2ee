/*
 * Robolectric tests of the notification that the alarm broadcast produces. alarmWithGender sets up
 * the alarm through the Settings screen exactly as a user would, and returns the broadcast intent
 * saved in the scheduled PendingIntent. fire then passes that intent straight to
 * AlarmManagerBroadcastReceiver.onReceive and requires exactly one posted notification. nameIn
 * pulls the suggested name out of the notification text. The tests compare that name with the
 * database record, check what happens when the origin has no names, and follow the notification's
 * tap intent into a newly built activity.
 */
package com.cg.android.babynames.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.TestApp;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;
import com.cg.android.babynames.origin.NameDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private BabyNamesActivity activity;
    /**
     * Taken from the activity in setUp; its shadow records every notification posted during the
     * test.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        activity = TestApp.start();
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void openDrawerEntry(int position) {
        ListView list = activity.findViewById(R.id.drawer_list);
        // Clicks the row view the adapter builds for the position, passing the position as both
        // the position and the id, then settles for 500 ms.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestApp.settle(500);
    }

    /** Settings: switch on, gender item (0 Boy, 3 All), leave; returns the alarm's broadcast. */
    private Intent alarmWithGender(int genderItem) {
        openDrawerEntry(7);
        activity.findViewById(R.id.switch_Notification).performClick();
        activity.findViewById(R.id.linear_GenderLayout).performClick();
        // The gender dialog's items are picked by index: 0 is Boy and 3 is All.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(genderItem);
        openDrawerEntry(0);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The operation is the alarm's PendingIntent, and its saved intent is the broadcast that
        // onReceive gets in the tests.
        return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
    }

    /** Delivers the alarm to the receiver and returns the one notification it posted. */
    private Notification fire(Intent alarm) {
        // Calls the receiver directly with the application context; the alarm is never fired in
        // real time.
        new AlarmManagerBroadcastReceiver().onReceive(activity.getApplicationContext(), alarm);
        // Fails unless exactly one notification was posted, so a receiver that posts nothing or
        // posts twice fails here.
        assertEquals(1, shadowOf(notifications).size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    private static String nameIn(Notification notification) {
        // matches() must cover the whole text: "How about Emma as your baby's name?" gives "Emma"
        // as group 1, while any extra text makes it fail.
        Matcher m = Pattern.compile("How about (.+) as your baby's name\\?")
                .matcher(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(m.matches());
        return m.group(1);
    }

    @Test
    public void theAlarmPostsATitledNotificationNamingANameOfTheChosenGender() {
        Notification notification = fire(alarmWithGender(0));
        assertEquals("Baby Names", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        // Loads the record whose id is in CgUtils.babyId after the receiver has run, so that
        // record can be compared with the name in the notification.
        BabyNameEntity name = BabyNamesDB.getBabyNameById(activity, CgUtils.babyId);
        assertEquals(name.getBabyName(), nameIn(notification));
        // With Boy chosen, a name of gender Boy or Unisex is accepted.
        assertTrue(Arrays.asList("Boy", "Unisex").contains(name.getBabyNameGenderType()));
    }

    @Test
    public void noNameOfTheChosenOriginPostsNothing() {
        // Gender item 3 is All, so only the origin set below limits which names the receiver can
        // choose.
        Intent alarm = alarmWithGender(3);
        // An origin without names ("African" has none in the bundled data).
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(CgUtils.notifyOrigin, "African").commit();
        // Calls onReceive directly instead of fire, because fire requires exactly one notification
        // to be posted.
        new AlarmManagerBroadcastReceiver().onReceive(activity.getApplicationContext(), alarm);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void tappingTheNotificationShowsThatNamesDetails() {
        Notification notification = fire(alarmWithGender(3));
        // A PendingIntent can carry a stack of intents; the last one is the activity shown on top.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        BabyNamesActivity opened = Robolectric.buildActivity(BabyNamesActivity.class, tap[tap.length - 1]).setup().get();
        TestApp.settle(500);
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NameDetailsFragment);
        // The details screen opened from the notification is titled with the name that the
        // notification suggested.
        assertEquals(nameIn(notification), BabyNamesActivity.textTitle.getText().toString());
    }
}
