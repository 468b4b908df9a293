/*
 * Decodes a FilterSet with a default Gson, so adapters registered on the calling Gson are bypassed
 * for this object and everything inside it.
 */
package com.syvovan.android.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvovan.android.api.data.catalog.FilterSet;

import java.lang.reflect.Type;

public class ResourceDeserializer implements JsonDeserializer<FilterSet> {
    @Override
    public FilterSet deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsJsonObject throws IllegalStateException when the root is not a JSON object, so
        // arrays or primitives fail here instead of being bound.
        JsonObject jobject = json.getAsJsonObject();
        return  new Gson().fromJson(jobject, FilterSet.class);
    }
}
