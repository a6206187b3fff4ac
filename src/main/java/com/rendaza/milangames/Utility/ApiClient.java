package com.rendaza.milangames.Utility;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Built on each call, so it follows the current AppConstent.baseUrl. Answers are handed to the
     * main thread, where the screens update their views.
     */
    public static APPApi getClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstent.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(APPApi.class);
    }
}
