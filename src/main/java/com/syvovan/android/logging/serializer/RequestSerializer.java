/*
 * Turns a list of RequestRecord into a JSON array string. Each record holds requestedAt, url and
 * method, a headers object, and a body object whose values are converted to JSON types by each
 * parameter's declared type. RequestBuilder collects records, and build wraps them. A
 * JSONException from the JSON or JSONARRAY cases makes LogSerializer.toString return null. A
 * NumberFormatException from the numeric parses is not caught there and reaches the caller.
 */
package com.syvovan.android.logging.serializer;

import android.util.Log;

import com.syvovan.android.database.entities.RequestHeader;
import com.syvovan.android.database.entities.RequestParam;
import com.syvovan.android.database.entities.RequestRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSerializer extends LogSerializer<RequestRecord> {

    public RequestSerializer(List<RequestRecord> items) {
        super(items);
    }

    @Override
    protected String serialize(List<RequestRecord> items) throws JSONException {

        JSONArray logEntries = new JSONArray();

        for (RequestRecord row : items) {

            JSONObject item = new JSONObject();

            item.put("requestedAt", row.requestedAt);
            item.put("url", row.method);
            item.put("method", row.url);

            if (row.headers != null) {
                JSONObject o = new JSONObject();
                for (RequestHeader entry : row.headers) {
                    // Each header value is wrapped in a one-element array. A repeated header key
                    // replaces the earlier entry, so two "Accept" headers keep only the last
                    // value.
                    o.put(entry.key, new JSONArray().put(entry.value));
                }
                item.put("headers", o);

            }

            if (row.body != null) {
                JSONObject o = new JSONObject();
                for (RequestParam entry : row.body) {
                    // "tusIds" bypasses the type switch: its value is split on ";" into an array
                    // of strings. StringTokenizer skips empty tokens, so "a;;b" gives ["a","b"].
                    if (entry.key.equals("tusIds")) {
                        StringTokenizer stk = new StringTokenizer(entry.value, ";");
                        JSONArray arr = new JSONArray();
                        while (stk.hasMoreTokens()) {
                            arr.put(stk.nextToken());
                        }
                        o.put(entry.key, arr);
                        continue;
                    }
                    switch (entry.getType()) {
                        case INTEGER:
                            // A malformed number throws NumberFormatException. It is not a
                            // JSONException, so it escapes toString and toRequestBody.
                            o.put(entry.key, Integer.parseInt(entry.value));
                            break;
                        case LONG:
                            o.put(entry.key, Long.parseLong(entry.value));
                            break;
                        case FLOAT:
                            // The float is widened to double, so "0.1" is written as
                            // 0.10000000149011612. The value "NaN" parses, but put rejects it with
                            // a JSONException.
                            o.put(entry.key, Float.parseFloat(entry.value));
                            break;
                        case DOUBLE:
                            o.put(entry.key, Double.parseDouble(entry.value));
                            break;
                        case BOOLEAN:
                            // Only "true" in any case gives true, and any other text gives false
                            // without error.
                            o.put(entry.key, Boolean.parseBoolean(entry.value));
                            break;
                        case JSON:
                            // Invalid JSON text throws JSONException, which turns the whole
                            // batch's serialization into null.
                            JSONObject obj = new JSONObject(entry.value);
                            o.put(entry.key, obj);
                            break;
                        case JSONARRAY:
                            JSONArray arr = new JSONArray(entry.value);
                            o.put(entry.key, arr);
                            break;
                        default:
                            // Values of other types, including plain strings, stay as the raw
                            // string.
                            o.put(entry.key, entry.value);
                    }
                }
                item.put("body", o);
            }

            logEntries.put(item);

            // Every serialized item is also written to the debug log.
            Log.d("TEST", "REQUEST BODY ** " + item);

        }

        return logEntries.toString();
    }

    public static class RequestBuilder {

        public List<RequestRecord> entries;

        public RequestBuilder() {
            entries = new ArrayList<>();
        }

        public RequestBuilder add(RequestRecord report) {
            entries.add(report);
            return this;
        }

        /**
         * As in LogDataBuilder, the builder's list is passed on directly.
         */
        public LogSerializer<RequestRecord> build() {
            return new RequestSerializer(entries);
        }
    }
}
