/*
 * Handles an alarm broadcast by deciding from stored preferences whether this firing falls on a
 * reminder boundary and, if so, posting a notification that opens the splash screen. onReceive
 * reads the start time and interval and calls showNotification only inside a short window.
 * showNotification builds the notification and its back stack, and on Android 8 and later its
 * channel, before posting it.
 */
package com.cg.android.babynames.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.cg.android.babynames.R;
import com.cg.android.babynames.SplashScreen;

import java.util.Calendar;
import java.util.Random;

/**
 * <ul>
 * <li>This Receiver manages the reminder notification</li>
 * </ul>
 */
public class ReminderReciever extends BroadcastReceiver {


	NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context,"Alarm went off",Toast.LENGTH_SHORT).show();
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
        // Both values are read in milliseconds and default to one day, 86,400,000 ms, when absent.
        long interval=sharedPreferences.getLong("interval",24*60*60*1000);
        long timeInMillis = sharedPreferences.getLong("timeinmillis",24*60*60*1000);
        long mills = (Calendar.getInstance().getTimeInMillis()-timeInMillis);

        // Only notify when the alarm fires close to a multiple of the interval
        if((mills%interval)<10000){
        showNotification(context, intent,"AFIRCA");
        }

    }
	// Show notification as soon as the Broadcast is received
	private void showNotification(Context context, Intent intent,String randomName) {
        // The broadcast intent must carry extras with a title entry, because getExtras is
        // dereferenced directly.
        String title = intent.getExtras().getString("title");
        String text = "How about " + randomName + " as your baby's name?";

        long when = System.currentTimeMillis();

        Intent intent1 = new Intent(context, SplashScreen.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Ids are drawn from 0 to 9999, so a new reminder usually gets its own id rather than
        // replacing one still shown.
        int notificationId = new Random(System.currentTimeMillis())
                .nextInt(10000);
        Log.e("Genrate Random ", String.valueOf(notificationId));
        // This channel id must equal the one created below, or the notification is not shown on
        // Android 8 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id_" + context.getPackageName())
                .setSmallIcon(R.mipmap.ic_launcher_baby)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(randomName))
                .setContentText(text);
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        builder.setAutoCancel(true);

        TaskStackBuilder stackBuilder =
                TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SplashScreen.class);
        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(intent1);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder share one PendingIntent
        // whose intent is refreshed; FLAG_IMMUTABLE is required for apps targeting Android 12 and
        // later.
        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists keeps its user-set behaviour, so this can run on
        // every reminder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mNotifyMgr.createNotificationChannel(new NotificationChannel("channel_id_" + context.getPackageName(), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        mNotifyMgr.notify(notificationId, builder.build());
	}
}
