package com.syvovan.android.network;

import android.util.Log;

import com.github.luben.zstd.ZstdInputStream;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.f_2;
import com.google.gson.g_2;
import com.syvovan.android.SyvovanApplication;
import com.syvovan.android.api.data.AuthToken;
import com.syvovan.android.api.data.RefreshRequest;
import com.syvovan.android.api.data.catalog.FilterSet;
import com.syvovan.android.api.data.feed.HomePage;
import com.syvovan.android.api.data.feed.TabList;
import com.syvovan.android.api.data.request.AuthRequest;
import com.syvovan.android.api.data.settings.NamedOption;
import com.syvovan.android.api.data.filter.Subscription;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.deserializer.CategoryListDeserializer;
import com.syvovan.android.deserializer.DateDeserializer;
import com.syvovan.android.deserializer.FieldDeserializer;
import com.syvovan.android.deserializer.FormatDeserializer;
import com.syvovan.android.deserializer.MovieSubscriptionDeserializer;
import com.syvovan.android.deserializer.ResourceDeserializer;
import com.syvovan.android.deserializer.TabsDeserializer;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.prefs.AppPreferences;

import i.a0;
import i.c0;
import i.e0;
import i.f0;
import i.g0;
import i.h0;
import i.z;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import k.b.a.u;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.h_2;
import retrofit2.t;
import retrofit2.y.a.a;

/**
 * Holds one configured ApiService for the process. The base URL and client are fixed when the
 * instance is built, so a change of app mode only takes effect after reset().
 */
public final class ApiClient {

    private static ApiClient instance;

    /**
     * Method reference to interceptRequest, handed to the client built in the constructor so every
     * request passes through it.
     */
    private z authInterceptor = this::interceptRequest;

    private ApiService api;

    private ApiClient() {
        t.b retrofitBuilder
            = new t.b();

        retrofitBuilder.g(buildHttpClient(new AndroidLogger("Retrofit"), authInterceptor));

        // The app mode is read once here. Switching between Dev, Beta and production needs reset()
        // before the next getInstance().
        retrofitBuilder.c(getBaseUrl());

        retrofitBuilder.b(a.f(createGson()));
        retrofitBuilder.a(h_2.d());
        retrofitBuilder.a(BodyCallAdapterFactory.d());
        api = retrofitBuilder.e().b(ApiService.class);
    }

    /**
     * The next getInstance() builds a new client, reading the base URL and preferences again.
     */
    public static void reset() { instance = null; }

    /**
     * Uses the same path as getOrCreateCacheDir, so keep the two in step. The directory is
     * recreated on the next client build.
     */
    public static void clearCache() {
        File cacheDir = new File(SyvovanApplication.getInstance().getFilesDir(), "syvovan/okhttp_cache");
        deleteRecursively(cacheDir);
    }

