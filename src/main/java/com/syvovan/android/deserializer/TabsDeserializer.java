/*
 * Builds a TabList from the "tabs" array of a home-screen response and keeps the tabs in array
 * order. A tab titled "Home" is assembled by hand: its refresh-section names are copied, and each
 * member of its "content" object becomes a Screen keyed by that member name, with the screen's
 * "content" list decoded into a type chosen by its format name. A tab titled "Feeds" is bound
 * whole by a plain Gson, and any other title keeps only its title and unread flag. Nested objects
 * use the Gson from ApiClient.createGson.
 */
package com.syvovan.android.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.syvovan.android.api.data.feed.Format;
import com.syvovan.android.api.data.feed.HomeScreenTab;
import com.syvovan.android.api.data.feed.RequestHeaders;
import com.syvovan.android.api.data.feed.Screen;
import com.syvovan.android.api.data.feed.Section;
import com.syvovan.android.api.data.feed.Shortcut;
import com.syvovan.android.api.data.feed.TabList;
import com.syvovan.android.api.data.feed.TapAction;
import com.syvovan.android.api.data.feed.ViewAll;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.network.ApiClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TabsDeserializer implements JsonDeserializer<TabList> {
    @Override
    public TabList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jobject = json.getAsJsonObject();
        TabList tabList = new TabList();
        // This list is set on the TabList even when the response has no "tabs", so the result then
        // holds an empty list.
        List<HomeScreenTab> tabs = new ArrayList<>();
        if(jobject.has("tabs")){
            JsonArray tabsArray = jobject.getAsJsonArray("tabs");
            for (int j = 0; j < tabsArray.size(); j++) {
                // The cast throws ClassCastException if an array element is not an object.
                JsonObject tabObject = (JsonObject) tabsArray.get(j);
                String title = tabObject.get("title").getAsString();
                // Both "title" and "unread" are required; when either is missing, get returns null
                // and the chained call throws.
                Boolean unread = tabObject.get("unread").getAsBoolean();
                HomeScreenTab tab = new HomeScreenTab(title,unread);

                if(title.equalsIgnoreCase("Home")){

                    // Home tabs always receive a list here, which is empty when the key is absent
                    // or the array is empty.
                    List<String> sectionsToRefresh =  new ArrayList<>();
                    if(tabObject.has("withinAppRefreshSections")){
                        JsonArray withinAppRefreshSections = tabObject.getAsJsonArray("withinAppRefreshSections");
                        if(withinAppRefreshSections.size()>0){
                            for (int i = 0; i < withinAppRefreshSections.size(); i++){
                                sectionsToRefresh.add(withinAppRefreshSections.get(i).getAsString());
                            }

                        }
                    }
                    tab.setWithinAppRefreshSections(sectionsToRefresh);
                    if(tabObject.has("content")){
                        JsonObject tabContent = tabObject.getAsJsonObject("content");
                        // A HashMap does not keep the JSON member order, so callers cannot rely on
                        // the order of screens in the map.
                        Map<String,Screen> tabScreens = new HashMap<String,Screen>();
                        final Set<String> screenKeys = tabContent.keySet();
                        for(final String screenKey : screenKeys) {
                            Screen screen = new Screen();
                            JsonObject screenObject = tabContent.get(screenKey).getAsJsonObject();
                            // "id", "etag" and "title" are read without a has() check, while the
                            // optional members below are guarded.
                            screen.setId(screenObject.get("id").getAsString());
                            screen.setEtag(screenObject.get("etag").getAsString());
                            // Empty default: a screen without "format" matches none of the
                            // branches below and is never added to the map.
                            String formatName = "";
                            if(screenObject.has("format")){
                                screen.setFormat(ApiClient.createGson().fromJson(screenObject.get("format"),Format.class));
                                formatName = screen.getFormat().getName();
                            }
                            String screenName = screenObject.get("title").getAsString();
                            if(screenObject.has("sectionType"))
                                screen.setSectionType(screenObject.get("sectionType").getAsString());
                            if(screenObject.has("nextPageRelUrl"))
                                screen.setNextPageRelUrl(screenObject.get("nextPageRelUrl").getAsString());
                            if(screenObject.has("pagination"))
                                screen.setPagination(ApiClient.createGson().fromJson(screenObject.get("pagination"),RequestHeaders.class));
                            screen.setTitle(screenName);
                            if(screenObject.has("viewAll")){
                                screen.setViewAll(ApiClient.createGson().fromJson(screenObject.get("viewAll"),ViewAll.class));
                            }
                            if(screenObject.has("onItemTap")){
                                screen.setOnItemTapped(ApiClient.createGson().fromJson(screenObject.get("onItemTap"),TapAction.class));
                            }

                            // Screens are only kept when their content list is non-empty
                            if(formatName.equalsIgnoreCase("thumbnail") && screenObject.has("content")){
                                // Declared as ArrayList, which works because Gson's default
                                // decoding of a List target produces an ArrayList.
                                ArrayList<Shortcut> al =
                                        ApiClient.createGson().fromJson(screenObject.get("content"),new TypeToken<List<Shortcut>>() {}.getType());
                                screen.setShortCutList(al);
                                // For example, a "thumbnail" screen whose content is [] decodes to
                                // an empty list and is left out, while one with two shortcuts is
                                // stored under its key.
                                if( al != null && al.size()>0 ) {
                                    tabScreens.put(screenKey,screen);
                                }
                            }
                            else if (formatName.equalsIgnoreCase("movie-releases") || formatName.equalsIgnoreCase("movie-recently-reviewed")) {
                                if (screenObject.has("content") ) {
                                    List<ContentDetail> movies =
                                            ApiClient.createGson().fromJson(screenObject.get("content"), new TypeToken<List<ContentDetail>>() {}.getType());
                                    screen.setMovieList(movies);
                                    if( movies != null && movies.size()>0 ) {
                                        tabScreens.put(screenKey,screen);
                                    }
                                }
                            }

                            else if (formatName.equalsIgnoreCase("user-recommendations") || formatName.equalsIgnoreCase("birthdays") || formatName.equalsIgnoreCase("trending-artists")  ) {
                                if (screenObject.has("content") ) {
                                    List<UserProfile> artists =
                                            ApiClient.createGson().fromJson(screenObject.get("content"), new TypeToken<List<UserProfile>>() {}.getType());
                                    screen.setArtistList(artists);
                                    if( artists != null && artists.size()>0 ) {
                                        tabScreens.put(screenKey,screen);
                                    }
                                }
                            }
                            else if (formatName.equalsIgnoreCase("trailers") ) {
                                if (screenObject.has("content") ) {
                                    List<Feed> trailers =
                                            ApiClient.createGson().fromJson(screenObject.get("content"), new TypeToken<List<Feed>>() {}.getType());
                                    screen.setTrailersList(trailers);
                                    if( trailers != null && trailers.size()>0 ) {
                                        tabScreens.put(screenKey,screen);
                                    }
                                }
                            }
                            // This is a separate if and not another else-if, but formatName can
                            // equal only one name, so at most one branch stores the screen.
                            if(formatName.equalsIgnoreCase("multi-row") ){
                                if(screenObject.has("content")) {
                                    List<Section> sectionList =
                                            ApiClient.createGson().fromJson(screenObject.get("content"), new TypeToken<List<Section>>() {}.getType());
                                    // Section items are stored through setMovieReleaseList.
                                    screen.setMovieReleaseList(sectionList);
                                    if( sectionList != null && sectionList.size()>0 ) {
                                        tabScreens.put(screenKey,screen);
                                    }
                                }
                            }
                        }
                        // Called only when "content" exists, so a Home tab without it never has
                        // setContent called.
                        tab.setContent(tabScreens);
                    }
                }else if (title.equalsIgnoreCase("Feeds")){
                    // The constructed tab is discarded and replaced by default Gson binding of the
                    // whole tab object, so its fields come from that mapping and not from the Home
                    // logic.
                    tab = new Gson().fromJson(tabObject,HomeScreenTab.class);
                }
                // Tabs that are neither "Home" nor "Feeds" are still added, holding only their
                // title and unread flag.
                tabs.add(tab);
            }
        }
        tabList.setTabs(tabs);
        return tabList;
    }
}
