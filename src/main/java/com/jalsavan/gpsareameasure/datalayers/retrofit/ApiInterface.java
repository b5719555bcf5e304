package com.jalsavan.gpsareameasure.datalayers.retrofit;

import com.common.module.model.AdDataResponse;
import com.common.module.model.Consent;
import com.common.module.model.ConsentResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The ad-data and consent server's calls. Paths are relative to the base URL set in
 * RetrofitProvider.
 */
public interface ApiInterface {

    @GET("ads/{appKey}")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Path("appKey") String appKey);

    @GET("consent")
    Call<Consent> getConsent(@QueryMap HashMap<String, Object> params);

    @POST("consent/selection")
    Call<ConsentResponse> postSelection(@Body HashMap<String, Object> params);
}
