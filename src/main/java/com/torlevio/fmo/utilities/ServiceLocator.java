/*
 * Lazily builds one Retrofit instance on the first request and returns it to every later caller.
 * Because it is built once, the context passed on later calls is ignored, and a changed main_url
 * string takes effect only in a new process.
 */
package com.torlevio.fmo.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.torlevio.fmo.R;

import config.AppConstants;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.Executor;

/**
 * Holds the one Retrofit client for the backend (main_url + MainService/).
 */
public class ServiceLocator {

    private static Retrofit retrofit;

    /**
     * Plain String bodies go through the scalars converter; everything else through Gson, which
     * reads only @Expose fields but writes request bodies whole. Callbacks run on the main thread.
     */
    public static synchronized Retrofit getClient(Context context) {
        // Being synchronized on the class keeps two threads from each building a client.
        if (retrofit == null) {
            Gson gson = new GsonBuilder()
                    .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            return f.getAnnotation(Expose.class) == null;
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    })
                    .create();
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.main_url) + AppConstants.mainServicePath)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Every callback is posted onto the main looper, so onResponse and
                            // onFailure can touch views.
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
