/*
 * Stores the app's login tokens, profile, user roles, recent searches and small flags in one
 * SharedPreferences file, reached through the shared instance from getInstance. Simple values go
 * straight to typed keys, while lists and the profile are turned into JSON with Gson and read back
 * through TypeToken types. saveProfile writes the profile both as one JSON blob under "Profile"
 * and as separate flat keys, then merges the profile's role names into the stored role list,
 * keeping each existing role's active flag. Getters return fixed defaults when a key is missing,
 * so a fresh install reads as logged out, with notifications and high image quality on.
 */
package com.syvovan.android.prefs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvovan.android.SyvovanApplication;
import com.syvovan.android.api.data.FeedItem;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.api.data.settings.AppSettings;
import com.syvovan.android.api.data.settings.CategoryOrder;
import com.syvovan.android.api.data.settings.HomeSectionsOrder;
import com.syvovan.android.api.data.settings.NamedOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton over the private "pref_syvovan" file. Every write uses commit(), which writes
 * synchronously on the caller's thread.
 */
public class AppPreferences {
    /**
     * The one handle every method reads and writes; mode 0 is Context.MODE_PRIVATE.
     */
    SharedPreferences preferences;
    static AppPreferences instance;

    private AppPreferences() {
        // Opened through the application object, so the handle is not tied to any activity.
        preferences = SyvovanApplication.getInstance().getSharedPreferences("pref_syvovan", 0);
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public boolean isNotificationsEnabled() {
        // A missing key reads as enabled.
        return preferences.getBoolean("notifications", true);
    }

    public boolean hasUserRoles() {
        List<NamedOption> userRoles = getUserRoles();
        // True when at least one role is stored, whether or not any role is active.
        return userRoles != null && !userRoles.isEmpty();
    }

    public void saveUserRoles(List<NamedOption> userRoles) {
        // Replaces the whole stored list; getUserRoles reads it back.
        putString("user_roles", new Gson().toJson(userRoles));
    }

    public boolean isMobileLogin() {
        // A missing loginType reads as "" and so as not mobile; the match ignores case.
        return "mobileLogin".equalsIgnoreCase(preferences.getString("loginType", ""));
    }

    public boolean isImageQualityHigh() {
        return preferences.getBoolean("imageQuality", true);
    }

    public boolean isProfileCompleted() {
        return preferences.getBoolean("isProfileCompleted", false);
    }

    public boolean hasUserRole(NamedOption role) {
        List<NamedOption> userRoles = getUserRoles();
        // contains and indexOf match by NamedOption.equals; the answer is the stored entry's
        // active flag, so a role that is stored but inactive gives false.
        if (userRoles != null && !userRoles.isEmpty() && userRoles.contains(role))
            return userRoles.get(userRoles.indexOf(role)).active;
        else
            return false;
    }

    public boolean hasUserRoleNamed(String role) {
        return hasUserRole(new NamedOption(role));
    }

    public boolean isTooltipForTabsReorderingShown() {
        return preferences.getBoolean("toolTipForTabsReordering", false);
    }

    public boolean isUserLoggedIn() {
        // Logged in means only that a userId string is stored; no token is checked here.
        return preferences.getString("userId", null) != null;
    }

    public void removeRecentSearch(FeedItem searchItem) {
        List<FeedItem> recentSearches = getRecentSearches();
        // Only the first equal entry is removed, and the list is saved back newest first, as
        // getRecentSearches sorted it.
        if (recentSearches != null && recentSearches.size() > 0 && recentSearches.contains(searchItem))
            recentSearches.remove(recentSearches.indexOf(searchItem));
        putString("recent_searches", new Gson().toJson(recentSearches));
    }

    public void resetDeviceInfoSchedule() {
        // Restarts the cycle that getAndIncrementDeviceInfoSchedule steps through.
        putInt("deviceInfoServiceSchedule", 0);
    }

    public void saveOAuthToken(String token) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("oAuthToken", token);
        editor.commit();
    }

    public void saveAppMode(String token) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AppMode", token);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void saveLastUpdatedTime(long value) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastUpdatedTime", value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void saveFollowedCategories(List<String> categories) {
        // Reads the stored profile, or an empty one, so its other fields survive the rewrite.
        UserProfile userProfile = getProfile();
        // A fresh HomeSectionsOrder replaces any existing one, so it keeps only the category list
        // set here.
        HomeSectionsOrder homeScreenSectionsOrder = new HomeSectionsOrder();
        CategoryOrder categoryOrder = new CategoryOrder();
        categoryOrder.setMovies(categories);
        homeScreenSectionsOrder.setCategories(categoryOrder);
        userProfile.appSettings.setHomeScreenSectionsOrder(homeScreenSectionsOrder);
        // saveProfile writes the JSON that getPreferredCategories reads, so the new list takes
        // effect there.
        saveProfile(userProfile);
    }

