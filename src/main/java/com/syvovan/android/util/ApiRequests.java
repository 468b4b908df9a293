/*
 * Builds RequestRecord objects that describe backend calls, one static factory per user action;
 * nothing here sends a request, and callers such as YouTubePlayerController pass the records to
 * RemoteLogger.logRequest. The builders fill the same fields the same way: the endpoint goes into
 * method, the HTTP verb into url, and the build time in milliseconds into requestedAt. Most
 * builders start their headers from defaultHeaders and add a P-Accept-Version header. The body is
 * an ordered list of named RequestParam values tagged with a value type. The one-setting factories
 * delegate to updateAppSettings, and the two share factories start from shareBaseRequest.
 */
package com.syvovan.android.util;

import android.text.TextUtils;

import com.syvovan.android.api.data.feedback.Engagement;
import com.syvovan.android.api.data.model.StatsType;
import com.syvovan.android.api.data.settings.CategoryOrder;
import com.syvovan.android.api.data.settings.HomeSectionsOrder;
import com.syvovan.android.api.data.settings.PlatformInfo;
import com.syvovan.android.api.data.skip.SkipChoice;
import com.syvovan.android.api.data.skip.SkipChoiceAlt;
import com.syvovan.android.database.entities.RequestHeader;
import com.syvovan.android.database.entities.RequestParam;
import com.syvovan.android.database.entities.RequestRecord;
import com.syvovan.android.database.entities.UploadInfo;
import com.syvovan.android.prefs.AppPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ApiRequests {
    /**
     * The rating and ratedAt are always sent, and ratedAt is in milliseconds, unlike the
     * second-based stamps of the like, follow and wishlist builders. Each prompt object is turned
     * into a JSON string by Gson and added only when it is non-null. The given id is stored in
     * method, the field that holds the endpoint path in the other builders.
     */
    public static RequestRecord submitRating(String pyTinyId, int rating, SkipChoice skipChoice, SkipChoiceAlt skipChoiceAlt) {
        RequestRecord request = new RequestRecord();
        request.method = pyTinyId;
        request.url = "POST";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));
        request.headers.add(new RequestHeader("Content-Type", "application/json"));

        com.google.gson.Gson gson = new com.google.gson.Gson();

        request.body = new ArrayList<>();
        request.body.add(new RequestParam("rated", rating+"", RequestParam.ValueType.INTEGER));
        request.body.add(new RequestParam("ratedAt", new Date().getTime()+"", RequestParam.ValueType.LONG));
        if (skipChoice != null) {
            request.body.add(new RequestParam("feedbackPrompt", gson.toJson(skipChoice), RequestParam.ValueType.JSON));
        }
        if (skipChoiceAlt != null) {
            request.body.add(new RequestParam("storeRatingPrompt", gson.toJson(skipChoiceAlt), RequestParam.ValueType.JSON));
        }
        return request;
    }

    /**
     * Collects whichever settings are given into one POST. Each string setting is skipped when
     * TextUtils.isEmpty is true, so a null or "" value leaves its key out, and the body holds only
     * the fields being changed. For example, updateTheme("dark") yields theme plus a clientId
     * entry.
     */
    public static RequestRecord updateAppSettings(String theme, String autoPlay, String imageQuality, List<String> sectionsOrder, PlatformInfo platformInfo, String clientId) {
        RequestRecord request = new RequestRecord();
        request.method = "/syvovan/user/app-settings";
        request.url = "POST";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));
        request.body = new ArrayList<>();

        if (!TextUtils.isEmpty(autoPlay)) {
            request.body.add(new RequestParam("autoPlay", autoPlay));
        }
        if (!TextUtils.isEmpty(theme)) {
            request.body.add(new RequestParam("theme", theme));
        }

        if (!TextUtils.isEmpty(imageQuality)) {
            request.body.add(new RequestParam("imageQuality", imageQuality));
        }

        com.google.gson.Gson gson = new com.google.gson.Gson();
        // A null or empty list adds nothing. Otherwise the list becomes the movies order of a
        // CategoryOrder inside a HomeSectionsOrder, and it is sent as one JSON string under
        // homeScreenSectionsOrder.
        if (sectionsOrder != null && sectionsOrder.size() > 0) {
            HomeSectionsOrder homeSectionsOrder = new HomeSectionsOrder();
            CategoryOrder categories = new CategoryOrder();

            categories.setMovies(sectionsOrder);
            homeSectionsOrder.setCategories(categories);
            request.body.add(new RequestParam("homeScreenSectionsOrder", gson.toJson(homeSectionsOrder), RequestParam.ValueType.JSON));
        }
        if (platformInfo != null) {
            // The value sent is whatever PlatformInfo.toString returns, tagged as JSON, so that
            // method's output is what the server receives.
            request.body.add(new RequestParam("platformInfo", platformInfo.toString(), RequestParam.ValueType.JSON));
        }
        // clientId has no emptiness check, so every call carries a clientId entry with the given
        // value. This includes the one-setting wrappers that pass null.
        request.body.add(new RequestParam("clientId", clientId, RequestParam.ValueType.STRING));


        return request;
    }
    /**
     * This wrapper and the other one-argument wrappers below pass null for every other setting, so
     * only the chosen field, plus clientId, reaches the body.
     */
    public static RequestRecord updateTheme(String theme) {
        return updateAppSettings(theme, null, null, null, null, null);
    }

    public static RequestRecord updateAutoPlay(String value) {
        return updateAppSettings(null, value, null, null, null, null);
    }

    /**
     * The liked flag is sent under the key following as the string "true" or "false". followedAt
     * is Unix seconds, milliseconds divided by 1000, so 1,700,000,123,456 ms becomes
     * 1,700,000,123.
     */
    public static RequestRecord followUser(String pyTinyId, boolean liked) {
        RequestRecord request = new RequestRecord();
        request.method = "/follow";
        request.url = "PUT";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));
        request.headers.add(new RequestHeader("Content-Type", "application/json"));
        request.body = new ArrayList<>();
        request.body.add(new RequestParam("pyTinyId", pyTinyId));
        request.body.add(new RequestParam("followedAt", String.valueOf(System.currentTimeMillis()/1000), RequestParam.ValueType.INTEGER));
        request.body.add(new RequestParam("following", String.valueOf(liked), RequestParam.ValueType.BOOLEAN));
        return request;
    }

    public static RequestRecord updateHomeSections(List<String> orderList) {
        return updateAppSettings(null, null, null,orderList, null, null);
    }

    /**
     * The item to delete is identified by an id param in the body, not in the path.
     */
    public static RequestRecord deleteGalleryItem(String id) {
        RequestRecord request = new RequestRecord();
        request.method = "/syvovan/user/gallery";
        request.url = "DELETE";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));
        request.headers.add(new RequestHeader("Content-Type", "application/json"));
        List<RequestParam> bodyParams = new ArrayList<>();
        bodyParams.add(new RequestParam("id", id));
        request.body = bodyParams;
        return request;
    }

    /**
     * Shares its path with the title/subtitle overload below; the two differ only in which body
     * keys they send.
     */
    public static RequestRecord reportFailedImage(String imageUrl) {
        RequestRecord request = new RequestRecord();
        request.method = "/syvovan/user/failed-image";
        request.url = "POST";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));

        request.body = new ArrayList<>();
        request.body.add(new RequestParam("imageUrl", imageUrl));
        return request;
    }

    /**
     * For an image shown under a title and subtitle, which name it instead of its URL.
     */
    public static RequestRecord reportFailedImage(String title, String subtitle) {
        RequestRecord request = new RequestRecord();
        request.method = "/syvovan/user/failed-image";
        request.url = "POST";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));

        request.body = new ArrayList<>();
        request.body.add(new RequestParam("title", title));
        request.body.add(new RequestParam("subtitle", subtitle));
        return request;
    }

    public static RequestRecord updateImageQuality(String quality) {
        return updateAppSettings(null, null, quality, null, null, null);
    }

    /**
     * Uses PATCH, and the id goes under the key pyTinyId.
     */
    public static RequestRecord negateRecommendation(String id) {
        RequestRecord request = new RequestRecord();
        request.method = "/syvovan/user/negate-recommendation";
        request.url = "PATCH";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));
        request.headers.add(new RequestHeader("Content-Type", "application/json"));

        request.body = new ArrayList<>();
        request.body.add(new RequestParam("pyTinyId", id));
        return request;
    }

    /**
     * The only wrapper that supplies platformInfo and clientId, the two values the other wrappers
     * leave null.
     */
    public static RequestRecord updateClientId(PlatformInfo platformInfo, String clientId) {
        return updateAppSettings(null, null, null, null, platformInfo, clientId);
    }

    /**
     * The StatsType supplies the path and two body keys, so one builder serves each flag kind. The
     * path is "/" plus sEndpoint, timeLabel names the Unix-seconds stamp, and typeLabel names the
     * boolean.
     */
    public static RequestRecord setUserFlag(StatsType statsType, String feedId, boolean hateIt) {
        RequestRecord request = new RequestRecord();
        request.method = "/" + statsType.sEndpoint;
        request.url = "PUT";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));
        request.headers.add(new RequestHeader("Content-Type", "application/json"));

        request.body = new ArrayList<>();
        request.body.add(new RequestParam("pyTinyId", feedId));
        request.body.add(new RequestParam(statsType.timeLabel, String.valueOf(System.currentTimeMillis()/1000), RequestParam.ValueType.INTEGER));
        request.body.add(new RequestParam(statsType.typeLabel, String.valueOf(hateIt), RequestParam.ValueType.BOOLEAN));
        return request;
    }

    public static RequestRecord submitFeedback(UploadInfo uploadInfo) {
        RequestRecord request = new RequestRecord();
        request.method = "/user-feedback";
        request.url = "PUT";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));

        // Joins the upload ids with semicolons into one param: [a, b, c] becomes "a;b;c", and an
        // empty list gives "".
        StringBuffer tusIds = new StringBuffer();
        request.body = new ArrayList<>();
        for(String tusId: uploadInfo.tusIds) {
            // A separator is added only once the buffer holds text, so no leading ';' appears. An
            // empty first id therefore adds no separator: ["", "x"] gives "x".
            if (!tusIds.toString().isEmpty()) {
                tusIds.append(";");
            }
            tusIds.append(tusId);
        }
        request.body.add(new RequestParam("tusIds", tusIds.toString()));
        request.body.add(new RequestParam("pyTinyId", uploadInfo.pyTinyId));
        request.body.add(new RequestParam("comment", uploadInfo.comment));
        request.body.add(new RequestParam("title", uploadInfo.title));
        // dmca is sent only when true; when false the key is absent rather than sent as false.
        if (uploadInfo.dmca) {
            request.body.add(new RequestParam("dmca", "true", RequestParam.ValueType.BOOLEAN));
        }

        return request;
    }

    /**
     * viewedAt comes from the caller, which YouTubePlayerController passes as Unix seconds; this
     * builder stamps only requestedAt itself.
     */
    public static RequestRecord recordView(String id, int time) {
        RequestRecord request = new RequestRecord();
        request.method = "/views";
        request.url = "PUT";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));
        request.headers.add(new RequestHeader("Content-Type", "application/json"));
        List<RequestParam> bodyParams = new ArrayList<>();
        bodyParams.add(new RequestParam("pyTinyId", id));
        bodyParams.add(new RequestParam("viewedAt", String.valueOf(time), RequestParam.ValueType.INTEGER));
        request.body = bodyParams;
        return request;
    }


    /**
     * The body keys depend on an exact, case-sensitive match of the endpoint. "/likes" gives liked
     * and likedAt; any other string, such as "/follow", gives following and followedAt. The
     * timestamp is Unix seconds.
     */
    public static RequestRecord setLikeOrFollowState(String endpoint, String id, boolean liked) {
        RequestRecord request = new RequestRecord();
        request.method = endpoint;
        request.url = "PUT";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));
        request.headers.add(new RequestHeader("Content-Type", "application/json"));

        request.body = new ArrayList<>();
        request.body.add(new RequestParam(endpoint.equals("/likes") ? "liked" : "following", String.valueOf(liked), RequestParam.ValueType.BOOLEAN));
        request.body.add(new RequestParam("pyTinyId", id));
        request.body.add(new RequestParam(endpoint.equals("/likes") ? "likedAt" : "followedAt",
                String.valueOf(System.currentTimeMillis()/1000), RequestParam.ValueType.INTEGER));
        return request;
    }

    /**
     * Starts a fresh header list instead of defaultHeaders, so it carries neither P-User-Roles nor
     * Content-Type, and it asks for version 4. Each map entry becomes one param, in the map's key
     * iteration order. Only a key equal to emailVerified, ignoring case, is tagged BOOLEAN; all
     * others are STRING.
     */
    public static RequestRecord updateUserProfile(Map<String, String> data) {
        RequestRecord request = new RequestRecord();
        request.method = "/userprofile";
        request.url = "PUT";
        request.requestedAt = new Date().getTime();
        request.headers = new ArrayList<>();
        request.headers.add(new RequestHeader("P-Accept-Version", "4"));
        List<String> keys = new ArrayList<>(data.keySet());
        request.body = new ArrayList<>();
        for (String key: keys) {
            if (key.equalsIgnoreCase("emailVerified")) {
                request.body.add(new RequestParam(key, data.get(key), RequestParam.ValueType.BOOLEAN));
            } else {
                request.body.add(new RequestParam(key, data.get(key), RequestParam.ValueType.STRING));
            }
        }
        return request;
    }

    /**
     * Returns a new list on each call so that builders can append their own headers without
     * affecting one another. P-User-Roles holds the role names enabled in AppPreferences at build
     * time.
     */
    private static List<RequestHeader> defaultHeaders() {
        List<RequestHeader> defaultHeaders = new ArrayList<>();
        AppPreferences prefs = AppPreferences.getInstance();
        defaultHeaders.add(new RequestHeader("P-User-Roles", prefs.getEnabledRoleNames()));
        defaultHeaders.add(new RequestHeader("Content-Type", "application/json"));
        return defaultHeaders;
    }

    /**
     * Common POST /share record used by both share builders; the body is left unset for the caller
     * to fill.
     */
    private static RequestRecord shareBaseRequest() {
        RequestRecord request = new RequestRecord();
        request.method = "/share";
        request.url = "POST";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));
        return request;

    }

    public static RequestRecord recordShareReferral(String referrerId, String shareId, String shareRelUrl) {
        RequestRecord request = shareBaseRequest();
        request.body = new ArrayList<>();
        // Sends only the three ids, with no timestamp, unlike recordShareToApp.
        request.body.add(new RequestParam("shareId", shareId));
        request.body.add(new RequestParam("referrerId", referrerId));
        request.body.add(new RequestParam("shareRelUrl", shareRelUrl));

        return request;
    }

    public static RequestRecord recordShareToApp(String pyTinyId, String shareId, String sharedToPkgName, String sharedToApp, boolean isImage) {
        RequestRecord request = shareBaseRequest();
        request.body = new ArrayList<>();
        request.body.add(new RequestParam("shareId", pyTinyId));
        request.body.add(new RequestParam("sharedToPkgName", sharedToPkgName));
        request.body.add(new RequestParam("sharedToApp", sharedToApp));
        // sharedAt is in milliseconds. The type=image param is added only for image shares, and
        // other shares omit type.
        request.body.add(new RequestParam("sharedAt", System.currentTimeMillis() +"", RequestParam.ValueType.LONG));
        request.body.add(new RequestParam("shareRelUrl", shareId));
        if (isImage) {
            request.body.add(new RequestParam("type", "image"));
        }
        return request;

    }

    public static RequestRecord submitRatingCategories(String endpoint, String id, List<Engagement> engagementList) {
        RequestRecord request = new RequestRecord();
        request.method = endpoint;
        request.url = "PUT";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));
        request.headers.add(new RequestHeader("Content-Type", "application/json"));
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The TypeToken gives Gson the full generic type List<Engagement>, so each element is
        // serialized as an Engagement. The result is one JSON array string tagged JSONARRAY.
        Type type = new com.google.gson.reflect.TypeToken<List<Engagement>>() {}.getType();

        request.body = new ArrayList<>();
        request.body.add(new RequestParam("pyTinyId", id));
        request.body.add(new RequestParam("ratingReviewCategory", gson.toJson(engagementList, type), RequestParam.ValueType.JSONARRAY));

        return request;

    }

    public static RequestRecord reportFailedVideo(String videoId, String pyTinyId) {
        RequestRecord request = new RequestRecord();
        request.method = "/syvovan/user/failed-video";
        request.url = "POST";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));

        request.body = new ArrayList<>();
        request.body.add(new RequestParam("videoId", videoId));
        // The id passed as pyTinyId is sent under the key feedId.
        request.body.add(new RequestParam("feedId", pyTinyId));
        return request;
    }

    public static RequestRecord setWishlisted(String endpoint, String id, boolean wished) {
        RequestRecord request = new RequestRecord();
        request.method = endpoint;
        request.url = "PUT";
        request.requestedAt = new Date().getTime();
        request.headers = defaultHeaders();
        request.headers.add(new RequestHeader("P-Accept-Version", "1"));
        request.headers.add(new RequestHeader("Content-Type", "application/json"));

        request.body = new ArrayList<>();
        request.body.add(new RequestParam("pyTinyId", id));
        // The state is carried only by the key name: wishedAt when wished, unWishedAt otherwise,
        // each holding Unix seconds. No boolean field is sent.
        request.body.add(new RequestParam(wished ? "wishedAt" : "unWishedAt",
                String.valueOf(System.currentTimeMillis()/1000), RequestParam.ValueType.INTEGER));
        return request;
    }
}
