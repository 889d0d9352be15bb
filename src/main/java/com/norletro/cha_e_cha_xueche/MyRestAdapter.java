/*
 * Builds one Retrofit service for the upload API when the class loads, and hands it out
 * statically. It uses an OkHttp client with 60-second connect and read timeouts, and an endpoint
 * that can be overridden by a system property.
 */
package com.norletro.cha_e_cha_xueche;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class MyRestAdapter {
    /**
     * Created eagerly, so getService always returns the service built in the constructor.
     */
    private static MyRestAdapter ourInstance = new MyRestAdapter();
    private MyApiService mService = null;

    public static MyRestAdapter getInstance() {
        return ourInstance;
    }

    public static MyApiService getService() {
        return ourInstance.mService;
    }

    private MyRestAdapter() {
        final OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        // The "upload.endpoint" system property, when set, replaces the built-in default base URL.
        RestAdapter retrofit = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("upload.endpoint", "http://www.upload-server.example:7788/v2"))
                .setClient(new OkClient(okHttpClient))
                .build();
        this.mService = retrofit.create(MyApiService.class);
    }
}
