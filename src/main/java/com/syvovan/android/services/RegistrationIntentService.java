/*
 * Registers this device with the server after obtaining an FCM instance-id token. The token task's
 * completion calls onTokenTask, which passes the token on only when a user is logged in; the
 * device info is then serialized, encrypted and posted with the Android id as a header. Results
 * arrive on the main thread: an error or completion schedules follow-up work through
 * DeviceInfoService on API 23 and newer, or through a SyvovanScheduler alarm on older versions.
 */
package com.syvovan.android.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvovan.android.SyvovanScheduler;
import com.syvovan.android.api.data.request.DeviceInfo;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.ErrorHandlingSubscriber;
import com.syvovan.android.prefs.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegistrationIntentService extends JobIntentService {

  /**
   * Uses job id 1000 for every enqueue, as JobIntentService expects one id per service class.
   */
  public static void enqueueRegistration(Context context, Intent intent) {
    enqueueWork(context, RegistrationIntentService.class, 1000, intent);
  }

  /**
   * A failed token task is only logged and nothing is sent; on success the result is cast to
   * InstanceIdResult to read the token.
   */
  private void onTokenTask(Task task) {
    if (!task.isSuccessful()) {
      Log.e("RegIntentService", "failed to complete token refresh");
      return;
    }
    String token = ((InstanceIdResult) task.getResult()).getToken();
    maybeUpdateToken(getBaseContext(), token);
    Log.d("RegIntentService", "FCM Registration Token received");
  }

  /**
   * Serializes DeviceInfo to JSON, encrypts it and wraps it under "body". The request runs on the
   * io scheduler and its callbacks run on the main thread.
   */
  private void sendDeviceInfo(final Context context, String token) {
    DeviceInfo deviceInfo = new DeviceInfo(context, token);
    Log.d("TEST","DEVICE INFO : triggerDeviceInfoApi");
    JsonObject jsonElements = new JsonObject();
    jsonElements.addProperty("body",
        AppUtils.encryptTokenQuietly(new Gson().toJson(deviceInfo)));

    Map<String, String> mHeaders = new HashMap<>();
    mHeaders.put("X-Device-ID", AppUtils.getAndroidId(this));

    ApiClient.getInstance()
        .registerDevice(jsonElements, mHeaders).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<JsonObject>() {

      @Override
      public void onNext(JsonObject response) {
        Log.d("TEST","DEVICE INFO : " + response.toString());
      }

      @Override
      public void onError(Throwable e) {
        Log.d("TEST","DEVICE INFO : " + "onError");
        // On failure, API 23 and newer schedule the DeviceInfoService job; older versions set an
        // alarm with the values 60000 and 150.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          DeviceInfoService.scheduleJob(context);
        } else {
          SyvovanScheduler.scheduleAlarm(context, 60000, 150);
        }
      }

      @Override
      public void onCompleted() {
        // On success, API 23 and newer reset the DeviceInfoService job, while older versions set
        // the same alarm as on error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          DeviceInfoService.resetJob(context);
        } else {
          SyvovanScheduler.scheduleAlarm(context, 60000, 150);
        }
      }

      @Override
      protected Context getContext() {
        return context;
      }
    });
  }

  /**
   * Sends nothing for a logged-out user. The last-updated time is saved as soon as the request is
   * placed, because the subscription runs asynchronously and its outcome is not known yet.
   */
  private void maybeUpdateToken(Context context, String token) {
    AppPreferences preferences = AppPreferences.getInstance();
    if (!preferences.isUserLoggedIn()) return;
    sendDeviceInfo(context, token);
    Log.d("RegIntentService", "Token update request placed");
    preferences.saveLastUpdatedTime(new Date().getTime());
  }

  @Override
  protected void onHandleWork(Intent intent) {
    try {
      FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this::onTokenTask);
    } catch (Exception e) {
      Log.e("RegIntentService", "failed to complete token refresh");
    }
  }
}
