/*
 * Schedules and cancels a repeating alarm that starts a given service class with a given action.
 * Both methods build matching intents with request code 0, so stop cancels what start scheduled.
 */
package com.gartelio.xtongda.rtpollingdemo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PollingUtils {

	public static void startPollingService(Context context, int seconds,
			Class<?> cls, String action) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first trigger is now on the elapsed-time clock, which does not wake a sleeping
		// device. seconds * 1000 is computed as an int, so seconds must be at most 2,147,483.
		long triggerAtTime = SystemClock.elapsedRealtime();
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime,
				seconds * 1000, pendingIntent);
	}

	public static void stopPollingService(Context context, Class<?> cls,
			String action) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// An equal component, action and request code make getService return the scheduled
		// PendingIntent, which cancel then removes.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pendingIntent);
	}

}
