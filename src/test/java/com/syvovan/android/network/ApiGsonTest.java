/*
 * Feeds fixed JSON strings through the Gson instance the API client builds and checks the model
 * objects that come out, one test per server shape. The shapes are a profile's nested subscription
 * tree, the landing page's tabs and home sections, and a section page whose items sit under the
 * key its schema names. The remaining tests cover artist category pages and last-checked
 * timestamps. Each test parses and asserts on its own; only the Gson instance is shared.
 */
package com.syvovan.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.syvovan.android.api.data.catalog.FilterSet;
import com.syvovan.android.api.data.client.ClientInfo;
import com.syvovan.android.api.data.feed.HomePage;
import com.syvovan.android.api.data.feed.HomeScreenTab;
import com.syvovan.android.api.data.feed.Screen;
import com.syvovan.android.api.data.feed.TabList;
import com.syvovan.android.api.data.model.UserProfile;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/**
 * The server's JSON as ApiClient.createGson() reads it through the app's deserializers.
 */
public class ApiGsonTest {

    /**
     * Built by ApiClient.createGson() so its deserializers apply, as they do in the app.
     */
    private final Gson gson = ApiClient.createGson();

    @Test
    public void profileTakesTheMovieSubscriptionsNestedUnderMovies() {
        // Only the leaf under Movies, then Movie, becomes a subscription. The Music and Series
        // branches have no leaves and add nothing, so the size is 1. The snake-case key py_tiny_id
        // lands in pyTinyId.
        UserProfile profile = gson.fromJson("{\"userId\":\"u4\",\"name\":\"Ann\",\"subscriptions\":["
                + "{\"category\":\"Music\",\"subcategory\":[]},"
                + "{\"category\":\"Movies\",\"subcategory\":[{\"category\":\"Series\",\"subcategory\":[]},"
                + "{\"category\":\"Movie\",\"subcategory\":[{\"py_tiny_id\":\"m1\",\"category\":\"The Salt Orchard\",\"push\":true,\"feed\":false}]}]}]}",
                UserProfile.class);

        assertEquals("u4", profile.userId);
        assertEquals(1, profile.subscriptions.size());
        assertEquals("m1", profile.subscriptions.get(0).pyTinyId);
        assertTrue(profile.subscriptions.get(0).push);
    }

    @Test
    public void landingPageKeepsHomeSectionsByFormatAndDropsEmptyOnes() {
        // Of the four home sections, birthdays has empty content and unknown has no format, so
        // only shortcuts and new-releases stay (size 2 below).
        TabList tabs = gson.fromJson("{\"tabs\":[{\"title\":\"Home\",\"unread\":false,\"withinAppRefreshSections\":[\"trailers\"],\"content\":{"
                + "\"shortcuts\":{\"id\":\"shortcuts\",\"etag\":\"1\",\"title\":\"Explore\",\"format\":{\"name\":\"thumbnail\",\"rows\":1},"
                + "\"content\":[{\"id\":\"movies-releases\",\"name\":\"Releases\",\"unread\":false,\"api\":{\"method\":\"GET\",\"relUrl\":\"/movies/releases/latest\"}}]},"
                + "\"new-releases\":{\"id\":\"new-releases\",\"etag\":\"2\",\"title\":\"New releases\",\"format\":{\"name\":\"movie-releases\"},"
                + "\"nextPageRelUrl\":\"/home/section/new-releases?page=2\",\"pagination\":{\"headers\":{\"P-Accept-Version\":6}},"
                + "\"content\":[{\"pyTinyId\":\"m1\",\"name\":\"The Salt Orchard\"}]},"
                + "\"birthdays\":{\"id\":\"birthdays\",\"etag\":\"3\",\"title\":\"Birthdays today\",\"format\":{\"name\":\"birthdays\"},\"content\":[]},"
                + "\"unknown\":{\"id\":\"unknown\",\"etag\":\"4\",\"title\":\"?\",\"content\":[{}]}}},"
                + "{\"title\":\"Feeds\",\"unread\":true,\"tabs\":[{\"id\":\"movie\",\"name\":\"Movies\",\"unread\":true}]},"
                + "{\"title\":\"Other\",\"unread\":true,\"tabs\":[{\"id\":\"x\"}]}]}",
                TabList.class);

        List<HomeScreenTab> list = tabs.getTabs();
        assertEquals(3, list.size());
        HomeScreenTab home = list.get(0);
        assertEquals(List.of("trailers"), home.getWithinAppRefreshSections());
        assertEquals(2, home.getContent().size());
        assertEquals("/movies/releases/latest", home.getContent().get("shortcuts").getShortCutList().get(0).getApi().getRelUrl());
        Screen releases = home.getContent().get("new-releases");
        assertEquals("The Salt Orchard", releases.getMovieList().get(0).name);
        // The header value is cast to Number before intValue(), so the check holds whatever
        // numeric type Gson gives it.
        assertEquals(6, ((Number) releases.getPagination().getHeaders().get("P-Accept-Version")).intValue());
        assertEquals("Movies", list.get(1).getTabs().get(0).getName());
        assertTrue(list.get(2).getUnread());
        // The third tab's nested tabs come back null even though its JSON lists one, while the
        // Feeds tab keeps its list.
        assertNull(list.get(2).getTabs());
    }

