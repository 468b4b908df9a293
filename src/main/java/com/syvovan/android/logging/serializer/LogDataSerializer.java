/*
 * Turns a list of ReportRequest into a JSON array string, one flat object per report, for
 * LogSerializer to send as a request body. LogDataBuilder collects reports, and build wraps its
 * list in a serializer.
 */
package com.syvovan.android.logging.serializer;

import com.syvovan.android.database.entities.ReportRequest;
import com.syvovan.android.database.entities.DeviceInfo;
import com.syvovan.android.database.entities.TypedParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogDataSerializer extends LogSerializer<ReportRequest> {

	public static class LogDataBuilder {

		public List<ReportRequest> entries;

		public LogDataBuilder() {
			entries = new ArrayList<>();
		}

		public LogDataBuilder add(ReportRequest report) {
			entries.add(report);
			return this;
		}

		public LogSerializer<ReportRequest> build() {
			// The builder's own list is handed over, so reports added after build are still
			// serialized.
			return new LogDataSerializer(entries);
		}
	}

	public LogDataSerializer(List<ReportRequest> items) {
		super(items);
	}

	@Override
	protected String serialize(List<ReportRequest> items) throws JSONException {

		JSONArray logEntries = new JSONArray();

		for (ReportRequest row : items) {
			JSONObject item = new JSONObject();
			// Android's JSONObject.put drops the key when the value is null, so absent fields are
			// omitted rather than written as null.
			item.put("time", row.timestamp);
			item.put("msg", row.message);
			item.put("level", row.level);
			item.put("took", row.elapsedTime);

			if(row.attachments != null) {
				for (TypedParam entry : row.attachments) {
					// Attachments share the object with the fixed keys. An attachment named
					// "level" overwrites the report's level, while "activity" and "actor" below
					// overwrite any attachment with those names.
					item.put(entry.key, entry.value);
				}
			}

			item.put("activity", row.activity);
			item.put("actor", row.actor);

			DeviceInfo deviceInfo = row.device;
			// Device keys appear only when the report carries a DeviceInfo.
			if (deviceInfo != null) {
				item.put("deviceId", deviceInfo.deviceId);
				item.put("application", deviceInfo.application);
				item.put("uid", deviceInfo.uid);
				item.put("osVersion", deviceInfo.osVersion);
				item.put("appVersion", deviceInfo.appVersion);
			}

			logEntries.put(item);
		}

		return logEntries.toString();
	}
}
