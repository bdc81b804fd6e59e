/*
 * Builds one Retrofit client for the TalleLinApi interface and keeps it in a static field, so
 * every caller of getApi shares it. A lenient Gson parses responses, and interface methods can
 * return RxJava 2 types through the call adapter.
 */
package com.tallelin.helpers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.tallelin.models.rest.TalleLinApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiHelper {
    private static final String BASE_URL = "https://api.slope-atlas.example/api/";
    private static final String LOCAL_BASE_URL = "http://192.168.0.107/api/";
    private static TalleLinApi talleLinApi = null;

    public ApiHelper () {
        init();
    }

    /**
     * Each call replaces any earlier client, and creating an ApiHelper calls this again.
     */
    private static void init() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The system property tallelin.server (e.g. "http://127.0.0.1:8080/") points the client
        // at another server, such as a local test server; without it the app keeps BASE_URL.
        String server = System.getProperty("tallelin.server");
        // Retrofit requires a base URL ending in '/', so the property value needs a trailing slash
        // before 'api/' is appended.
        talleLinApi = new Retrofit.Builder()
                .baseUrl(server == null ? BASE_URL : server + "api/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(TalleLinApi.class);
    }

    public static TalleLinApi getApi() {
        if (talleLinApi == null) {
            init();
        }
        return talleLinApi;
    }
}
