/*
 * Creates Retrofit service proxies for the Filestack API, using Gson's default settings. The first
 * createService call adds BASIC logging to a shared static client and rebuilds Retrofit with it;
 * later calls reuse that instance.
 */
package com.tortedex.beqbe.retrofit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FilestackServiceFactory {
    private static Retrofit.Builder retrofitBuilder =
            new Retrofit.Builder()
                    .baseUrl("https://www.filestackapi.com/api/")
                    .addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofit = retrofitBuilder.build();
    private static HttpLoggingInterceptor loggingInterceptor;
    static {
        loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    }
    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    public static <S> S createService(Class<S> serviceClass) {
        // The logging interceptor's presence marks the client as configured; no timeouts are set,
        // so OkHttp's defaults apply.
        if (!clientBuilder.interceptors().contains(loggingInterceptor)) {
            clientBuilder.addInterceptor(loggingInterceptor);
            OkHttpClient httpClient = clientBuilder.build();
            retrofitBuilder.client(httpClient);
            retrofit = retrofitBuilder.build();
        }
        return retrofit.create(serviceClass);
    }
}
