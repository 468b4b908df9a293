/*
 * Checks the preference store's rules: recent searches, and roles as a profile update changes
 * them. The last test covers how the app mode picks the API base URL. Each test starts from a
 * fresh singleton.
 */
package com.syvovan.android.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvovan.android.api.data.FeedItem;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.api.data.settings.NamedOption;
import com.syvovan.android.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private AppPreferences prefs;

    @Before
    public void setUp() {
        // Clearing the singleton makes getInstance() build a new one for each test.
        AppPreferences.instance = null;
        prefs = AppPreferences.getInstance();
    }

    @Test
    public void recentSearchesKeepTheTenNewestOnceEach() {
        for (int i = 1; i <= 3; i++) {
            prefs.addRecentSearch(new FeedItem("query " + i, null, "movies", i));
        }
        // Adding query 2 again moves it instead of adding a copy, and the empty text at 311 is not
        // kept, so the list still holds three.
        prefs.addRecentSearch(new FeedItem("query 2", null, "movies", 4));
        prefs.addRecentSearch(new FeedItem("", null, "movies", 5));
        assertEquals(3, prefs.getRecentSearches().size());
        // Adds query 4 to query 11, eight more, for eleven distinct texts. Only the ten newest
        // stay, newest first, so query 1 drops out.
        for (int i = 4; i <= 11; i++) {
            prefs.addRecentSearch(new FeedItem("query " + i, null, "movies", i + 2));
        }

        List<FeedItem> recent = prefs.getRecentSearches();
        List<String> texts = new ArrayList<>();
        for (FeedItem item : recent) texts.add(item.text);
        assertEquals(10, texts.size());
        assertEquals("query 11", texts.get(0));
        assertFalse(texts.contains("query 1"));

        // Removal finds the entry by its text; the timestamp passed here differs from the stored
        // one.
        prefs.removeRecentSearch(new FeedItem("query 11", null, "movies", 0));
        assertEquals("query 10", prefs.getRecentSearches().get(0).text);
    }

    @Test
    public void rolesFromAProfileKeepTheirSwitchAndOnlyActiveOnesAreSent() {
        UserProfile profile = new UserProfile();
        profile.roles = List.of("dev", "reviewer");
        prefs.saveProfile(profile);
        // Roles from a profile start switched off, so no names are sent.
        assertEquals("", prefs.getEnabledRoleNames());

        prefs.setRoleEnabled(new NamedOption("dev"), true);
        // After the resave, dev keeps the switch set here, reviewer is gone, and the new debug
        // role starts off.
        profile.roles = List.of("dev", "debug");
        prefs.saveProfile(profile);

        assertTrue(prefs.hasUserRoleNamed("dev"));
        assertFalse(prefs.hasUserRoleNamed("debug"));
        assertFalse(prefs.getUserRoles().contains(new NamedOption("reviewer")));
        assertEquals("dev", prefs.getEnabledRoleNames());
    }

    @Test
    public void localModeSendsTheAppToTheStoredBaseUrl() {
        // The default base URL holds until local mode is saved; then the stored localBaseUrl is
        // used.
        assertEquals("https://api.service.example", ApiClient.getBaseUrl());
        prefs.saveAppMode("Local");
        prefs.putString("localBaseUrl", "http://127.0.0.1:8123");
        assertEquals("http://127.0.0.1:8123", ApiClient.getBaseUrl());
    }
}