    /**
     * Depth-first, because a directory can only be deleted once its children are gone. A null
     * listing skips straight to the delete. Failed deletes are ignored.
     */
    private static void deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) deleteRecursively(child);
            }
        }
        dir.delete();
    }

    private String getAccessToken() {
        return AppPreferences.getInstance().getOAuthToken();
    }

    public static String getBaseUrl() {
        String url;
        AppPreferences appDatabase = AppPreferences.getInstance();

        // The match ignores case, so "dev" and "DEV" both count. Any other mode falls through to
        // the production URL.
        if (appDatabase.getAppMode().equalsIgnoreCase("Dev")) {

            url = "https://apidev.service.example";

        } else if (appDatabase.getAppMode().equalsIgnoreCase("Beta")) {
            url = "https://apibeta.service.example";
        } else {
            url = "https://api.service.example";
        }

        return url;
    }

    /**
     * A failed mkdirs is only logged, and the path is returned anyway.
     */
    private static File getOrCreateCacheDir() {
        File cacheDir = new File(SyvovanApplication.getInstance().getFilesDir(), "syvovan/okhttp_cache");

        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                Log.d("Error", "Failed Creating syvovan/okhttp_cache directory.");
            }
        }
        return cacheDir;
    }

    /**
     * Copies 16 KiB at a time and keeps the whole body in memory. The loop stops at the first read
     * that yields no bytes, and the source stream is closed here.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[16 * 1024];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }

            inputStream.close();
            return outputStream.toByteArray();
        }
    }

    /**
     * Each deserializer is bound to the exact generic type captured by its anonymous subclass. A
     * field typed List<Subscription> uses CategoryListDeserializer, but a raw List does not.
     */
    public static f_2 createGson() {
        g_2 gsonBuilder = new g_2();
        gsonBuilder.c(
            new com.google.gson.w.a<UserProfile>() {
            }.e(), new MovieSubscriptionDeserializer()
        );

        gsonBuilder.c(
            new com.google.gson.w.a<List<NamedOption>>() {
            }.e(), new FieldDeserializer<>("user_roles")
        );

        gsonBuilder.c(
            new com.google.gson.w.a<List<Subscription>>() {
            }.e(), new CategoryListDeserializer("Movie")
        );

        gsonBuilder.c(
            new com.google.gson.w.a<TabList>() {
            }.e(), new TabsDeserializer()
        );

        gsonBuilder.c(
            new com.google.gson.w.a<HomePage>() {
            }.e(), new FormatDeserializer()
        );

        gsonBuilder.c(
            new com.google.gson.w.a<FilterSet>() {
            }.e(), new ResourceDeserializer()
        );

        gsonBuilder.c(
            new com.google.gson.w.a<Date>() {
            }.e(), new DateDeserializer()
        );

        return gsonBuilder.b();
    }

    /**
     * Decodes the bytes with the MessagePack library and turns the first value into text using the
     * platform default charset. Any exception is printed and gives null.
     */
    private String decodeMsgPack(byte[] compressed) {

        try {
            u val = org.msgpack.core.c_2.a(compressed).i0();

            String json = new String(val.F().v());
            return json;
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * Both timeouts are 10 s. The cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes under the
     * app's files directory. The logger's level is NONE.
     */
    private static c0 buildHttpClient(i.l0.a.b logger, z interceptor) {
        c0.a builder = new c0.a()
            .f(10, TimeUnit.SECONDS)
            .K(10, TimeUnit.SECONDS);

        i.l0.a interceptor1 = new i.l0.a(logger);
        interceptor1.d(i.l0.a.a_2.NONE);
        builder.a(interceptor);
        builder.b(interceptor1);
        builder.d(new i.d_2(getOrCreateCacheDir(), 10 * 1024 * 1024));
        builder.c();
        return builder.c();
    }

    /**
     * Its URL contains oauth2-refresh-access-token, which isRefreshUrl relies on to spot a failed
     * refresh.
     */
    private e0 buildRefreshRequest() {
        e0.a request = new e0.a();
        request.d("Content-Type", "application/json");
        request.j(getBaseUrl() + "/oauth2-refresh-access-token");
        request.g(buildRefreshBody());
        return request.b();
    }

    private f0 buildRefreshBody() {
        RefreshRequest request = RefreshRequest.create(SyvovanApplication.getInstance());
        a0 mediaType = a0.g("application/json");
        String json = new f_2().t(request);
        f0 fbody = f0.d(null, json);
        return fbody;
    }

    /**
     * Creates the instance lazily on first use.
     */
    public static ApiService getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance.api;
    }

    /**
     * This is a substring test, so any URL containing the text counts.
     */
    private boolean isRefreshUrl(String url) {
        return url.contains("oauth2-refresh-access-token");
    }

    /**
     * Adds auth and client headers, then retries once after a token refresh on 401. On a 400 from
     * the refresh URL for mobile logins, it falls back to Firebase. Finally it unpacks zstd or
     * mpzstd bodies so callers always see plain text.
     */
    private g0 interceptRequest(z.a chain) throws IOException {

        e0.a request = chain.h().i();
        g0 response;

        // A new id per request. It is sent as X-Request-ID and also passed to recordRequestId and
        // the timing log, so the records can be matched.
        String requestId = UUID.randomUUID().toString();

        AppPreferences appPrefs = AppPreferences.getInstance();
        String url = chain.h().k().toString();
        SyvovanApplication.getInstance().recordRequestId(requestId);
        String token = getAccessToken();
        // Auth URLs never carry the bearer token, and a null token adds no header.
        if (token != null && !AppUtils.isAuthRequest(url)) {
            request.a("Authorization", "Bearer " + token);
        }

        String userRoles = appPrefs.getEnabledRoleNames();
        // The roles endpoint itself never gets P-User-Roles. Null or empty role lists are left
        // out.
        if (!url.contains("/syvovan/user/roles") && userRoles != null && !userRoles.isEmpty()) {
            request.a("P-User-Roles", userRoles);
        }

        request.a("X-Request-ID", requestId);
        request.a("P-Mobile-OS", "android");
        request.d("P-Accept-Encoding", "zstd");
        request.a("P-Client-TimeZone", TimeZone.getDefault().getID());
        // Only the part after the fixed 1.31.0. prefix comes from AppUtils.getBuildNumber.
        request.a("P-Mobile-App-Version", "1.31.0." + AppUtils.getBuildNumber(4000904));

        e0 localRequest = request.b();
        long requestTime = System.nanoTime();

        response = chain.a(localRequest);

        long responseTime = System.nanoTime();
        new RemoteLogger(SyvovanApplication.getInstance()).logTiming(requestId, responseTime);

        // Auth URLs are excluded, so their own 401 is returned as is. The first response is closed
        // before it is replaced.
        if (response.e() == 401 && !AppUtils.isAuthRequest(url)) {
            response.close();
            response = refreshAccessToken(chain, localRequest);
        } else if (response.e() == 400 && isRefreshUrl(url) && appPrefs.isMobileLogin()) {
            response.close();
            response = refreshSessionWithFirebase(chain, localRequest, response);
        }

        // A missing header reads as empty text and leaves the body untouched. Only the exact
        // values mpzstd and zstd are unpacked, and the header stays on the rebuilt response.
        if (response.h("P-Content-Encoding", "").equals("mpzstd")) {
            g0.a builder = response.m();
            h0 mBody = decompressMpZstd(response.a());
            builder.b(mBody);
            response = builder.c();
        } else if (response.h("P-Content-Encoding", "").equals("zstd")) {
            g0.a builder = response.m();
            h0 mBody = decompressZstd(response.a());
            builder.b(mBody);
            response = builder.c();
        }

        System.nanoTime();

        return response;
    }

    /**
     * Zstd first, then MessagePack. The original media type is kept, and a decode failure passes
     * null on as the body text.
     */
    private h0 decompressMpZstd(h0 body) throws IOException {
        InputStream compressedStream = body.a();

        ZstdInputStream zipStream = new ZstdInputStream(compressedStream);

        byte[] decompressedBytes = readStream(zipStream);

        String jsonMsgpack = decodeMsgPack(decompressedBytes);

        return h0.g(body.e(), jsonMsgpack);
    }

    /**
     * getString throws JSONException on a missing key. Since the refresh token is saved first, a
     * body without access_token leaves a new refresh token next to the old access token.
     */
    private void saveTokens(g0 response) throws JSONException, IOException {
        AppPreferences appPrefs = AppPreferences.getInstance();

        JSONObject json = new JSONObject(response.a().i());
        appPrefs.saveRefreshToken(json.getString("refresh_token"));
        appPrefs.saveOAuthToken(json.getString("access_token"));
    }

    /**
     * The body passes through JSONObject before Gson maps it to AuthToken, so non-JSON fails here
     * with JSONException.
     */
    private void saveSessionData(g0 response) throws JSONException, IOException {
        JSONObject json = new JSONObject(response.a().i());

        f_2 gson = new f_2();

        String gsonStr = json.toString();

        AuthToken authToken = gson.k(gsonStr, AuthToken.class);

        AppUtils.saveUserSession(authToken);
    }

    /**
     * Gets a fresh Firebase ID token and posts it with the Firebase refresh token to
     * /start-syvovan-session. It then saves the session and replays the original request. The
     * passed response is returned unchanged when there is no Firebase user, when a token is empty,
     * or on any exception.
     */
    private g0 refreshSessionWithFirebase(z.a chain, e0 mRequest, g0 response) {
        g0[] sResponse = {response};
        try {
            // Start Complex Code to Sync Two Async process
            FirebaseAuth auth = FirebaseAuth.getInstance();

            com.google.firebase.auth.g_2 firebaseUser = auth.c();
            if (firebaseUser == null) return sResponse[0];

            // Arrays let the callback store its results. An empty string means no token arrived.
            String[] idToken = new String[] {""};
            String[] refreshToken = new String[] {""};
            CountDownLatch latch = new CountDownLatch(1);

            // The count-down runs whether or not the task succeeded, so the wait ends as soon as
            // the task completes.
            firebaseUser.j1(true).c(runnableTask -> {
                if (runnableTask.q()) {
                    idToken[0] = runnableTask.m().c();
                    refreshToken[0] = firebaseUser.p0();
                }

                latch.countDown();
            });

            // Blocks this request thread for at most 120 s. On timeout the tokens stay empty and
            // the original response comes back.
            latch.await(120, TimeUnit.SECONDS);

            if (!idToken[0].equalsIgnoreCase("") && !refreshToken[0].equalsIgnoreCase("")) {
                AuthRequest authRequest = new AuthRequest(SyvovanApplication.getInstance());

                authRequest.setFirebaseTokens(true, idToken[0], refreshToken[0]);

                e0.a request = new e0.a();
                request.d("Content-Type", "application/json");
                request.j(getBaseUrl() + "/start-syvovan-session");
                request.g(f0.d(null, new f_2().t(authRequest)));

                sResponse[0] = chain.a(request.b());
                if (sResponse[0].K0()) {

                    // The session response skipped the decoding in interceptRequest, and
                    // saveSessionData needs JSON text.
                    if (sResponse[0].h("P-Content-Encoding", "").equals("mpzstd")) {
                        g0.a builder = sResponse[0].m();
                        h0 mBody = decompressMpZstd(sResponse[0].a());
                        builder.b(mBody);
                        sResponse[0] = builder.c();
                    } else if (sResponse[0].h("P-Content-Encoding", "").equals("zstd")) {
                        g0.a builder = sResponse[0].m();
                        h0 mBody = decompressZstd(sResponse[0].a());
                        builder.b(mBody);
                        sResponse[0] = builder.c();
                    }

                    saveSessionData(sResponse[0]);
                    // Replays the original request with the access token now held in preferences.
                    e0.a localRequest = mRequest.i();
                    localRequest.h("Authorization");
                    localRequest.a("Authorization", "Bearer " + getAccessToken());
                    sResponse[0] = chain.a(localRequest.b());
                }
                // End Complex Code to Sync Two Async process
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return sResponse[0];
    }

    /**
     * On an I/O or JSON error, the last assigned response is returned. That is null if the refresh
     * call itself threw.
     */
    private g0 refreshAccessToken(z.a chain, e0 mRequest) {
        AppPreferences appPrefs = AppPreferences.getInstance();
        g0 response = null;

        try {

            response = chain.a(buildRefreshRequest());
            if (response.K0()) {

                // Decoded here because saveTokens parses the body as JSON.
                if (response.h("P-Content-Encoding", "").equals("mpzstd")) {
                    g0.a builder = response.m();
                    h0 mBody = decompressMpZstd(response.a());
                    builder.b(mBody);
                    response = builder.c();
                } else if (response.h("P-Content-Encoding", "").equals("zstd")) {
                    g0.a builder = response.m();
                    h0 mBody = decompressZstd(response.a());
                    builder.b(mBody);
                    response = builder.c();
                }

                saveTokens(response);
                e0.a localRequest = mRequest.i();
                localRequest.h("Authorization");
                localRequest.a("Authorization", "Bearer " + getAccessToken());
                response = chain.a(localRequest.b());
            } else if (response.e() == 400 && appPrefs.isMobileLogin()) {
                response.close();
                response = refreshSessionWithFirebase(chain, mRequest, response);
            }

        } catch (IOException exc) {
            exc.printStackTrace();
        } catch (JSONException exc) {
            exc.printStackTrace();
        }

        return response;
    }

    /**
     * Decodes with the platform default charset and keeps the whole body in memory.
     */
    private h0 decompressZstd(h0 body) throws IOException {
        InputStream compressedStream = body.a();

        a0 mediaType = body.e();

        ZstdInputStream zipStream = new ZstdInputStream(compressedStream);

        String decompressedString = new String(readStream(zipStream));

        return h0.g(mediaType, decompressedString);
    }
}
