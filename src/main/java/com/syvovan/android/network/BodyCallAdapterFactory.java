/*
 * Gives Retrofit an adapter for service return types other than retrofit2.Call, making each call
 * block on the calling thread and yield its decoded body.
 */
package com.syvovan.android.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class BodyCallAdapterFactory extends CallAdapter.Factory {

    /**
     * Returns a new factory on each call; ApiClient registers one after the RxJava factory.
     */
    public static CallAdapter.Factory d() {
        return new BodyCallAdapterFactory();
    }

    @Override public CallAdapter<?, ?> get(final Type type, Annotation[] annotations, Retrofit retrofit) {

        final String typeName = getRawType(type).getName();
        // Declining Call leaves that type to Retrofit's built-in adapter.
        if (typeName.equals("retrofit2.Call")) {
                return null;
            }

        // Executes the call synchronously and hands back only the response body.
        return new CallAdapter<Object, Object>() {
            @Override public Type responseType() {
                return type;
            }

            @Override public Object adapt(Call<Object> call) {
                try {
                    // body() is null for non-2xx replies, so HTTP errors come back as null, while
                    // an IOException becomes an unchecked RuntimeException.
                    return call.execute().body();
                } catch (IOException e) {
                    throw new RuntimeException();
                }
            }
        };
    }
}
