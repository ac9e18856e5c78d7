/*
 * Builds a single process-wide Retrofit client and hands out RetrofitApi proxies from it. The HTTP
 * client uses 240-second connect, read and write timeouts, and logs full request and response
 * bodies when developer mode is on. JSON passes through a Jackson mapper that reads fields
 * directly and skips unknown properties, which suits the public-field and getter-less payload
 * classes. getInstance must be called before getApi.
 */
package br.com.lanvevo.argumentarios.domain.service;

import br.lanvevo.utils.AndroidUtils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RetrofitClient {
    private static RetrofitClient mInstance;
    private Retrofit retrofit;

    private RetrofitClient(String baseUrl) {
        // Each of the three timeouts is 240 seconds, so a slow sync can wait up to four minutes
        // per phase before failing.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder().connectTimeout(240, TimeUnit.SECONDS).readTimeout(240, TimeUnit.SECONDS).writeTimeout(240, TimeUnit.SECONDS);

        if (AndroidUtils.isDevOn()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        OkHttpClient okHttpClient = builder.build();

        ObjectMapper mapper = new ObjectMapper();
        // Server fields with no matching Java field are skipped instead of failing the whole
        // reply.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // Lets Jackson read and write private fields directly, as the input classes have no
        // getters.
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .baseUrl(baseUrl + "/")
                .client(okHttpClient)
                .build();
    }

    /**
     * Only the first call's baseUrl is used; later calls get the existing client whatever URL they
     * pass. Synchronized so two threads cannot both build one.
     */
    public static synchronized RetrofitClient getInstance(String baseUrl) {
        if (mInstance == null) {
            mInstance = new RetrofitClient(baseUrl);
        }
        return mInstance;
    }

    RetrofitApi getApi() {
        // Creates a new proxy on each call.
        return retrofit.create(RetrofitApi.class);
    }
}
