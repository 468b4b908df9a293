/*
 * Schedules one-shot wake-up alarms whose broadcasts come back to this same receiver, which then
 * starts device registration. scheduleAlarm sets the alarm for the current time plus an interval.
 * When it fires, onReceive holds a partial wake lock while it enqueues the registration work, then
 * releases the lock.
 */
package com.syvovan.android

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.util.Log
import com.syvovan.android.services.RegistrationIntentService
import java.util.Calendar

class SyvovanScheduler : BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        val mWaklock = acquireWakeLock(context)

        //run registration
        Log.d("TEST", "DEVICE INFO : Alarm triggered")
        val serviceIntent = Intent(context, RegistrationIntentService::class.java)
        RegistrationIntentService.enqueueRegistration(context, serviceIntent)
        mWaklock.release()
    }

    private fun acquireWakeLock(context: Context?): PowerManager.WakeLock {
        val powerManager = context?.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock =
            powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.syvovan.android:wake_lock")
        // The 30000 ms timeout lets the lock release itself even if release is never reached.
        wakeLock.acquire(30000) // 30 seconds
        return wakeLock
    }

    companion object {
        @JvmStatic
        fun scheduleAlarm(
            context: Context,
            interval: Int,
            requestId: Int
        ) {
            setAlarm(context, interval, requestId)
        }

        private fun setAlarm(
            context: Context,
            interval: Int,
            requestCode: Int
        ) {
            val calendar = Calendar.getInstance()

            // The interval is in milliseconds, so 60000 sets the alarm one minute from now.
            calendar.add(Calendar.MILLISECOND, interval)

            Log.d("TEST",
                "DEVICE INFO : Alarm Scheduled at " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(
                    Calendar.MINUTE))

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, SyvovanScheduler::class.java)
            // requestCode keys the PendingIntent, so scheduling again with the same code and
            // intent replaces the earlier alarm instead of adding a second one.
            val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE)

            // RTC_WAKEUP uses wall-clock time and wakes the device, which is why onReceive takes a
            // wake lock.
            alarmManager[AlarmManager.RTC_WAKEUP, calendar.timeInMillis] = pendingIntent
        }
    }
}
