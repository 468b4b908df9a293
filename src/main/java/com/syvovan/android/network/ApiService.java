package com.syvovan.android.network;

import com.google.gson.n;
import com.syvovan.android.api.data.ActiveUsersResponse;
import com.syvovan.android.api.data.AuthToken;
import com.syvovan.android.api.data.birthday.BirthdaySectionList;
import com.syvovan.android.api.data.catalog.Category;
import com.syvovan.android.api.data.catalog.FilterBundle;
import com.syvovan.android.api.data.catalog.FilterSection;
import com.syvovan.android.api.data.catalog.FilterSet;
import com.syvovan.android.api.data.catalog.ListingPage;
import com.syvovan.android.api.data.feed.FeedContainer;
import com.syvovan.android.api.data.feed.FeedListResponse;
import com.syvovan.android.api.data.feed.HomePage;
import com.syvovan.android.api.data.feed.TabList;
import com.syvovan.android.api.data.playlist.CreateSyvovanListRequest;
import com.syvovan.android.api.data.playlist.UpdateSyvovanListRequest;
import com.syvovan.android.api.data.list2.CreateSyvovanListResponse;
import com.syvovan.android.api.data.list2.DeleteSyvovanListResponse;
import com.syvovan.android.api.data.list2.response.ListCollectionResponse;
import com.syvovan.android.api.data.list2.SyvovanListResponse;
import com.syvovan.android.api.data.list2.UpdateSyvovanListResponse;
import com.syvovan.android.api.data.list.SearchResponse;
import com.syvovan.android.api.data.request.AuthRequest;
import com.syvovan.android.api.data.request.CategorySubscriptionRequest;
import com.syvovan.android.api.data.request.EmailLoginRequest;
import com.syvovan.android.api.data.request.EmailRequest;
import com.syvovan.android.api.data.request.RatingReviewRequest;
import com.syvovan.android.api.data.search.SearchResults;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.FeedInfo;
import com.syvovan.android.api.data.model.ReviewMeta;
import com.syvovan.android.api.data.UserPage;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.api.data.watchlist.Watchlist;
import com.syvovan.android.releases.changelog.ChangeLogResponse;
import com.syvovan.android.stats.response.MovieStatsResponse;
import com.syvovan.android.stats.model.StatsResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.z.a;
import retrofit2.z.j_2;
import retrofit2.z.k_2;
import retrofit2.z.o;
import retrofit2.z.p;
import retrofit2.z.s;
import retrofit2.z.t;
import retrofit2.z.y;

/**
 * Endpoints served through ApiClient. Each method pins its own P-Accept-Version, sent alongside
 * the headers the interceptor adds to every request.
 */
public interface ApiService {

    /**
     * Same path ApiClient posts to when it falls back to Firebase after a failed refresh.
     */
    @o("/start-syvovan-session")
    @k_2({"P-Accept-Version: 1", "Content-Type: application/json"})
    l.c_2<AuthToken> startSession(@a AuthRequest authRequest);

    @o("/otp/new")
    @k_2({"P-Accept-Version: 1", "Content-Type: application/json"})
    l.c_2<n> requestOtp(@a EmailRequest authRequest);

    @o("/otp/verify")
    @k_2({"P-Accept-Version: 1", "Content-Type: application/json"})
    l.c_2<n> verifyOtp(@a EmailLoginRequest requestOtp);

    @o("/logout")
    @k_2({"P-Accept-Version: 1"})
    l.c_2<n> postLogout(@a Map<String, String> requestMap);

    @retrofit2.z.f_2("/movies/feeds")
    @k_2("P-Accept-Version: 2")
    l.c_2<FeedContainer> getMovieFeeds(@t("latestFeedState") String latestFeedState);

    @retrofit2.z.f_2("/mobile-app/changelog")
    @k_2("P-Accept-Version: 1")
    l.c_2<ChangeLogResponse> getReleaseChangelog();

    @k_2("P-Accept-Version: 1")
    @o("/syvovan/user/app-settings")
    l.c_2<n> postAppSettings(@a n body);

    @k_2("P-Accept-Version: 1")
    @p("/rating-review")
    l.c_2<n> updateRatingReview(@a RatingReviewRequest body);

    /**
     * Same path and version as searchSubscriberMovies; only the query parameters differ.
     */
    @retrofit2.z.f_2("/movies/subscribers")
    @k_2("P-Accept-Version: 8")
    l.c_2<FilterSection> getSubscriberMovies(@t("filters") String filters, @t("sort") String sort);

    @retrofit2.z.f_2("/movies/subscribers")
    @k_2("P-Accept-Version: 8")
    l.c_2<FilterSection> searchSubscriberMovies(@t("query") String query);

