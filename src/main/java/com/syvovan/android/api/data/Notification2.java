/*
 * Represents a push notification, marked deprecated, either parsed by Gson from JSON or built from
 * a flat string map of message data, with hashtags decoded from an embedded JSON string into
 * ApiOption objects.
 */
package com.syvovan.android.api.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.syvovan.android.api.data.model.ApiOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class Notification2 {
    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    @SerializedName("user")
    public String userName;

    @SerializedName("profilePicture")
    public String profilePicture;

    @SerializedName("hasTags")
    public List<ApiOption> tags;

    @SerializedName("relUrl")
    public String url;

    @SerializedName("pyTinyId")
    public String tinyId;

    @SerializedName("categoryName")
    public String category;

    @SerializedName("channelId")
    public String channelId;

    @SerializedName("groupId")
    public String groupId;

    @SerializedName("deliveredAt")
    public long deliveredAt;

    public Notification2() {
    }

    /**
     * Copies values by key; the map uses name and pic where the JSON form uses user and
     * profilePicture, and category and deliveredAt stay unset.
     */
    public Notification2(Map<String, String> data) {
        tags = new ArrayList<>();
        tinyId = data.get("pyTinyId");
        title = data.get("title");
        message = data.get("message");
        userName = data.get("name");
        profilePicture = data.get("pic");
        url = data.get("relUrl");
        channelId = data.get("channelId");
        groupId = data.get("groupId");
        // Tags arrive as a JSON array string
        String strTags = data.get("hashTags");
        Gson gson = new Gson();
        // Gson returns null for a missing or empty hashTags string, so tags then stays an empty
        // list rather than null.
        List<ApiOption> parsedTags = gson.fromJson(strTags, new TypeToken<List<ApiOption>>() {
        }.getType());
        if (parsedTags != null) {
            tags.addAll(parsedTags);
        }
    }

    /**
     * Leaves tags null, unlike the map constructor.
     */
    public Notification2(String tinyId, String title, String message) {
        this.tinyId = tinyId;
        this.title = title;
        this.message = message;
    }
}
