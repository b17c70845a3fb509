/*
 * Schedules a one-shot task to run after a delay, using an exact AlarmManager alarm delivered as a
 * broadcast to a receiver registered just for that alarm. The ready flag is true while nothing is
 * pending: start clears it and registers the receiver, and either the alarm's arrival or cancel
 * sets it back and unregisters.
 */
package com.meizu.cloud.pushsdk.logging.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTimer {
	private AlarmReceiver receiver;
	private AlarmManager alarmManager;

	private int alarmType;
	private Context context;
	private Runnable task;
	private long delayMillis;
	private boolean ready;
	private String startTime;
	private PendingIntent pendingIntent;
	
	public AlarmTimer(Context context, Runnable task, long delayMillis)
	{
		this(context, task, delayMillis, true);
	}

	public AlarmTimer(Context context, Runnable task, long delayMillis, boolean wakeup) {
		this.context = context.getApplicationContext();
		this.task = task;
		this.delayMillis = delayMillis;
		// RTC_WAKEUP wakes the device when the alarm fires, while RTC waits until it is awake; the
		// three-argument constructor picks waking.
		alarmType = wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
		alarmManager = (AlarmManager) this.context.getSystemService(StringCodec._se_v1("").intern());
		ready = true;
	}

	public class AlarmReceiver extends BroadcastReceiver {
		private AlarmReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals(StringCodec._se_v1("").intern())) {
				DebugLogger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + getStartTime(AlarmTimer.this));
				// Ready is restored and this receiver removed before the task runs, so a task that
				// calls start again gets a new alarm, and its new receiver is not then
				// unregistered.
				setReady(AlarmTimer.this, true);
				unregisterReceiverOfAlarmTimer(AlarmTimer.this);
				getTask(AlarmTimer.this).run();
			}
		}
	}

	public static void unregisterReceiverOfAlarmTimer(AlarmTimer alarmTimer)
	{
		alarmTimer.unregisterReceiver();
	}

	public static Runnable getTask(AlarmTimer alarmTimer)
	{
		return alarmTimer.task;
	}

	public static boolean setReady(AlarmTimer alarmTimer, boolean ready)
	{
		return alarmTimer.ready = ready;
	}

	private void unregisterReceiver()
	{
		try {
			// The null check makes repeated calls harmless, and unregistering failures are logged,
			// not thrown.
			if(receiver != null)
			{
				context.unregisterReceiver(receiver);
				receiver = null;
			}
		}catch (Exception e)
		{
			DebugLogger.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + e.getMessage());
		}
	}
	public boolean start() {
		if (!ready) {
			DebugLogger.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
			return false;
		}
		ready = false;
		receiver = new AlarmReceiver();
		// Not exported, so only broadcasts from this app reach the receiver.
		context.registerReceiver(receiver, new IntentFilter(StringCodec._se_v1("").intern()), Context.RECEIVER_NOT_EXPORTED);
		startTime = String.valueOf(System.currentTimeMillis());
		Intent intent = new Intent(StringCodec._se_v1("").intern());
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		// The trigger time is wall-clock now plus delayMillis, e.g. a delay of 60000 fires about a
		// minute after start.
		alarmManager.setExactAndAllowWhileIdle(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
		DebugLogger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + startTime);
		return true;
	}

	public void cancel() {
		// The alarm is only cancelled while one is pending, but the receiver is always removed and
		// the timer made ready again.
		if (alarmManager != null && pendingIntent != null && !ready) {
			DebugLogger.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + startTime);
			alarmManager.cancel(pendingIntent);
		}
		unregisterReceiver();
		ready = true;
	}

	public static String getStartTime(AlarmTimer alarmTimer)
	{
		return alarmTimer.startTime;
	}
}
