package com.syvovan.android.logging.endpoint;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.syvovan.android.config.BuildConfig;
import com.syvovan.android.logging.LogUtils;
import com.syvovan.android.logging.serializer.LogSerializer;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.prefs.AppPreferences;

import i.a0;
import i.c0;
import i.e0;
import i.g0;

import java.io.IOException;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Posts one serialized batch to the request endpoint plus baseUrl, through a client that adds the
 * compression interceptor.
 */
public class ApiClient {

    public final String baseUrl;

    public static final a0 JSON_MEDIA_TYPE = a0.g("application/json; charset=utf-8");

    private final c0 client;

    public ApiClient(String baseUrl) {
        c0.a clientBuilder = new c0.a();
        clientBuilder.a(new ZstdCompressionInterceptor());

        client = clientBuilder.c();

        this.baseUrl = baseUrl;
    }

    public ApiResponse send(LogSerializer logSerializer) throws IOException {
        LogUtils.requireNonNull(logSerializer);

        e0.a requestBuilder = new e0.a();

        requestBuilder.j(BuildConfig.getRequestEndPoint() + baseUrl);

        // The token is read on every call, so each retry uses the current value.
        requestBuilder.a("Authorization",
                "Bearer " + AppPreferences.getInstance().getOAuthToken());

        requestBuilder.a("Content-Type", "application/json");
        // Each call makes a new id, so a retried batch is sent with a different X-Request-ID.
        requestBuilder.a("X-Request-ID", UUID.randomUUID().toString());
        requestBuilder.a("P-Mobile-OS", "android");
        // Short standard-time name. Daylight saving is ignored even when it is in effect.
        requestBuilder.a("P-Client-TimeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        requestBuilder.a("P-Mobile-App-Version", "1.31.0." + AppUtils.getBuildNumber(4000904));

        requestBuilder.g(logSerializer.toRequestBody());

        e0 request = requestBuilder.b();
        // Runs synchronously. An IOException here propagates to sendWithRetry, which may try
        // again.
        g0 response = FirebasePerfOkHttpClient.execute(client.b(request));

        return ApiResponse.from(response);
    }

}