    @o("/empty-firebase-providerid")
    @k_2({"P-Accept-Version: 1", "Content-Type: application/json"})
    l.c_2<n> postEmptyFirebaseProvider(@a Map<String, String> payload);

    /**
     * No fixed path: the request goes to the url argument, as in every method here without a path.
     */
    @k_2({"P-Accept-Version: 1", "Content-Type: application/json"})
    @retrofit2.z.f_2
    l.c_2<ActiveUsersResponse> fetchActiveUsers(@y String url);

    @k_2({"P-Accept-Version: 1", "Content-Type: application/json"})
    @o("/signup-skipped")
    l.c_2<n> postSignupSkipped(@a Map<String, String> requestMap);

    /**
     * No P-Accept-Version header is sent for this endpoint.
     */
    @retrofit2.z.f_2("/ip2country")
    l.c_2<n> getCountryByIp();

    /**
     * TabList responses are parsed by the TabsDeserializer registered in ApiClient.createGson.
     */
    @retrofit2.z.f_2("/movies/landing-page")
    @k_2("P-Accept-Version: 6")
    l.c_2<TabList> getLandingPage(@t("requestDate") String date,
                                  @t("filterSections") String groupKey,
                                  @t("latestFeedState") String latestFeedState);

    /**
     * FilterSet responses go through ResourceDeserializer, as do those of fetchMovieSummary.
     */
    @k_2("P-Accept-Version: 8")
    @retrofit2.z.f_2("/movies/artist")
    l.c_2<FilterSet> getArtistMovies(@t("filters") String filters,
                                     @t("sort") String sort,
                                     @t("globalLimit") Integer limit);

    @k_2("P-Accept-Version: 5")
    @retrofit2.z.f_2("/movies/birthdays")
    l.c_2<BirthdaySectionList> getBirthdays(@t("requestDate") String date,
                                            @t("globalLimit") Integer limit);

    @k_2("P-Accept-Version: 1")
    @retrofit2.z.b("/lists/list/{listId}")
    l.c_2<DeleteSyvovanListResponse> deleteList(@s("listId") String listId);

    @k_2("P-Accept-Version: 1")
    @p("/lists/list")
    l.c_2<CreateSyvovanListResponse> updateList(@a CreateSyvovanListRequest body);

    @k_2("P-Accept-Version: 1")
    @retrofit2.z.n("/lists/list/{listId}")
    l.c_2<UpdateSyvovanListResponse> updateListById(@s("listId") String listId, @a UpdateSyvovanListRequest body);

    @retrofit2.z.f_2("/lists/list/{listId}")
    @k_2("P-Accept-Version: 1")
    l.c_2<SyvovanListResponse> getListById(@s("listId") String listId, @t("filters") String filters, @t("sort") String sort);

    /**
     * No fixed version header, so any version must come in the headers map from the caller.
     */
    @retrofit2.z.f_2
    l.c_2<SyvovanListResponse> fetchListWithHeaders(@j_2 HashMap<String, String> headers, @y String url);

    @retrofit2.z.f_2
    @k_2("P-Accept-Version: 1")
    l.c_2<SyvovanListResponse> fetchListDetails(@y String url);

    @k_2({"P-Accept-Version: 7"})
    @retrofit2.z.f_2
    l.c_2<SearchResults> fetchSearchResults(@y String url);

    @k_2({"P-Accept-Version: 6"})
    @retrofit2.z.n
    l.c_2<n> postPayload(@y String url, @a n body);

    @k_2({"P-Accept-Version: 6"})
    @retrofit2.z.n
    l.c_2<JSONObject> postMovieEvent(@y String url, @a FeedInfo info);

    @k_2({"P-Accept-Version: 6"})
    @retrofit2.z.n
    l.c_2<JSONObject> postEventLog(@y String url, @a ReviewMeta info);

    @k_2({"P-Accept-Version: 8"})
    @retrofit2.z.f_2
    l.c_2<FeedListResponse> fetchFeeds(@y String url, @t("feedIds") String feedIds);

    @k_2({"P-Accept-Version: 3"})
    @retrofit2.z.f_2
    l.c_2<ContentDetail> fetchNotifications(@y String url);

    @k_2({"P-Accept-Version: 1"})
    @retrofit2.z.f_2
    l.c_2<ListCollectionResponse> fetchNotificationList(@y String url);

    @k_2({"P-Accept-Version: 1"})
    @o
    l.c_2<MovieStatsResponse> postRaw(@y String url, @a n body);

    @k_2({"P-Accept-Version: 1"})
    @retrofit2.z.f_2
    l.c_2<MovieStatsResponse> fetchMovieStats(@y String url);

