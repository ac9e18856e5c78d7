/*
 * Declares the Retrofit endpoints: two forms of GET sync, one with only the zip flag and one that
 * also sends the last update timestamps, and a POST that sends a notification filter as the body.
 * Each endpoint returns a call that yields a JSONResponse.
 */
package br.com.lanvevo.argumentarios.domain.service;

import br.com.lanvevo.argumentarios.push.domain.FilterVO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetrofitApi {

    @GET("sync")
    Call<JSONResponse> getUpdate(@Query("zip") int zip);

    /**
     * data and data_amazon are sent as extra query parameters beside zip.
     */
    @GET("sync")
    Call<JSONResponse> getUpdate(@Query("zip") int zip, @Query("data") String data, @Query("data_amazon") String dataAmazon);

    @POST("notification/filter")
    Call<JSONResponse> getNotifications(@Body FilterVO filter);
}
