/*
 * Builds the one ApiService the app uses: a Retrofit proxy over an OkHttp client whose application
 * interceptor, interceptRequest, handles every call. That interceptor adds bearer, role,
 * request-id and client headers, proceeds, and logs timing. On a 401 it calls the refresh-token
 * endpoint and replays the request with the new token. A 400 from the refresh endpoint for a
 * mobile login falls back to a Firebase-backed session restart. Bodies marked zstd or mpzstd in
 * P-Content-Encoding are unpacked to plain JSON before the Gson converter from createGson parses
 * them, and getInstance builds the client lazily while reset() drops it so the next call rebuilds
 * it.
 */
package com.syvovan.android.network;

import android.util.Log;

import com.github.luben.zstd.ZstdInputStream;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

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

import org.msgpack.core.MessagePack;
import org.msgpack.value.ImmutableValue;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {

    /**
     * Null until the first getInstance call, and null again after reset().
     */
    private static ApiClient instance;

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor passes it to buildHttpClient; as a method reference it calls interceptRequest on
     * this instance.
     */
    private Interceptor authInterceptor = this::interceptRequest;

    private ApiService api;

    private ApiClient() {
        // The base URL and the Gson adapters are read once here, so a later change of app mode
        // only reaches requests made after reset() and a fresh getInstance().
        Retrofit.Builder retrofitBuilder
            = new Retrofit.Builder();

        retrofitBuilder.client(buildHttpClient(new AndroidLogger("Retrofit"), authInterceptor));

        retrofitBuilder.baseUrl(getBaseUrl());

        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(createGson()));
        // Retrofit asks call-adapter factories in the order they were added: RxJava's takes the
        // Observable types the ApiService methods return, BodyCallAdapterFactory takes other
        // non-Call types, and Call falls through to Retrofit's built-in adapter.
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        retrofitBuilder.addCallAdapterFactory(BodyCallAdapterFactory.d());
        api = retrofitBuilder.build().create(ApiService.class);
    }

    /**
     * Only clears the reference; ApiService objects already handed out keep their client and base
     * URL.
     */
    public static void reset() { instance = null; }

    /**
     * Deletes the same folder that getOrCreateCacheDir hands to the OkHttp Cache, contents first.
     */
    public static void clearCache() {
        File cacheDir = new File(SyvovanApplication.getInstance().getFilesDir(), "syvovan/okhttp_cache");
        deleteRecursively(cacheDir);
    }

    /**
     * Children go before their parent because File.delete fails on a non-empty directory; a null
     * listFiles result skips the children, and the results of delete are not checked.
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

    /**
     * Read fresh on each use, so the replay after a refresh picks up the token that was just
     * saved.
     */
    private String getAccessToken() {
        return AppPreferences.getInstance().getOAuthToken();
    }

    /**
     * App mode is compared case-insensitively, so "dev" and "DEV" both pick the Dev host; any
     * value other than Dev, Beta or Local gets the production host.
     */
    public static String getBaseUrl() {
        String url;
        AppPreferences appDatabase = AppPreferences.getInstance();

        if (appDatabase.getAppMode().equalsIgnoreCase("Dev")) {

            url = "https://apidev.service.example";

        } else if (appDatabase.getAppMode().equalsIgnoreCase("Beta")) {
            url = "https://apibeta.service.example";
        } else if (appDatabase.getAppMode().equalsIgnoreCase("Local")) {
            // A server on this machine, at the base URL stored under localBaseUrl.
            url = appDatabase.getStringValue("localBaseUrl");
        } else {
            url = "https://api.service.example";
        }

        return url;
    }

    private static File getOrCreateCacheDir() {
        File cacheDir = new File(SyvovanApplication.getInstance().getFilesDir(), "syvovan/okhttp_cache");

        // A failed mkdirs is only logged; the path is still returned and given to the Cache.
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                Log.d("Error", "Failed Creating syvovan/okhttp_cache directory.");
            }
        }
        return cacheDir;
    }

    /**
     * Reads the body into memory, which frees the call for another proceed(), and returns a copy
     * whose body stays readable.
     */
    private static Response bufferedCopy(Response response) throws IOException {
        ResponseBody body = response.body();
        // bytes() reads the original body to the end and closes it; the copy keeps the same status
        // and headers.
        return response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
    }

    /**
     * Copies in 16 KiB chunks until read returns zero or -1, closes the passed stream and returns
     * everything read; the try-with-resources covers only the output buffer.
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
     * Adapters are keyed by exact type, so a List<Subscription> field uses
     * CategoryListDeserializer while a raw List or an ArrayList<Subscription> gets Gson's default
     * handling; the same holds for List<NamedOption>.
     */
    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(
            new com.google.gson.reflect.TypeToken<UserProfile>() {
            }.getType(), new MovieSubscriptionDeserializer()
        );

        gsonBuilder.registerTypeAdapter(
            new com.google.gson.reflect.TypeToken<List<NamedOption>>() {
            }.getType(), new FieldDeserializer<>("user_roles")
        );

        gsonBuilder.registerTypeAdapter(
            new com.google.gson.reflect.TypeToken<List<Subscription>>() {
            }.getType(), new CategoryListDeserializer("Movie")
        );

        gsonBuilder.registerTypeAdapter(
            new com.google.gson.reflect.TypeToken<TabList>() {
            }.getType(), new TabsDeserializer()
        );

        gsonBuilder.registerTypeAdapter(
            new com.google.gson.reflect.TypeToken<HomePage>() {
            }.getType(), new FormatDeserializer()
        );

        gsonBuilder.registerTypeAdapter(
            new com.google.gson.reflect.TypeToken<FilterSet>() {
            }.getType(), new ResourceDeserializer()
        );

        gsonBuilder.registerTypeAdapter(
            new com.google.gson.reflect.TypeToken<Date>() {
            }.getType(), new DateDeserializer()
        );

        return gsonBuilder.create();
    }

    /**
     * Unpacks only the first MessagePack value and expects a raw (string or binary) value holding
     * the JSON text, decoded with the platform default charset. Any failure, including a different
     * value type, prints the stack trace and returns null, which decompressMpZstd turns into an
     * IOException.
     */
    private String decodeMsgPack(byte[] compressed) {

        try {
            ImmutableValue val = MessagePack.newDefaultUnpacker(compressed).unpackValue();

            String json = new String(val.asRawValue().asByteArray());
            return json;
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * Both timeouts are 10 seconds. The passed interceptor is an application interceptor, so it
     * runs once per call even for cache hits and may call proceed more than once; the logger sits
     * at network level and sees each actual exchange. The cache may hold 10 * 1024 * 1024 =
     * 10,485,760 bytes.
     */
    private static OkHttpClient buildHttpClient(HttpLoggingInterceptor.Logger logger, Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS);

        HttpLoggingInterceptor interceptor1 = new HttpLoggingInterceptor(logger);
        interceptor1.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);
        builder.addNetworkInterceptor(interceptor1);
        builder.cache(new Cache(getOrCreateCacheDir(), 10 * 1024 * 1024));
        builder.build();
        return builder.build();
    }

    /**
     * Sent through chain.proceed from inside the interceptor, so it skips interceptRequest: no
     * bearer, request-id or client headers are added, and a 401 from it is not handled again.
     */
    private Request buildRefreshRequest() {
        Request.Builder request = new Request.Builder();
        request.header("Content-Type", "application/json");
        request.url(getBaseUrl() + "/oauth2-refresh-access-token");
        request.post(buildRefreshBody());
        return request.build();
    }

    /**
     * Uses a plain Gson rather than createGson(), so the custom adapters don't apply; the
     * Content-Type comes from the header set in buildRefreshRequest.
     */
    private RequestBody buildRefreshBody() {
        RefreshRequest request = RefreshRequest.create(SyvovanApplication.getInstance());
        MediaType mediaType = MediaType.get("application/json");
        String json = new Gson().toJson(request);
        RequestBody fbody = RequestBody.create(null, json);
        return fbody;
    }

    /**
     * Returns the service proxy, not the ApiClient; the first call, and the first call after
     * reset(), builds everything.
     */
    public static ApiService getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance.api;
    }

    /**
     * A plain substring test, so a URL with a query string or on another host still matches.
     */
    private boolean isRefreshUrl(String url) {
        return url.contains("oauth2-refresh-access-token");
    }

    private Response interceptRequest(Interceptor.Chain chain) throws IOException {

        Request.Builder request = chain.request().newBuilder();
        Response response;

        // One id per call: it is recorded with the application, sent as X-Request-ID and used as
        // the key for the timing log.
        String requestId = UUID.randomUUID().toString();

        AppPreferences appPrefs = AppPreferences.getInstance();
        String url = chain.request().url().toString();
        SyvovanApplication.getInstance().recordRequestId(requestId);
        String token = getAccessToken();
        // No bearer is added when no token is stored, or when AppUtils.isAuthRequest(url) holds
        // for this URL.
        if (token != null && !AppUtils.isAuthRequest(url)) {
            request.addHeader("Authorization", "Bearer " + token);
        }

        String userRoles = appPrefs.getEnabledRoleNames();
        // The roles endpoint itself is exempt, and a null or empty role list sends no header.
        if (!url.contains("/syvovan/user/roles") && userRoles != null && !userRoles.isEmpty()) {
            request.addHeader("P-User-Roles", userRoles);
        }

        request.addHeader("X-Request-ID", requestId);
        request.addHeader("P-Mobile-OS", "android");
        // header() replaces any value the service method set, while the addHeader calls append, so
        // a caller-supplied header of the same name would be sent twice.
        request.header("P-Accept-Encoding", "zstd");
        request.addHeader("P-Client-TimeZone", TimeZone.getDefault().getID());
        // The version string is "1.31.0." followed by whatever AppUtils.getBuildNumber returns for
        // its argument.
        request.addHeader("P-Mobile-App-Version", "1.31.0." + AppUtils.getBuildNumber(4000904));

        Request localRequest = request.build();
        long requestTime = System.nanoTime();

        response = chain.proceed(localRequest);

        long responseTime = System.nanoTime();
        // Timing is logged for the first exchange only, before any refresh or replay.
        new RemoteLogger(SyvovanApplication.getInstance()).logTiming(requestId, responseTime);

        // The 401 is closed before the chain is used again. refreshAccessToken returns null only
        // when the refresh call itself threw, and that reaches the caller as this IOException; a
        // 401 from an auth URL is returned as is.
        if (response.code() == 401 && !AppUtils.isAuthRequest(url)) {
            response.close();
            response = refreshAccessToken(chain, localRequest);
            if (response == null) {
                throw new IOException("Token refresh request failed");
            }
        } else if (response.code() == 400 && isRefreshUrl(url) && appPrefs.isMobileLogin()) {
            response = bufferedCopy(response);
            response = refreshSessionWithFirebase(chain, localRequest, response);
        }

        // Applies to whichever response is final, including a replay; a missing header reads as
        // "", and the match is exact and case-sensitive.
        if (response.header("P-Content-Encoding", "").equals("mpzstd")) {
            Response.Builder builder = response.newBuilder();
            ResponseBody mBody = decompressMpZstd(response.body());
            builder.body(mBody);
            response = builder.build();
        } else if (response.header("P-Content-Encoding", "").equals("zstd")) {
            Response.Builder builder = response.newBuilder();
            ResponseBody mBody = decompressZstd(response.body());
            builder.body(mBody);
            response = builder.build();
        }

        System.nanoTime();

        return response;
    }

    /**
     * The layers are undone in order, zstd first and then MessagePack to JSON text; the new body
     * keeps the original content type, so Gson parses it like a plain JSON reply.
     */
    private ResponseBody decompressMpZstd(ResponseBody body) throws IOException {
        InputStream compressedStream = body.byteStream();

        ZstdInputStream zipStream = new ZstdInputStream(compressedStream);

        byte[] decompressedBytes = readStream(zipStream);

        String jsonMsgpack = decodeMsgPack(decompressedBytes);
        if (jsonMsgpack == null) {
            throw new IOException("Failed to decode MessagePack body");
        }

        return ResponseBody.create(body.contentType(), jsonMsgpack);
    }

    /**
     * Both keys must be present. The refresh token is stored first, so a reply missing
     * access_token has already saved the new refresh token beside the old access token when the
     * JSONException is thrown.
     */
    private void saveTokens(Response response) throws JSONException, IOException {
        AppPreferences appPrefs = AppPreferences.getInstance();

        JSONObject json = new JSONObject(response.body().string());
        appPrefs.saveRefreshToken(json.getString("refresh_token"));
        appPrefs.saveOAuthToken(json.getString("access_token"));
    }

    /**
     * The JSONObject round trip rejects a body that is not a JSON object before Gson maps it to
     * AuthToken, which AppUtils.saveUserSession then stores.
     */
    private void saveSessionData(Response response) throws JSONException, IOException {
        JSONObject json = new JSONObject(response.body().string());

        Gson gson = new Gson();

        String gsonStr = json.toString();

        AuthToken authToken = gson.fromJson(gsonStr, AuthToken.class);

        AppUtils.saveUserSession(authToken);
    }

    /**
     * Gets a fresh Firebase ID token and posts it with the Firebase refresh token to
     * /start-syvovan-session. It then saves the session and replays the original request. The
     * passed response is returned unchanged when there is no Firebase user, when a token is empty,
     * or on any exception.
     */
    private Response refreshSessionWithFirebase(Interceptor.Chain chain, Request mRequest, Response response) {
        // Holds the latest result for the single return at the end.
        Response[] sResponse = {response};
        try {
            // Start Complex Code to Sync Two Async process
            FirebaseAuth auth = FirebaseAuth.getInstance();

            com.google.firebase.auth.FirebaseUser firebaseUser = auth.getCurrentUser();
            if (firebaseUser == null) return sResponse[0];

            // One-element arrays let the completion listener hand its results back to this thread;
            // they stay empty if the task fails or the wait ends first.
            String[] idToken = new String[] {""};
            String[] refreshToken = new String[] {""};
            CountDownLatch latch = new CountDownLatch(1);

            // getIdToken(true) forces a fresh token, and the user's UID is what gets stored in
            // refreshToken and later passed as the second credential.
            firebaseUser.getIdToken(true).addOnCompleteListener(runnableTask -> {
                if (runnableTask.isSuccessful()) {
                    idToken[0] = runnableTask.getResult().getToken();
                    refreshToken[0] = firebaseUser.getUid();
                }

                latch.countDown();
            });

            // Blocks the calling thread for up to 120 seconds; the return value is ignored, so a
            // timeout falls through to the empty-token check.
            latch.await(120, TimeUnit.SECONDS);

            if (!idToken[0].equalsIgnoreCase("") && !refreshToken[0].equalsIgnoreCase("")) {
                AuthRequest authRequest = new AuthRequest(SyvovanApplication.getInstance());

                authRequest.withCredentials(true, idToken[0], refreshToken[0]);

                Request.Builder request = new Request.Builder();
                request.header("Content-Type", "application/json");
                request.url(getBaseUrl() + "/start-syvovan-session");
                request.post(RequestBody.create(null, new Gson().toJson(authRequest)));

                // The session call also goes through chain.proceed, so it carries only the headers
                // built here; the buffered 400 is closed once this reply arrives.
                sResponse[0] = chain.proceed(request.build());
                response.close();
                // An unsuccessful session reply becomes the result in place of the original 400.
                if (sResponse[0].isSuccessful()) {

                    if (sResponse[0].header("P-Content-Encoding", "").equals("mpzstd")) {
                        Response.Builder builder = sResponse[0].newBuilder();
                        ResponseBody mBody = decompressMpZstd(sResponse[0].body());
                        builder.body(mBody);
                        sResponse[0] = builder.build();
                    } else if (sResponse[0].header("P-Content-Encoding", "").equals("zstd")) {
                        Response.Builder builder = sResponse[0].newBuilder();
                        ResponseBody mBody = decompressZstd(sResponse[0].body());
                        builder.body(mBody);
                        sResponse[0] = builder.build();
                    }

                    // Decompression has to come first because saveSessionData parses the body as
                    // JSON.
                    saveSessionData(sResponse[0]);
                    Request.Builder localRequest = mRequest.newBuilder();
                    localRequest.removeHeader("Authorization");
                    // getAccessToken reads preferences again, so the replay depends on
                    // saveSessionData having stored the new token there.
                    localRequest.addHeader("Authorization", "Bearer " + getAccessToken());
                    sResponse[0] = chain.proceed(localRequest.build());
                }
                // End Complex Code to Sync Two Async process
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return sResponse[0];
    }

    /**
     * Trace: a refresh answered with 200 saves the tokens and replays the original request with
     * the new bearer, and that replay is returned. A refresh answered with 400 for a mobile login
     * goes down the Firebase path, and any other refresh status is returned as is. Null comes back
     * only if the first proceed throws; a later exception returns the last response assigned.
     */
    private Response refreshAccessToken(Interceptor.Chain chain, Request mRequest) {
        AppPreferences appPrefs = AppPreferences.getInstance();
        Response response = null;

        try {

            response = chain.proceed(buildRefreshRequest());
            if (response.isSuccessful()) {

                if (response.header("P-Content-Encoding", "").equals("mpzstd")) {
                    Response.Builder builder = response.newBuilder();
                    ResponseBody mBody = decompressMpZstd(response.body());
                    builder.body(mBody);
                    response = builder.build();
                } else if (response.header("P-Content-Encoding", "").equals("zstd")) {
                    Response.Builder builder = response.newBuilder();
                    ResponseBody mBody = decompressZstd(response.body());
                    builder.body(mBody);
                    response = builder.build();
                }

                // saveTokens consumes the body, so the response is replaced right after by the
                // replay.
                saveTokens(response);
                Request.Builder localRequest = mRequest.newBuilder();
                localRequest.removeHeader("Authorization");
                localRequest.addHeader("Authorization", "Bearer " + getAccessToken());
                response = chain.proceed(localRequest.build());
            } else if (response.code() == 400 && appPrefs.isMobileLogin()) {
                response = bufferedCopy(response);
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
     * Unlike decompressMpZstd, the decompressed bytes become the new body directly, via a String
     * in the platform default charset, with the original content type.
     */
    private ResponseBody decompressZstd(ResponseBody body) throws IOException {
        InputStream compressedStream = body.byteStream();

        MediaType mediaType = body.contentType();

        ZstdInputStream zipStream = new ZstdInputStream(compressedStream);

        String decompressedString = new String(readStream(zipStream));

        return ResponseBody.create(mediaType, decompressedString);
    }
}
