package com.jalsavan.gpsareameasure.datalayers.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The server address comes from the system property
 * "gpsareameasure.server" (a base URL ending in "/"), read at each call; by default it is this
 * machine.
 */
public class RetrofitProvider {
    private static final String SERVER_PROPERTY = "gpsareameasure.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8089/";

    public static <T> T createAdService(Class<T> service) {
        return create(service);
    }

    public static <T> T createConsentService(Class<T> service) {
        return create(service);
    }

    private static <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
