package com.zalnonia.mypass.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit API over Gson. The base URL is the "mypass.api.url" system property, by
 * default the backend on this machine; the API is rebuilt when the property changes. Callbacks
 * run on the main thread, as the screens that receive them expect.
 */
public class RestClient {
    public static final String BASE_URL_PROPERTY = "mypass.api.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static API mApi;
    private static String mBaseUrl;

    public static synchronized API getAPI() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (mApi == null || !baseUrl.equals(mBaseUrl)) {
            mApi = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        private final Handler mHandler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            mHandler.post(command);
                        }
                    })
                    .build()
                    .create(API.class);
            mBaseUrl = baseUrl;
        }
        return mApi;
    }
}
