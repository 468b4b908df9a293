/*
 * Turns a subscriptions JSON object into the list nested under one chosen subcategory of the
 * "Movies" category. The constructor fixes which subcategory name is wanted. deserialize walks the
 * top-level "subscriptions" array, then the "subcategory" array of the "Movies" entry, and hands
 * the first match's own "subcategory" value to a fresh Gson using the requested type.
 */
package com.syvovan.android.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvovan.android.api.data.filter.Subscription;

import java.lang.reflect.Type;
import java.util.List;

public class CategoryListDeserializer implements JsonDeserializer<List<Subscription>> {
    /**
     * Subcategory name, set once in the constructor and compared case-sensitively with each nested
     * "category" value.
     */
    private String category;

    public CategoryListDeserializer( String category) {
        this.category = category;
    }

    @Override
    public List<Subscription> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jobject = json.getAsJsonObject();
        JsonArray subscriptions = jobject.get("subscriptions").getAsJsonArray();
        for (JsonElement subscription : subscriptions) {
            JsonObject s = subscription.getAsJsonObject();
            if(s.get("category").getAsString().equals("Movies")){
                JsonArray subCategory = s.get("subcategory").getAsJsonArray();
                for(JsonElement el : subCategory){
                    JsonObject jo = el.getAsJsonObject();
                    if(jo.get("category").getAsString().equals(category)){
                        // Returns on the first match, so later entries with the same name are
                        // ignored; a default Gson does the binding, so adapters registered on the
                        // calling Gson do not apply to these items.
                        return new Gson().fromJson(jo.get("subcategory"),typeOfT);
                    }
                }
            }
        }
        // Reached when no "Movies" entry holds the named subcategory, including when
        // "subscriptions" is an empty array.
        return null;
    }
}
