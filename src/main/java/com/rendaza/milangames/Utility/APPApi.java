package com.rendaza.milangames.Utility;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The game server's calls. Each posts a JSON body to the path of the same name under
 * AppConstent.baseUrl and answers with a JSON object.
 */
public interface APPApi {

    @POST("apiuserlogin")
    Call<JsonObject> apiuserlogin(@Body JsonObject jsonObject);

    @POST("apigetcontactdetails")
    Call<JsonObject> apigetcontactdetails(@Body JsonObject jsonObject);

    @POST("getOtp")
    Call<JsonObject> getOtp(@Body JsonObject jsonObject);

    @POST("apigetdashboarddata")
    Call<JsonObject> apigetdashboarddata(@Body JsonObject jsonObject);

    @POST("apigetsliderimages")
    Call<JsonObject> apigetsliderimages(@Body JsonObject jsonObject);

    @POST("apigetprofile")
    Call<JsonObject> apigetprofile(@Body JsonObject jsonObject);

    @POST("apiaddmoneyviaupi")
    Call<JsonObject> apiaddmoneyviaupi(@Body JsonObject jsonObject);

    @POST("apiadminbankdetails")
    Call<JsonObject> apiadminbankdetails(@Body JsonObject jsonObject);

    @POST("apilastfundrequestdetail")
    Call<JsonObject> apilastfundrequestdetail(@Body JsonObject jsonObject);
}
