package com.syvovan.android.logging.serializer;

import android.util.Log;

import okhttp3.RequestBody;

import java.util.List;

import org.json.JSONException;

import com.syvovan.android.logging.endpoint.ApiClient;

public abstract class LogSerializer<T> {

	private final List<T> items;

	public LogSerializer(List<T> items) {
		this.items = items;
	}

	protected abstract String serialize(List<T> items) throws JSONException;

	public RequestBody toRequestBody() {
		String string = toString();
		if (string == null) {
			throw new IllegalStateException("Log items could not be serialized to JSON");
		}
		Log.d("SyvovanLogger",
				"Syvovan Worker " +
						((this instanceof LogDataSerializer) ? "Log Data" : "Log Request") +
						" - " + string);
		return RequestBody.create(ApiClient.JSON_MEDIA_TYPE, string);
	}

	/**
	 * Returns null instead of throwing when serialize raises JSONException, and toRequestBody
	 * then throws an IllegalStateException saying the items could not be serialized.
	 */
	public String toString() {
		String result = null;
		try {
			result = serialize(items);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
