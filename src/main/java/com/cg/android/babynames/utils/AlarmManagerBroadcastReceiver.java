/*
 * Schedules and handles the alarm that posts a random baby-name suggestion as a notification.
 * SetAlarm arms a repeating RTC_WAKEUP alarm and setOnetimeTimer arms a single immediate one. Both
 * point back at this receiver through a PendingIntent with request code 0, which CancelAlarm
 * rebuilds in order to cancel it. On each alarm, onReceive holds a partial wake lock and reads a
 * random name from BabyNamesDB into the babyNameEntity field; showNotification then builds the
 * notification from that name and the intent's title extra. showNotification also writes the shown
 * name's id and the notification id into static fields of CgUtils.
 */
package com.cg.android.babynames.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.cg.android.babynames.BabyNamesActivity;
import com.cg.android.babynames.R;
import com.cg.android.babynames.SplashScreen;
import com.cg.android.babynames.database.BabyNameEntity;
import com.cg.android.babynames.database.BabyNamesDB;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	static public String TAG = "AlarmManagerBroadcastReceiver";

    /**
     * Extra key telling whether the alarm was armed as one-shot: true from setOnetimeTimer, false
     * from SetAlarm.
     */
    public final static String ONE_TIME = "onetime";
    /**
     * Assigned in onReceive before showNotification runs, which reads its id, so showNotification
     * must only be called after a successful read.
     */
    BabyNameEntity babyNameEntity;

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context
        .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        
        // The partial wake lock keeps the CPU running while the database is read and the
        // notification is posted; it is released at the end of onReceive.
        wl.acquire();

        Bundle extras = intent.getExtras();
        Boolean isOneTime = false;
        if (extras != null) {
            isOneTime = extras.getBoolean(ONE_TIME, false);
        }
        
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a");

        String strDate = formatter.format(new Date());
        
        
        // Posted only when a name was read: with no name of the chosen gender and origin
        // (nextInt(0) throws) nothing is posted.
        String testName = "test";
	        try {
	        	 // Both exceptions in the catch list are caught here, so execution still reaches
	        	 // the wake lock release below.
	        	 babyNameEntity=  BabyNamesDB.getRandomBabyName(context);
					testName = babyNameEntity.getBabyName();				
					showNotification(context, intent,testName);
			} catch (SQLException | IllegalArgumentException e) {
				
				e.printStackTrace();
			}
        
        
        wl.release();
	}
	    
	/**
	 * Schedules the repeating name notification.
	 * @param context
	 * @param timeInMillis start time in milliseconds since the epoch
	 * @param msg repeat interval label, e.g. "Every day"
	 */
	public static void SetAlarm(Context context, long timeInMillis, String msg)
	{
	    AlarmManager am=( AlarmManager )context.getSystemService(Context.ALARM_SERVICE);
	    Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
	    i.putExtra(ONE_TIME, Boolean.FALSE);        
	    i.putExtra("title", context.getString(R.string.app_name));
	    // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
	    // update its extras, so setRepeating replaces any earlier alarm instead of adding another.
	    PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);   
	     
		 Calendar calendar = Calendar.getInstance();
		 calendar.setTimeInMillis(timeInMillis);
		 
		 // If msg matches none of the labels below, this stays 0 and the calendar stays at
		 // timeInMillis.
		 long intervalXdays = 0; 
		 
		 // Every day
		 if(msg.equals("Every day")) {
			 calendar.add(Calendar.DAY_OF_YEAR, 1);
			 intervalXdays = 24 * 60 * 60 * 1000L; //Every day
			// Every 2 days
		 } else if(msg.equals("Every 2 days")) {
			 // For "Every 2 days" the first alarm moves 2 days past timeInMillis and repeats every
			 // 2 * 86,400,000 = 172,800,000 ms.
			 calendar.add(Calendar.DAY_OF_YEAR, 2);
			 intervalXdays = 24 * 60 * 60 * 1000L * 2;
			//Every 3 days
		 } else if(msg.equals("Every 3 days")) {
			 calendar.add(Calendar.DAY_OF_YEAR, 3);
			 intervalXdays = 24 * 60 * 60 * 1000L * 3;
			//Every 5 days
		 }  else if(msg.equals("Every 5 days")) {
			 calendar.add(Calendar.DAY_OF_YEAR, 5);
			 intervalXdays = 24 * 60 * 60 * 1000L * 5;
			//Every 10 days
		 } else if(msg.equals("Every 10 days")) {
			 calendar.add(Calendar.DAY_OF_YEAR, 10);
			 intervalXdays = 24 * 60 * 60 * 1000L * 10;
			//Every month
		 } else if(msg.equals("Every 30 days")) {
			 calendar.add(Calendar.DAY_OF_YEAR, 30);
			 intervalXdays = 24 * 60 * 60 * 1000L * 30;
		 }

		 // A start time still in the future is used as is
		 if(timeInMillis > System.currentTimeMillis())
				calendar.setTimeInMillis(timeInMillis);
		 // When timeInMillis is already past, the first alarm is timeInMillis plus the chosen
		 // days. For example, "Every day" with a start time one hour ago first fires in 23 hours
		 // and then every 86,400,000 ms.
		 am.setRepeating(AlarmManager.RTC_WAKEUP,
				 calendar.getTimeInMillis(), intervalXdays, pi);

	}
	
	
	public void CancelAlarm(Context context)
	{
	    // PendingIntent matching ignores extras, so this matches the PendingIntent made by
	    // SetAlarm and setOnetimeTimer, and cancel removes whichever alarm is armed.
	    Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
	    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    alarmManager.cancel(sender);
	}

	public void setOnetimeTimer(Context context){
	    AlarmManager am=( AlarmManager )context.getSystemService(Context.ALARM_SERVICE);
	    Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
	    i.putExtra(ONE_TIME, Boolean.TRUE);
	    PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	    // Fires at once. Because it shares SetAlarm's PendingIntent, it replaces a scheduled
	    // repeating alarm.
	    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pi);      
	}
	private void showNotification(Context context, Intent intent, String babyName) {
		
		Bundle extras = intent.getExtras();
		// extras must be non-null here; SetAlarm's intent carries the app name as title.
		String title = extras.getString("title");
		String desc = "How about "+babyName+" as your baby's name?";
		
		long notificationTime = System.currentTimeMillis();
		
		// Leaves shared static state in CgUtils: this flag, the shown name's id and, further down,
		// the notification id.
		CgUtils.isNotificationCame=true;
		CgUtils.babyId=babyNameEntity.getBabyNameId();
		
		Intent intent1 = new Intent(context, BabyNamesActivity.class);
		intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		Random generator = new Random();

		
		// Seeded with the current time, nextInt(10000) gives a value from 0 to 9999. Used as the
		// notification id, it lets successive notifications stand side by side, though two equal
		// draws replace each other.
		int uniqueInteger = new Random(System.currentTimeMillis()).nextInt(10000);
		Log.e("Genrate Random ", String.valueOf(uniqueInteger));
		CgUtils.notificationId=uniqueInteger;
		
		Resources res = context.getResources();
		 
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id_"+context.getPackageName())
		.setSmallIcon(R.drawable.ic_notification)
		.setLargeIcon(BitmapFactory.decodeResource(res,
				R.mipmap.ic_launcher_baby)).setContentTitle(title)
		
		.setSound(soundUri).setAutoCancel(true)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(babyName))				
		.setContentText(desc);
		
		builder.getNotification().defaults |= Notification.DEFAULT_VIBRATE;
		builder.getNotification().defaults |= Notification.DEFAULT_SOUND;
		builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// addParentStack adds the manifest-declared parent activities of SplashScreen, so opening
		// the notification rebuilds that back stack beneath BabyNamesActivity.
		stackBuilder.addParentStack(SplashScreen.class);
		stackBuilder.addNextIntent(intent1);
		
		
		builder.setContentIntent(stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

		
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// On Android 8.0 and later a notification needs a channel. This id matches the builder's,
		// and creating a channel that already exists does not add a second one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.createNotificationChannel(new NotificationChannel("channel_id_"+context.getPackageName(), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		manager.notify(uniqueInteger, builder.build());
		
	}
}
