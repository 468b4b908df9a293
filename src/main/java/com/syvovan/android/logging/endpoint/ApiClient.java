/*
 * Posts serialized log payloads to a configured endpoint with auth and client-description headers.
 * One OkHttp client with the compression interceptor is built once and reused for every send, and
 * each reply is wrapped in ApiResponse.
 */
package com.syvovan.android.logging.endpoint;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.syvovan.android.config.BuildConfig;
import com.syvovan.android.logging.LogUtils;
import com.syvovan.android.logging.serializer.LogSerializer;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.prefs.AppPreferences;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.TimeZone;
import java.util.UUID;

public class ApiClient {

    public final String baseUrl;

    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient client;

    public ApiClient(String baseUrl) throws IOException {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Every request from this client passes through the interceptor, which gzips any body that
        // has no Content-Encoding header yet.
        clientBuilder.addInterceptor(new ZstdCompressionInterceptor());

        client = clientBuilder.build();

        this.baseUrl = baseUrl;
    }

    public ApiResponse send(LogSerializer logSerializer) throws IOException {
        LogUtils.requireNonNull(logSerializer);

        Request.Builder requestBuilder = new Request.Builder();

        // baseUrl is appended to the configured endpoint prefix, so it acts as a path suffix.
        requestBuilder.url(BuildConfig.getRequestEndPoint() + baseUrl);

        requestBuilder.addHeader("Authorization",
                "Bearer " + AppPreferences.getInstance().getOAuthToken());

        requestBuilder.addHeader("Content-Type", "application/json");
        // Each call gets a fresh random ID, so a retried payload goes out under a new ID.
        requestBuilder.addHeader("X-Request-ID", UUID.randomUUID().toString());
        requestBuilder.addHeader("P-Mobile-OS", "android");
        requestBuilder.addHeader("P-Client-TimeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        requestBuilder.addHeader("P-Mobile-App-Version", "1.31.0." + AppUtils.getBuildNumber(4000904));

        requestBuilder.post(logSerializer.toRequestBody());

        Request request = requestBuilder.build();
        // Runs synchronously on the calling thread and throws IOException on network failure,
        // which is what the upload retry loop counts on.
        Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

        return ApiResponse.from(response);
    }

}
