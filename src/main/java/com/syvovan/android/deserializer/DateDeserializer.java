/*
 * Parses a JSON string in month/day/year form with a 24-hour clock into a Date, using the default
 * time zone.
 */
package com.syvovan.android.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Built per call because SimpleDateFormat keeps mutable parse state, so one shared
        // instance could not serve several threads at once.
        SimpleDateFormat simpleDate= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        try {
            return simpleDate.parse(json.getAsString());
        } catch (ParseException e) {
            // Text that does not match the pattern is logged here, and the method then yields null
            // instead of failing the whole parse.
            e.printStackTrace();
        }
        return null;
    }
}