    /**
     * UserProfile responses are parsed by MovieSubscriptionDeserializer from ApiClient.createGson.
     */
    @k_2({"P-Accept-Version: 4"})
    @retrofit2.z.f_2
    l.c_2<UserProfile> fetchUserProfile(@y String url);

    @k_2({"P-Accept-Version: 1"})
    @retrofit2.z.f_2
    l.c_2<ChangeLogResponse> fetchReleases(@y String url);

    @k_2({"P-Accept-Version: 5"})
    @retrofit2.z.f_2
    l.c_2<SearchResponse> fetchPeopleInfo(@y String url);

    @k_2({"P-Accept-Version: 8"})
    @retrofit2.z.f_2
    l.c_2<FilterSection> fetchMovieSubscribers(@y String url);

    @retrofit2.z.f_2("/mobile-app-version/summary")
    @k_2({"P-Accept-Version: 1"})
    l.c_2<n> getAppVersionSummary(@j_2 Map<String, String> headers);

    @retrofit2.z.f_2("/liked/user/{userId}/summary")
    @k_2({"P-Accept-Version: 1"})
    l.c_2<StatsResponse> getUserLikedSummary(@s("userId") String userId);

    @k_2({"P-Accept-Version: 8"})
    @retrofit2.z.f_2
    l.c_2<UserPage> fetchWatchlist(@y String url);

    @k_2({"P-Accept-Version: 8"})
    @retrofit2.z.f_2
    l.c_2<Watchlist> fetchWatchlistAll(@y String url);

    @k_2({"P-Accept-Version: 8"})
    @retrofit2.z.f_2
    l.c_2<Watchlist> fetchWatchlistPage(@y String url);

    @k_2({"P-Accept-Version: 8"})
    @retrofit2.z.f_2
    l.c_2<Watchlist> fetchWatchlistFiltered(@y String url, @t("filters") String filters, @t("sort") String sort);

    @k_2({"P-Accept-Version: 8"})
    @retrofit2.z.f_2
    l.c_2<ListingPage> fetchMovieGenres(@y String url);

    @k_2({"P-Accept-Version: 8"})
    @retrofit2.z.f_2
    l.c_2<FilterSet> fetchMovieSummary(@y String url);

    @k_2({"P-Accept-Version: 5"})
    @retrofit2.z.f_2
    l.c_2<SearchResponse> fetchCastInfo(@y String url);

    @k_2({"P-Accept-Version: 5"})
    @retrofit2.z.f_2
    l.c_2<Category> fetchStreamingInfo(@y String url);

    @k_2({"P-Accept-Version: 5"})
    @retrofit2.z.f_2
    l.c_2<com.syvovan.android.api.data.birthday.BirthdaySectionList> fetchCalendar(@y String url);

    @k_2({"P-Accept-Version: 8"})
    @retrofit2.z.f_2
    l.c_2<ListingPage> searchMovies(@y String url,
                                    @t("filters") String filters,
                                    @t("sort") String sort,
                                    @t("countryCode") String code,
                                    @t("query") String query);

    /**
     * The version header comes from the int argument rather than a fixed value. HomePage responses
     * go through FormatDeserializer.
     */
    @retrofit2.z.f_2
    l.c_2<HomePage> fetchSyvovanPage(@retrofit2.z.i_2("P-Accept-Version") int version, @y String url);

    @retrofit2.z.f_2("/search?")
    @k_2({"P-Accept-Version: 7"})
    l.c_2<SearchResults> searchContent(@t("query") String query, @t("type") String type);

    @retrofit2.z.f_2("/movies/recently-active-syvovan-users")
    @k_2({"P-Accept-Version: 1"})
    l.c_2<ActiveUsersResponse> getRecentlyActiveUsers();

    @k_2({"P-Accept-Version: 2"})
    @retrofit2.z.f_2
    l.c_2<FilterBundle> fetchMovieGroups(@y String url, @t("filters") String filters, @t("sort") String sort);

    /**
     * Like fetchListWithHeaders, the caller supplies every header, including any version.
     */
    @retrofit2.z.f_2
    l.c_2<FilterBundle> fetchMovieGroupsWithHeaders(@j_2 HashMap<String, String> headers, @y String url);

    @k_2({"P-Accept-Version: 1"})
    @retrofit2.z.f_2
    l.c_2<ListCollectionResponse> fetchMovieList(@y String url, @t("filters") String filters, @t("sort") String sort, @t("query") String query);

    @k_2("P-Accept-Version: 1")
    @p("/device/register")
    l.c_2<n> registerDevice(@a n jsonObject, @j_2 Map<String, String > headers);

    @k_2({"P-Accept-Version: 1", "Content-Type: application/json"})
    @p("/category-subscriptions")
    l.c_2<n> updateCategorySubscriptions(@a CategorySubscriptionRequest requestBody);
}