    public void putInt(String key, int value) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveLastReminderTime(long value) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastReminderForInAppNotificationSettings", value);
        editor.commit();
    }

    public void saveLoginType(String value) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("loginType", value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void setImageQuality(boolean imageQuality) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("imageQuality", imageQuality);
        editor.commit();
    }

    public void saveProfile(UserProfile userProfile) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        // Email and its verification flag are copied only for mobile logins; saveEmailVerification
        // writes them on its own.
        if (isMobileLogin()) {
            editor.putBoolean("isEmailVerified", userProfile.emailVerified);
            editor.putString("email", userProfile.email);
        }
        // A null field is passed through, and putString with null removes that key.
        editor.putString("profileUrl", userProfile.profilePic);
        editor.putString("displayName", userProfile.displayName);
        editor.putString("gender", userProfile.gender);
        editor.putString("birthday", userProfile.birthDateDisplay);
        editor.putString("relUrl", userProfile.relUrl);
        editor.putString("bio", userProfile.bio);
        editor.putString("credentials", userProfile.credential);
        // The full profile as JSON is what getProfile reads back; the keys above hold flat copies
        // of some of its fields.
        editor.putString("Profile", new Gson().toJson(userProfile));
        AppSettings appSettings = userProfile.appSettings;
        if (appSettings != null) {
            // Empty settings leave the theme, autoplay and quality values stored earlier in place.
            if (!TextUtils.isEmpty(appSettings.getTheme()))
                editor.putString("theme", userProfile.appSettings.getTheme());
            if (!TextUtils.isEmpty(userProfile.appSettings.getAutoPlay()))
                editor.putString("Autoplay", userProfile.appSettings.getAutoPlay());
            if (!TextUtils.isEmpty(userProfile.appSettings.getImageQuality()))
                editor.putBoolean("imageQuality", userProfile.appSettings.getImageQuality().equalsIgnoreCase("High"));
        }
        if (userProfile.gallery != null)
            editor.putString("allProfilePics", new Gson().toJson(userProfile.gallery));
        // The profile is committed before the role merge, which writes user_roles in a second
        // commit.
        editor.commit();
        if (userProfile != null && userProfile.roles != null) {
            List<NamedOption> oldRoles = getUserRoles();
            List<NamedOption> newRoles = new ArrayList<>();
            // Example: stored roles A (active) and B, with profile roles [A, C], give [A (active),
            // C]; B is dropped and C starts as a new NamedOption. Order follows the profile.
            for (String roleName : userProfile.roles) {
                NamedOption role = new NamedOption(roleName);
                if (oldRoles.contains(role))
                    newRoles.add(oldRoles.get(oldRoles.indexOf(role)));
                else
                    newRoles.add(role);
            }
            saveUserRoles(newRoles);
        }
    }

    public void setProfileCompleted(boolean value) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isProfileCompleted", value);
        editor.commit();
    }

    /**
     * Entries with null or empty text are ignored. The last entry is the one with the smallest
     * timeStamp, because getRecentSearches sorts newest first. At 10 entries the oldest is removed
     * before the duplicate check, so a repeated item leaves nine.
     */
    public void addRecentSearch(FeedItem searchItem) {
        // Blank searches return before storage is read, so the stored list is left untouched.
        if (searchItem == null || searchItem.text == null || searchItem.text.isEmpty())
            return;
        List<FeedItem> recentSearches = getRecentSearches();
        if (recentSearches == null)
            recentSearches = new ArrayList<>();
        if (recentSearches.size() >= 10)
            recentSearches.remove(recentSearches.size() - 1);
        if (!recentSearches.contains(searchItem))
            recentSearches.add(searchItem);
        putString("recent_searches", new Gson().toJson(recentSearches));
    }

    public void saveRefreshToken(String token) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("refreshToken", token);
        editor.commit();
    }

    public void resetReadStatus() {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        // Both feed kinds get a timestamp of 0 and a read flag of false, in one commit.
        editor.putLong("movie", 0);
        editor.putBoolean("movieREAD_STATUS", false);
        editor.putLong("event", 0);
        editor.putBoolean("eventREAD_STATUS", false);
        editor.commit();
    }

    public void putString(String key, String value) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void clearRemainingFeedCount() {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        // A null value removes the key.
        editor.putString("remaining_feed_count", null);
        editor.commit();
    }

    public void setTooltipForTabsReordering(boolean value) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("toolTipForTabsReordering", value);
        editor.commit();
    }

    public void clearRecentSearches() {
        // Removes the key, so getRecentSearches then returns null rather than an empty list.
        putString("recent_searches", null);
    }

    public void setWaitingForSms(boolean value) {
        putBoolean("isWaitingForSMS", value);
    }

    public void clearAll() {
        // Non-null only when AppMode is "Local" (in any case) and a localBaseUrl is stored; with
        // the default "Prod" nothing is kept.
        String localBaseUrl = getAppMode().equalsIgnoreCase("Local") ? getStringValue("localBaseUrl") : null;
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        // At commit the editor applies clear() before its puts, so the two values put below
        // survive.
        editor.clear();
        // The setting that points the app at this machine outlives a sign-out.
        if (localBaseUrl != null) {
            editor.putString("AppMode", "Local");
            editor.putString("localBaseUrl", localBaseUrl);
        }
        editor.commit();
    }

    public void saveEmailVerification(UserProfile userProfile) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isEmailVerified", userProfile.emailVerified);
        editor.putString("email", userProfile.email);
        editor.commit();
    }

    public String getOAuthToken() {
        return preferences.getString("oAuthToken", null);
    }

    public void setRoleEnabled(NamedOption role, boolean enabled) {
        List<NamedOption> userRoles = getUserRoles();
        // A role not already stored is ignored; nothing is added.
        if (userRoles.contains(role)) {
            userRoles.get(userRoles.indexOf(role)).active = enabled;
            saveUserRoles(userRoles);
        }
    }

    public String getEnabledRoleNames() {
        StringBuilder enabledRoleNames = new StringBuilder();
        // Example: A active, B inactive and C active give "A,C"; with none active the result is
        // "". Commas go only between names.
        for (NamedOption role : getUserRoles()) {
            if (role.active) {
                enabledRoleNames
                        .append(enabledRoleNames.toString().isEmpty() ? "" : ",")
                        .append(role.name);
            }
        }
        return enabledRoleNames.toString();
    }

    public String getAppMode() {
        // A missing key reads as "Prod", which clearAll treats as not local.
        return preferences.getString("AppMode", "Prod");
    }

    public String getAutoplaySetting(String string) {
        // The caller supplies the key; the value is "Always" when unset.
        return preferences.getString(string, "Always");
    }

    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public long getLastUpdatedTime() {
        return preferences.getLong("lastUpdatedTime", 0);
    }

    public float getFloatValue(String key) {
        return preferences.getFloat(key, 0f);
    }

    public List<String> getPreferredCategories() {
        UserProfile user = getProfile();
        List<String> categories = new ArrayList<>();
        // The profile's own category order wins when it is present and non-empty; otherwise the
        // separately stored home screen order is used.
        if (user.appSettings != null && user.appSettings.getHomeScreenSectionsOrder() != null
                && user.appSettings.getHomeScreenSectionsOrder().getCategories() != null && user.appSettings.getHomeScreenSectionsOrder().getCategories().getMovies().size() > 0) {
            categories.addAll(user.appSettings.getHomeScreenSectionsOrder().getCategories().getMovies());
        } else {
            categories.addAll(getHomeScreenCategories());
        }
        return categories;
    }

    public int getIntValue(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLastReminderTime() {
        return preferences.getLong("lastReminderForInAppNotificationSettings", 0);
    }

    public long getLongValue(String key) {
        return preferences.getLong(key, 0);
    }

    public int getAndIncrementDeviceInfoSchedule() {
        int value = getIntValue("deviceInfoServiceSchedule");
        // Trace: stored 7 returns 7 and stores 8; stored 8 returns 8 and stores 0, so successive
        // calls return 0 through 8 and repeat every nine calls.
        putInt("deviceInfoServiceSchedule", value <= 7 ? value + 1 : 0);
        return value;
    }

    public List<String> getHomeScreenCategories() {
        List<String> homeScreenCategoriesList = new ArrayList<>();
        // Gives an empty list when the key is missing or empty.
        String json = preferences.getString("PREF_HOME_SCREEN_CATEGORIES_ORDER", "");
        if (!TextUtils.isEmpty(json))
            homeScreenCategoriesList.addAll(new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType()));
        return homeScreenCategoriesList;
    }

    public UserProfile getProfile() {
        String string = preferences.getString("Profile", "");
        // With nothing stored an empty UserProfile comes back, so callers read its fields without
        // a null check on the profile.
        if (!TextUtils.isEmpty(string))
            return new Gson().fromJson(string, UserProfile.class);
        return new UserProfile();
    }

    public String getRefreshToken() {
        return preferences.getString("refreshToken", null);
    }

    public List<FeedItem> getRecentSearches() {
        // With the key missing, getStringValue gives null and Gson returns null for null input, so
        // callers must handle a null list.
        List<FeedItem> recentSearches = new Gson()
                .fromJson(getStringValue("recent_searches"), new TypeToken<List<FeedItem>>() {
                }.getType());
        if (recentSearches != null)
            Collections.sort(recentSearches, (o1, o2) -> o1.timeStamp > o2.timeStamp ? -1 : 1);
        return recentSearches;
    }

    public String getStringValue(String key) {
        return preferences.getString(key, null);
    }

    public String getThemeSetting(String string) {
        // "Dark" when unset.
        return preferences.getString(string, "Dark");
    }

    public String getUserId() {
        return preferences.getString("userId", null);
    }

    public List<NamedOption> getUserRoles()
    {
        String rolesJson = getStringValue("user_roles");
        // A missing key gives an empty, modifiable list, so saveProfile and setRoleEnabled can
        // call contains on it directly.
        if (rolesJson == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(rolesJson, new TypeToken<List<NamedOption>>() {
        }.getType());
    }
}
