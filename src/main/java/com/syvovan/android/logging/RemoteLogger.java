/*
 * Builds log reports and request records and hands them to two job services. A ReportRequest first
 * goes through fillDefaults and then goes to SyvovanLoggingService under "log_data". A
 * RequestRecord goes to ApiRequestHandlerService under "request" with no defaults filled. The
 * public methods only build and enqueue, so no network work happens on the caller's thread. The
 * held Context is used for the intents and for device details.
 */
package com.syvovan.android.logging;

import android.content.Context;
import android.content.Intent;

import com.syvovan.android.database.entities.DeviceInfo;
import com.syvovan.android.database.entities.ReportRequest;
import com.syvovan.android.database.entities.RequestRecord;
import com.syvovan.android.database.entities.TypedParam;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.util.DeviceUtils;

import java.util.ArrayList;

public class RemoteLogger {

	private final Context context;

	public RemoteLogger(Context context) {
		this.context = context;
	}

	/**
	 * Only fields left null are filled, so callers can preset timestamp or device. writeException
	 * never sets timestamp, so its timestamp is the time it is sent.
	 */
	private void fillDefaults(ReportRequest rep) {

		if (rep.timestamp == null)
			rep.timestamp = LogUtils.iso8601();

		if (rep.device == null) {

			// Device details are rebuilt for every report that lacks them. uid is whatever the
			// "userId" preference holds, which may be null.
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.appVersion = AppUtils.getAppVersionName(context);
			deviceInfo.osVersion = DeviceUtils.getOsVersion();
			deviceInfo.application = "SyvovanAndroidApp";
			deviceInfo.deviceId = AppUtils.getAndroidId(context);
			deviceInfo.uid = AppPreferences.getInstance().getStringValue("userId");
			rep.device = deviceInfo;
		}
	}

	private void sendRequest(RequestRecord record) {
		Intent i = new Intent(context, ApiRequestHandlerService.class);
		i.putExtra("request", record);
		ApiRequestHandlerService.enqueueRequest(context, i);
	}

	private void sendLog(ReportRequest record) {
		fillDefaults(record);
		Intent i = new Intent(context, SyvovanLoggingService.class);
		i.putExtra("log_data", record);
		SyvovanLoggingService.enqueueLogs(context, i);
	}

	/**
	 * Error level message logging
	 */
	public void logError(String string) {
		writeLog("error", string);
	}

	public void logException(Throwable err) {
		writeException("error", err);
	}

	/**
	 * Plain message level logging
	 */
	public void logInfo(String string) {
		writeLog("info", string);
	}

	public void logTiming(String requestID, long startedAt) {
		writeTiming("info", requestID, startedAt);
	}

	public void writeLog(String level, String text) {
		// A null text throws NullPointerException before anything is queued. level is not checked.
		LogUtils.requireNonNull(text);
		ReportRequest rep = new ReportRequest();
		rep.timestamp = LogUtils.iso8601();
		rep.level = level;
		rep.message = text;
		sendLog(rep);
	}

	public void writeTiming(String level, String requestId, long startedAt) {
		LogUtils.requireNonNull(requestId);
		ReportRequest rep = new ReportRequest();
		rep.timestamp = LogUtils.iso8601();
		rep.level = level;
		// Both values must come from System.nanoTime. A startedAt taken 2,000,000 ns earlier gives
		// an elapsedTime of 2000000, not milliseconds.
		rep.elapsedTime = System.nanoTime() - startedAt;
		rep.attachments = new ArrayList<>();
		// LogDataSerializer writes each attachment as a top-level key, so this value appears as
		// "requestId" in the JSON.
		rep.attachments.add(new TypedParam("requestId", requestId));
		sendLog(rep);
	}

	public void writeException(String level, Throwable err) {
		// A null err throws NullPointerException here, before getClass is reached.
		LogUtils.requireNonNull(err);
		ReportRequest rep = new ReportRequest();
		// This is Class.toString(), e.g. "class java.io.IOException". message is null when the
		// exception has no message.
		rep.activity = err.getClass().toString();
		rep.level = level;
		rep.message = err.getMessage();
		sendLog(rep);
	}

	public void logRequest(RequestRecord record) {
		// The record is passed through unchanged, with no timestamp or device filled in.
		sendRequest(record);
	}
}
