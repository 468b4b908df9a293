/*
 * Builds a HomePage from a paged response whose "format.schema" string says where the list lives
 * and what element type it holds. Each recognised schema reads its own container, copies its
 * "nextPageRelUrl" (null when absent), and decodes its "content" array with the Gson from
 * ApiClient.createGson into the matching list setter. A response with no "format", or with an
 * unrecognised schema, yields an empty HomePage rather than null.
 */
package com.syvovan.android.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.syvovan.android.api.data.feed.HomePage;
import com.syvovan.android.api.data.model.ContentDetail;
import com.syvovan.android.api.data.model.Feed;
import com.syvovan.android.api.data.model.UserProfile;
import com.syvovan.android.network.ApiClient;

import java.lang.reflect.Type;
import java.util.List;

public class FormatDeserializer implements JsonDeserializer<HomePage> {
    @Override
    public HomePage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jobject = json.getAsJsonObject();
        HomePage page = new HomePage();
        // Without "format", the page is returned with none of its fields set.
        if(jobject.has("format")){
            JsonObject formatObject = jobject.getAsJsonObject("format");
            // Matching below ignores case, and the checks are separate ifs, but one schema string
            // can satisfy at most one of them.
            String schema = formatObject.get("schema").getAsString();
            if(schema.equalsIgnoreCase("movies")){
                // The data for this schema sits in a sibling object named "movies", not inside
                // "format".
                JsonObject moviesObject = jobject.get("movies").getAsJsonObject();
                if(moviesObject.has("nextPageRelUrl")){
                    page.setNextPageRelUrl(moviesObject.get("nextPageRelUrl").getAsString());
                }else{
                    page.setNextPageRelUrl(null);
                }
                if(moviesObject.has("content")) {

                    // Uses the Gson built by ApiClient rather than a plain one, so whatever
                    // configuration that factory applies also reaches the list elements.
                    List<ContentDetail> al =
                            ApiClient.createGson().fromJson(moviesObject.get("content"), new TypeToken<List<ContentDetail>>() {}.getType());
                    page.setMovieList(al);
                }
            }

            if(schema.equalsIgnoreCase("users")){
                // Reads the sibling "users" object, and its items become UserProfile entries in
                // the artist list.
                JsonObject moviesObject = jobject.get("users").getAsJsonObject();
                if(moviesObject.has("nextPageRelUrl")){
                    page.setNextPageRelUrl(moviesObject.get("nextPageRelUrl").getAsString());
                }else{
                    page.setNextPageRelUrl(null);
                }

                if(moviesObject.has("content")) {
                    List<UserProfile> al =
                            ApiClient.createGson().fromJson(moviesObject.get("content"), new TypeToken<List<UserProfile>>() {}.getType());
                    page.setArtistList(al);
                }
            }

            // This schema nests differently: the users page sits inside the first element of a
            // top-level "content" array, and any later elements are ignored.
            if(schema.equalsIgnoreCase("contentUsers")){
                JsonArray arrayContent = jobject.get("content").getAsJsonArray();
                // An empty "content" array makes get(0) throw, so this schema needs at least one
                // element.
                JsonObject objectContent = arrayContent.get(0).getAsJsonObject();
                if(objectContent.has("users")){
                    JsonObject userObject = objectContent.get("users").getAsJsonObject();
                    if(userObject.has("nextPageRelUrl")){
                        page.setNextPageRelUrl(userObject.get("nextPageRelUrl").getAsString());
                    }else{
                        page.setNextPageRelUrl(null);
                    }
                    // Here "content" is not checked with has() first; if it is missing, fromJson
                    // receives null and the artist list is set to null.
                    List<UserProfile> userList =
                            ApiClient.createGson().fromJson(userObject.get("content"), new TypeToken<List<UserProfile>>() {}.getType());
                    page.setArtistList(userList);
                }
            }

            if(schema.equalsIgnoreCase("feeds")){
                // Feed items from the sibling "feeds" object go into the trailers list.
                JsonObject moviesObject = jobject.get("feeds").getAsJsonObject();
                if(moviesObject.has("nextPageRelUrl")){
                    page.setNextPageRelUrl(moviesObject.get("nextPageRelUrl").getAsString());
                }else{
                    page.setNextPageRelUrl(null);
                }
                if(moviesObject.has("content")) {
                    List<Feed> al =
                            ApiClient.createGson().fromJson(moviesObject.get("content"), new TypeToken<List<Feed>>() {}.getType());
                    page.setTrailersList(al);
                }
            }
        }
        return page;
    }
}
