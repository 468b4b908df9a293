/*
 * The member name is fixed at construction, and the nested value is decoded by a fresh default
 * Gson instead of the calling context.
 */
package com.syvovan.android.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Deserializes only the value stored under a single named field of the object.
 */
public class FieldDeserializer<T> implements JsonDeserializer<T> {

    private String fieldName;

    public FieldDeserializer(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jobject = json.getAsJsonObject();
        // get returns null when the member is absent, and fromJson then returns null for the whole
        // value.
        JsonElement field = jobject.get(fieldName);
        // typeOfT is the full target type, so the nested member must already have the shape of
        // that type.
        return  new Gson().fromJson(field,typeOfT);
    }
}
