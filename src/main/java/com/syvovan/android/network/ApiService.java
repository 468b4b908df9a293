/*
 * Declares the app's REST endpoints for Retrofit. Every method returns an RxJava Observable, so
 * the RxJava call adapter that ApiClient registers serves them all, and each request passes
 * through ApiClient's interceptor for auth, compression and token refresh. Most methods fix a
 * P-Accept-Version with @Headers; fetchSyvovanPage takes it as a parameter, the two WithHeaders
 * methods rely on the caller's map, and getCountryByIp sends none. Methods with @Url take a full
 * URL or one resolved against the base URL fixed when ApiClient was built. Replies go through the
 * Gson from ApiClient.createGson, so types registered there use its custom deserializers.
 */
package com.syvovan.android.network;

import com.google.gson.JsonObject;
import com.syvovan.android.api.data.AuthToken;
import com.syvovan.android.api.data.birthday.BirthdaySectionList;
import com.syvovan.android.api.data.catalog.Category;
import com.syvovan.android.api.data.catalog.FilterBundle;
import com.syvovan.android.api.data.catalog.FilterSection;
import com.syvovan.android.api.data.catalog.FilterSet;
import com.syvovan.android.api.data.catalog.ListingPage;
import com.syvovan.android.api.data.feed.FeedContainer;
import com.syvovan.android.api.data.feed.HomePage;
import com.syvovan.android.api.data.feed.HomeScreenTab;
import com.syvovan.android.api.data.feed.TabList;
import com.syvovan.android.api.data.playlist.CreateSyvovanListRequest;
import com.syvovan.android.api.data.playlist.UpdateSyvovanListRequest;
import com.syvovan.android.api.data.list2.CreateSyvovanListResponse;
import com.syvovan.android.api.data.list2.DeleteSyvovanListResponse;
import com.syvovan.android.api.data.list2.SyvovanListDetailsResponse;
import com.syvovan.android.api.data.list2.SyvovanListResponse;
import com.syvovan.android.api.data.list2.UpdateSyvovanListResponse;
import com.syvovan.android.api.data.list.SearchResponse;
import com.syvovan.android.api.data.request.AuthRequest;
import com.syvovan.android.api.data.request.DeviceSubscriptions;
import com.syvovan.android.api.data.request.EmailLoginRequest;
import com.syvovan.android.api.data.request.EmailRequest;
import com.syvovan.android.api.data.request.RatingPayload;
import com.syvovan.android.api.data.search.SearchResults;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.api.data.model.FeedInfo;
import com.syvovan.android.api.data.model.ReviewMeta;
import com.syvovan.android.api.data.UserPage;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.api.data.browse.BrowseConfig;
import com.syvovan.android.releases.changelog.ChangeLogResponse;
import com.syvovan.android.stats.response.MovieStatsResponse;
import com.syvovan.android.stats.model.StatsResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PATCH;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Same endpoint that the Firebase fallback in ApiClient posts to by hand; here Gson parses the
     * reply straight into AuthToken.
     */
    @POST("/start-syvovan-session")
    @Headers({"P-Accept-Version: 1", "Content-Type: application/json"})
    Observable<AuthToken> startSession(@Body AuthRequest authRequest);

    @POST("/otp/new")
    @Headers({"P-Accept-Version: 1", "Content-Type: application/json"})
    Observable<JsonObject> requestOtp(@Body EmailRequest authRequest);

    @POST("/otp/verify")
    @Headers({"P-Accept-Version: 1", "Content-Type: application/json"})
    Observable<JsonObject> verifyOtp(@Body EmailLoginRequest requestOtp);

    @POST("/logout")
    @Headers({"P-Accept-Version: 1"})
    Observable<JsonObject> postLogout(@Body Map<String, String> requestMap);

    @GET("/movies/feeds")
    @Headers("P-Accept-Version: 2")
    Observable<HomeScreenTab> getMovieFeeds(@Query("latestFeedState") String latestFeedState);

    @GET("/mobile-app/changelog")
    @Headers("P-Accept-Version: 1")
    Observable<ChangeLogResponse> getReleaseChangelog();

    @Headers("P-Accept-Version: 1")
    @POST("/syvovan/user/app-settings")
    Observable<JsonObject> postAppSettings(@Body JsonObject body);

    @Headers("P-Accept-Version: 1")
    @PUT("/rating-review")
    Observable<JsonObject> updateRatingReview(@Body RatingPayload body);

    /**
     * Same path and version as searchSubscriberMovies; only the query parameters differ, and a
     * null argument is omitted.
     */
    @GET("/movies/subscribers")
    @Headers("P-Accept-Version: 8")
    Observable<FilterSection> getSubscriberMovies(@Query("filters") String filters, @Query("sort") String sort);

    @GET("/movies/subscribers")
    @Headers("P-Accept-Version: 8")
    Observable<FilterSection> searchSubscriberMovies(@Query("query") String query);

    @POST("/empty-firebase-providerid")
    @Headers({"P-Accept-Version: 1", "Content-Type: application/json"})
    Observable<JsonObject> postEmptyFirebaseProvider(@Body Map<String, String> payload);

    @Headers({"P-Accept-Version: 1", "Content-Type: application/json"})
    @GET
    Observable<UserPage> fetchActiveUsers(@Url String url);

    @Headers({"P-Accept-Version: 1", "Content-Type: application/json"})
    @POST("/signup-skipped")
    Observable<JsonObject> postSignupSkipped(@Body Map<String, String> requestMap);

    /**
     * The only fixed-path method with no P-Accept-Version header.
     */
    @GET("/ip2country")
    Observable<JsonObject> getCountryByIp();

    /**
     * TabList replies go through TabsDeserializer from createGson.
     */
    @GET("/movies/landing-page")
    @Headers("P-Accept-Version: 6")
    Observable<TabList> getLandingPage(@Query("requestDate") String date,
                                  @Query("filterSections") String groupKey,
                                  @Query("latestFeedState") String latestFeedState);

    /**
     * FilterSet replies go through ResourceDeserializer; limit is boxed, so null drops
     * globalLimit.
     */
    @Headers("P-Accept-Version: 8")
    @GET("/movies/artist")
    Observable<FilterSet> getArtistMovies(@Query("filters") String filters,
                                     @Query("sort") String sort,
                                     @Query("globalLimit") Integer limit);

    @Headers("P-Accept-Version: 5")
    @GET("/movies/birthdays")
    Observable<BirthdaySectionList> getBirthdays(@Query("requestDate") String date,
                                            @Query("globalLimit") Integer limit);

    /**
     * Retrofit URL-encodes listId into the path segment.
     */
    @Headers("P-Accept-Version: 1")
    @DELETE("/lists/list/{listId}")
    Observable<DeleteSyvovanListResponse> deleteList(@Path("listId") String listId);

    /**
     * Takes the create request type with PUT and no id in the path, unlike updateListById, which
     * PATCHes the given id with UpdateSyvovanListRequest.
     */
    @Headers("P-Accept-Version: 1")
    @PUT("/lists/list")
    Observable<CreateSyvovanListResponse> updateList(@Body CreateSyvovanListRequest body);

    @Headers("P-Accept-Version: 1")
    @PATCH("/lists/list/{listId}")
    Observable<UpdateSyvovanListResponse> updateListById(@Path("listId") String listId, @Body UpdateSyvovanListRequest body);

    @GET("/lists/list/{listId}")
    @Headers("P-Accept-Version: 1")
    Observable<SyvovanListDetailsResponse> getListById(@Path("listId") String listId, @Query("filters") String filters, @Query("sort") String sort);

    /**
     * No fixed headers: whatever the map holds is sent, then ApiClient's interceptor adds its own
     * and replaces any P-Accept-Encoding in the map.
     */
    @GET
    Observable<SyvovanListDetailsResponse> fetchListWithHeaders(@HeaderMap HashMap<String, String> headers, @Url String url);

    @GET
    @Headers("P-Accept-Version: 1")
    Observable<SyvovanListDetailsResponse> fetchListDetails(@Url String url);

    @Headers({"P-Accept-Version: 7"})
    @GET
    Observable<SearchResults> fetchSearchResults(@Url String url);

    /**
     * postPayload, postMovieEvent and postEventLog all PATCH the caller's URL at version 6 with a
     * Gson-serialized body; they differ only in body and reply type.
     */
    @Headers({"P-Accept-Version: 6"})
    @PATCH
    Observable<JsonObject> postPayload(@Url String url, @Body JsonObject body);

    @Headers({"P-Accept-Version: 6"})
    @PATCH
    Observable<JSONObject> postMovieEvent(@Url String url, @Body FeedInfo info);

    @Headers({"P-Accept-Version: 6"})
    @PATCH
    Observable<JSONObject> postEventLog(@Url String url, @Body ReviewMeta info);

    /**
     * feedIds is appended after any query parameters url already carries, and omitted when null.
     */
    @Headers({"P-Accept-Version: 8"})
    @GET
    Observable<FeedContainer> fetchFeeds(@Url String url, @Query("feedIds") String feedIds);

    @Headers({"P-Accept-Version: 3"})
    @GET
    Observable<ContentDetail> fetchNotifications(@Url String url);

    /**
     * One feed post, e.g. /feed?feedId=...
     */
    @Headers({"P-Accept-Version: 8"})
    @GET
    Observable<Feed> getFeed(@Url String relUrl);

    @Headers({"P-Accept-Version: 1"})
    @GET
    Observable<SyvovanListResponse> fetchNotificationList(@Url String url);

    @Headers({"P-Accept-Version: 1"})
    @POST
    Observable<MovieStatsResponse> postRaw(@Url String url, @Body JsonObject body);

    @Headers({"P-Accept-Version: 1"})
    @GET
    Observable<MovieStatsResponse> fetchMovieStats(@Url String url);

    /**
     * UserProfile replies go through MovieSubscriptionDeserializer.
     */
    @Headers({"P-Accept-Version: 4"})
    @GET
    Observable<UserProfile> fetchUserProfile(@Url String url);

    @Headers({"P-Accept-Version: 1"})
    @GET
    Observable<ChangeLogResponse> fetchReleases(@Url String url);

    @Headers({"P-Accept-Version: 5"})
    @GET
    Observable<SearchResponse> fetchPeopleInfo(@Url String url);

    @Headers({"P-Accept-Version: 8"})
    @GET
    Observable<FilterSection> fetchMovieSubscribers(@Url String url);

    /**
     * Caller headers are sent alongside the fixed version header.
     */
    @GET("/mobile-app-version/summary")
    @Headers({"P-Accept-Version: 1"})
    Observable<JsonObject> getAppVersionSummary(@HeaderMap Map<String, String> headers);

    /**
     * userId fills the path segment before /summary.
     */
    @GET("/liked/user/{userId}/summary")
    @Headers({"P-Accept-Version: 1"})
    Observable<StatsResponse> getUserLikedSummary(@Path("userId") String userId);

    @Headers({"P-Accept-Version: 8"})
    @GET
    Observable<UserPage> fetchWatchlist(@Url String url);

    @Headers({"P-Accept-Version: 8"})
    @GET
    Observable<BrowseConfig> fetchWatchlistAll(@Url String url);

    @Headers({"P-Accept-Version: 8"})
    @GET
    Observable<BrowseConfig> fetchWatchlistPage(@Url String url);

    /**
     * Same version and reply type as fetchWatchlistAll and fetchWatchlistPage, with filters and
     * sort appended when non-null.
     */
    @Headers({"P-Accept-Version: 8"})
    @GET
    Observable<BrowseConfig> fetchWatchlistFiltered(@Url String url, @Query("filters") String filters, @Query("sort") String sort);

    @Headers({"P-Accept-Version: 8"})
    @GET
    Observable<ListingPage> fetchMovieGenres(@Url String url);

    /**
     * The FilterSet reply goes through ResourceDeserializer, as with getArtistMovies.
     */
    @Headers({"P-Accept-Version: 8"})
    @GET
    Observable<FilterSet> fetchMovieSummary(@Url String url);

    @Headers({"P-Accept-Version: 5"})
    @GET
    Observable<SearchResponse> fetchCastInfo(@Url String url);

    @Headers({"P-Accept-Version: 5"})
    @GET
    Observable<Category> fetchStreamingInfo(@Url String url);

    @Headers({"P-Accept-Version: 5"})
    @GET
    Observable<com.syvovan.android.api.data.birthday.BirthdaySectionList> fetchCalendar(@Url String url);

    /**
     * Null arguments are skipped: searchMovies("/movies/x", null, null, "US", "abc") requests
     * /movies/x?countryCode=US&query=abc on the base host.
     */
    @Headers({"P-Accept-Version: 8"})
    @GET
    Observable<ListingPage> searchMovies(@Url String url,
                                    @Query("filters") String filters,
                                    @Query("sort") String sort,
                                    @Query("countryCode") String code,
                                    @Query("query") String query);

    /**
     * The int is sent as its decimal text, so 3 gives "P-Accept-Version: 3"; HomePage replies go
     * through FormatDeserializer.
     */
    @GET
    Observable<HomePage> fetchSyvovanPage(@Header("P-Accept-Version") int version, @Url String url);

    /**
     * query and type are added as parameters, each omitted when null.
     */
    @GET("/search?")
    @Headers({"P-Accept-Version: 7"})
    Observable<SearchResults> searchContent(@Query("query") String query, @Query("type") String type);

    @GET("/movies/recently-active-syvovan-users")
    @Headers({"P-Accept-Version: 1"})
    Observable<UserPage> getRecentlyActiveUsers();

    @Headers({"P-Accept-Version: 2"})
    @GET
    Observable<FilterBundle> fetchMovieGroups(@Url String url, @Query("filters") String filters, @Query("sort") String sort);

    /**
     * Header-map counterpart of fetchMovieGroups, with no fixed version and no filter or sort
     * parameters.
     */
    @GET
    Observable<FilterBundle> fetchMovieGroupsWithHeaders(@HeaderMap HashMap<String, String> headers, @Url String url);

    @Headers({"P-Accept-Version: 1"})
    @GET
    Observable<SyvovanListResponse> fetchMovieList(@Url String url, @Query("filters") String filters, @Query("sort") String sort, @Query("query") String query);

    /**
     * Gson writes the JsonObject body as is, and the caller's headers are added next to the fixed
     * version.
     */
    @Headers("P-Accept-Version: 1")
    @PUT("/device/register")
    Observable<JsonObject> registerDevice(@Body JsonObject jsonObject, @HeaderMap Map<String, String > headers);

    /**
     * createGson registers no adapter for DeviceSubscriptions, so Gson serializes its fields by
     * reflection.
     */
    @Headers({"P-Accept-Version: 1", "Content-Type: application/json"})
    @PUT("/category-subscriptions")
    Observable<JsonObject> updateCategorySubscriptions(@Body DeviceSubscriptions requestBody);
}
