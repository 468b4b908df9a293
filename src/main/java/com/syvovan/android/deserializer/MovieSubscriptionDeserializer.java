/*
 * Decodes a UserProfile with plain Gson binding, then overwrites its subscriptions with the list
 * found under the "Movie" subcategory of the "Movies" category. The profile is bound first, so the
 * other fields come from the default mapping and this code replaces only the subscriptions field.
 */
package com.syvovan.android.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.syvovan.android.api.data.filter.Subscription;
import com.syvovan.android.api.data.model.UserProfile;

import java.lang.reflect.Type;
import java.util.List;

public class MovieSubscriptionDeserializer implements JsonDeserializer<UserProfile> {
    @Override
    public UserProfile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jobject = json.getAsJsonObject();
        // A default Gson has no custom adapters, so this binding cannot re-enter this
        // deserializer.
        UserProfile userProfile = new Gson().fromJson(jobject, UserProfile.class);
        // Pull the "Movie" subscriptions out of the nested "Movies" category
        if(jobject.has("subscriptions")){
            JsonArray subscriptions = jobject.get("subscriptions").getAsJsonArray();
            for (JsonElement subscription : subscriptions) {
                JsonObject s = subscription.getAsJsonObject();
                // Names are compared case-sensitively: "Movies" at the outer level and "Movie" at
                // the inner level.
                if(s.get("category").getAsString().equals("Movies")){
                    JsonArray subCategory = s.get("subcategory").getAsJsonArray();
                    for(JsonElement el : subCategory){
                        JsonObject jo = el.getAsJsonObject();
                        if(jo.get("category").getAsString().equals("Movie")){
                            List<Subscription> al =
                                    new Gson().fromJson(jo.get("subcategory"),
                                            new TypeToken<List<Subscription>>() {}.getType());
                            // The loop has no break, so if several "Movie" entries exist the last
                            // one wins; if none exists, whatever the first binding produced stays.
                            userProfile.subscriptions = al;
                        }
                    }
                }
            }
        }
        return userProfile;
    }
}
