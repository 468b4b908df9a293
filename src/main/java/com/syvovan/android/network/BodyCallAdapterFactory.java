package com.syvovan.android.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.t;

/**
 * Service methods not claimed by an earlier factory get the response body back directly, so the
 * caller blocks while the call runs.
 */
public class BodyCallAdapterFactory extends retrofit2.e_2.a {

    public static retrofit2.e_2.a d() {
        return new BodyCallAdapterFactory();
    }

    @Override public retrofit2.e_2<?, ?> a(final Type type, Annotation[] annotations, t retrofit) {

        final String typeName = type.getClass().getName();
        if (typeName.equals("retrofit2.d")) {
                return null;
            }

        // Executes the call synchronously and hands back only the response body.
        return new retrofit2.e_2<Object, Object>() {
            @Override public Type a() {
                return type;
            }

            @Override public Object b(retrofit2.d_2<Object> call) {
                try {
                    return call.i().a();
                } catch (IOException e) {
                    // The IOException is rethrown unchecked with no message or cause, so callers
                    // must catch RuntimeException.
                    throw new RuntimeException();
                }
            }
        };
    }
}