    @Test
    public void sectionPageReadsItsItemsByTheSchemaItNames() {
        // format.schema names the key that holds the items. For "movies", both the list and the
        // next page URL come from the movies object.
        HomePage movies = gson.fromJson("{\"format\":{\"schema\":\"movies\"},\"movies\":{\"nextPageRelUrl\":\"/home/section/x?page=3\","
                + "\"content\":[{\"pyTinyId\":\"m2\"}]}}", HomePage.class);
        assertEquals("m2", movies.getMovieList().get(0).pyTinyId);
        assertEquals("/home/section/x?page=3", movies.getNextPageRelUrl());

        // For contentUsers, the users sit inside the first content entry; no nextPageRelUrl
        // anywhere gives null.
        HomePage people = gson.fromJson("{\"format\":{\"schema\":\"contentUsers\"},\"content\":[{\"users\":{\"content\":[{\"userId\":\"a1\"}]}}]}", HomePage.class);
        assertEquals("a1", people.getArtistList().get(0).userId);
        assertNull(people.getNextPageRelUrl());

        HomePage trailers = gson.fromJson("{\"format\":{\"schema\":\"feeds\"},\"feeds\":{\"content\":[{\"feedId\":\"p107\"}]}}", HomePage.class);
        assertEquals("p107", trailers.getTrailersList().get(0).feedId);

        // Without a format there is no schema, so the movies key is not read and the list is null.
        assertNull(gson.fromJson("{\"movies\":{\"content\":[]}}", HomePage.class).getMovieList());
    }

    @Test
    public void artistCategoriesKeepTheirTitleAndFirstPage() {
        // Each category keeps its title and its first page, with that page's items, next URL and
        // totalHits of 3.
        FilterSet set = gson.fromJson("{\"content\":[{\"title\":\"Actors\",\"page\":{\"content\":[{\"userId\":\"a1\"}],"
                + "\"nextPageRelUrl\":\"/movies/artist/category/Actor?page=2\",\"totalHits\":3}}],"
                + "\"sort\":{\"content\":[],\"isModified\":false}}", FilterSet.class);

        assertEquals("Actors", set.content.get(0).title);
        assertEquals("a1", set.content.get(0).page.content.get(0).userId);
        assertEquals(3, set.content.get(0).page.totalHits);
        assertFalse(set.sort.isModified());
    }

    @Test
    public void lastCheckedTimesReadOnATwentyFourHourClock() {
        Calendar afternoon = Calendar.getInstance();
        // Timestamps read as month/day/year with a 24-hour clock, so 15:30 gives HOUR_OF_DAY 15.
        afternoon.setTime(gson.fromJson("{\"lastChecked\":\"12/17/2026 15:30:00\"}", ClientInfo.class).lastChecked);
        Calendar noon = Calendar.getInstance();
        // Noon is checked too, since a twelve-hour pattern without an AM/PM marker would read
        // 12:05 as 00:05.
        noon.setTime(gson.fromJson("{\"lastChecked\":\"12/17/2026 12:05:00\"}", ClientInfo.class).lastChecked);

        assertEquals(15, afternoon.get(Calendar.HOUR_OF_DAY));
        assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
        // Text that does not parse gives a null date instead of an exception.
        assertNull(gson.fromJson("{\"lastChecked\":\"yesterday\"}", ClientInfo.class).lastChecked);
    }
}
