/*
 * Runs a scheduled background job that sends this device's details to the server. When the job
 * fires, it fetches the Firebase instance ID token, serializes a DeviceInfo payload with Gson,
 * encrypts it into a "body" property and posts it with the Android ID as a header. The response
 * subscriber ties the schedule to the outcome: on success it cancels the job and resets the stored
 * schedule, and on error it schedules the job again. Every call uses the single JOB_ID, so a new
 * schedule replaces any pending one rather than adding a second.
 */
package com.syvovan.android.services

import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.syvovan.android.api.data.request.DeviceInfo
import com.syvovan.android.network.ApiClient
import com.syvovan.android.util.AppUtils
import com.syvovan.android.util.ErrorHandlingSubscriber
import com.syvovan.android.util.NetworkUtils
import com.syvovan.android.prefs.AppPreferences
import java.util.HashMap
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@RequiresApi(api = Build.VERSION_CODES.M)
class DeviceInfoService : JobService() {
    companion object {
        private const val JOB_ID = 5000

        @JvmStatic
        @RequiresApi(api = Build.VERSION_CODES.M)
        fun scheduleJob(context: Context) {
            // This runtime check still returns early below API 23, whatever the annotation says.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return
            }
            val minutes = NetworkUtils.getScheduleMinutes()
            // A value of -1 means no schedule is set, so nothing is queued. Example: 30 minutes
            // becomes 1,800,000 ms.
            if (minutes != -1) {
                // The Long literal keeps the multiplication in Long arithmetic.
                val millis = minutes * 60000L
                // Latency and deadline are equal, so the job is due at about that delay and no
                // later.
                scheduleJobWithDelay(context, millis, millis)
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        fun scheduleJobWithDelay(context: Context, latency: Long, deadline: Long) {
            val serviceComponent = ComponentName(context, DeviceInfoService::class.java)
            // The delay is logged in whole minutes because integer division drops any remainder.
            Log.d("TEST", "DEVICE INFO : Job Scheduled after " + latency / (1000 * 60))
            val builder = JobInfo.Builder(JOB_ID, serviceComponent)
            builder.setPersisted(true) // Continue service through reboot
                .setMinimumLatency(latency)
                .setOverrideDeadline(deadline)
            val jobScheduler = context.getSystemService(JobScheduler::class.java)
            // Scheduling with an existing JOB_ID replaces that pending job.
            jobScheduler?.schedule(builder.build())
        }

        @JvmStatic
        @RequiresApi(api = Build.VERSION_CODES.M)
        fun cancelJob(context: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return
            }
            val jobScheduler = context.getSystemService(
                JobScheduler::class.java
            )
            jobScheduler?.cancel(JOB_ID)
            // Cancelling also clears the stored schedule state, so a cancelled job leaves no saved
            // interval behind.
            AppPreferences.getInstance().resetDeviceInfoSchedule()
        }

        @JvmStatic
        fun resetJob(context: Context) {
            // Cancel runs first, so the old job and its stored schedule are cleared before a fresh
            // one is queued.
            cancelJob(context)
            scheduleJob(context)
        }
    }

    @SuppressLint("CheckResult")
    override fun onStartJob(parameters: JobParameters): Boolean {
        Log.d("RegIntentService", "DEVICE INFO : Job Triggered")
        val instanceId = FirebaseInstanceId.getInstance()
        instanceId.instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                // If the token fetch fails, no request is sent, and this code neither cancels nor
                // reschedules the job.
                if (task.isSuccessful) {
                    val token = task.result.token
                    postDeviceInfo(applicationContext, token)
                }
            }
        })
        // Returning true tells the system the work goes on asynchronously after this method
        // returns.
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        // Returning true asks the system to reschedule the job if it is stopped early.
        return true
    }

    private fun postDeviceInfo(context: Context, token: String) {
        Log.d("RegIntentService", "DEVICE INFO : Api Triggered")
        val payload = DeviceInfo(context, token)
        val jsonObject = JsonObject()
        // The payload is converted to JSON, then encrypted, and only the encrypted string goes
        // under "body".
        jsonObject.addProperty(
            "body",
            AppUtils.encryptTokenQuietly(Gson().toJson(payload))
        )
        val headers = HashMap<String, String>()
        headers["X-Device-ID"] = AppUtils.getAndroidId(this)
        // The request runs on the IO scheduler, and its callbacks arrive on the main thread.
        ApiClient.getInstance().registerDevice(jsonObject, headers)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DeviceInfoSubscriber(context, jsonObject))
    }

    // Cancels the job once the device info is sent, reschedules it on failure.
    class DeviceInfoSubscriber(private val context: Context, private val requestBody: JsonObject) :
        ErrorHandlingSubscriber<JsonObject>() {
        /**
         * The response is ignored; only the request body that was sent is logged.
         */
        override fun onNext(response: JsonObject) {
            Log.d("RegIntentService", "DEVICE INFO : $requestBody")
        }

        override fun onCompleted() {
            cancelJob(context)
        }

        override fun onError(e: Throwable) {
            // This reschedules at the configured interval, or does nothing if the interval is -1.
            scheduleJob(context)
        }

        /**
         * The context is passed to ErrorHandlingSubscriber.
         */
        override fun getContext(): Context {
            return context
        }
    }
}
