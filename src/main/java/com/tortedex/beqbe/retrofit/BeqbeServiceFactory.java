/*
 * Builds Retrofit service proxies for the app's own server from one static Gson and one static
 * OkHttp client. The first createService call finishes the client (logging, Accept-Language
 * header, cache-header rewrite, timeouts, optional disk cache), then rebuilds Retrofit with the
 * server address; every later call only creates a proxy from that instance, so the cache and
 * server chosen on the first call hold for the whole process.
 */
package com.tortedex.beqbe.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tortedex.beqbe.json.CategoriesAdapter;
import com.tortedex.beqbe.json.CategoryAdapter;
import com.tortedex.beqbe.json.CubeAdapter;
import com.tortedex.beqbe.json.CubesAdapter;
import com.tortedex.beqbe.json.CubesGridAdapter;
import com.tortedex.beqbe.json.LibraryRecordAdapter;
import com.tortedex.beqbe.json.LibraryRecordsAdapter;
import com.tortedex.beqbe.json.UserAdapter;
import com.tortedex.beqbe.model.Categories;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Cubes;
import com.tortedex.beqbe.model.CubesGrid;
import com.tortedex.beqbe.model.LibraryRecord;
import com.tortedex.beqbe.model.LibraryRecords;
import com.tortedex.beqbe.model.User;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BeqbeServiceFactory {
    /**
     * Each listed model type is decoded by its own adapter. Lenient parsing accepts JSON that
     * strict mode rejects, serializeNulls writes null fields into request bodies instead of
     * dropping them, and dates use a month-abbreviation, day, year and 24-hour time pattern.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Cube.class, new CubeAdapter())
            .registerTypeAdapter(Cubes.class, new CubesAdapter())
            .registerTypeAdapter(CubesGrid.class, new CubesGridAdapter())
            .registerTypeAdapter(User.class, new UserAdapter())
            .registerTypeAdapter(Categories.class, new CategoriesAdapter())
            .registerTypeAdapter(Category.class, new CategoryAdapter())
            .registerTypeAdapter(LibraryRecords.class, new LibraryRecordsAdapter())
            .registerTypeAdapter(LibraryRecord.class, new LibraryRecordAdapter())
            .setDateFormat("MMM dd, yyyy HH:mm:ss")
            .setLenient()
            .disableHtmlEscaping()
            .serializeNulls()
            .create();
    private static Retrofit.Builder retrofitBuilder =
            new Retrofit.Builder()
                    .baseUrl("https://www.server.example")
                    .addConverterFactory(GsonConverterFactory.create(gson));
    /**
     * Built with the default client and base URL; it is replaced on the first createService call,
     * so services need to come from that method.
     */
    private static Retrofit retrofit = retrofitBuilder.build();
    private static HttpLoggingInterceptor loggingInterceptor;
    static {
        loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    }
    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    private static final Interceptor cacheInterceptor = new CacheControlInterceptor();

    public static <S> S createService(Class<S> serviceClass, final okhttp3.Cache cache) {
        // The client is configured only once; later calls reuse the built Retrofit instance
        if (!clientBuilder.interceptors().contains(loggingInterceptor)) {
            // Application interceptors run in the order added, so the logger sees a request before
            // Accept-Language is set. Having loggingInterceptor in the list is what the guard
            // above checks, so a cache passed on any later call is ignored.
            clientBuilder.addInterceptor(loggingInterceptor);
            clientBuilder.addInterceptor(new AcceptLanguageInterceptor());
            // As a network interceptor its header rewrite happens below OkHttp's cache, so the
            // cache stores the rewritten Cache-Control.
            clientBuilder.addNetworkInterceptor(cacheInterceptor);
            clientBuilder.connectTimeout(1L, TimeUnit.MINUTES);
            clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(15L, TimeUnit.SECONDS);
            if (cache != null) {
                clientBuilder.cache(cache);
            }
            OkHttpClient httpClient = clientBuilder.build();
            // The system property beqbe.server points the services at another server
            retrofitBuilder.baseUrl(System.getProperty("beqbe.server", "https://www.server.example"));
            retrofitBuilder.client(httpClient);
            retrofit = retrofitBuilder.build();
        }
        return retrofit.create(serviceClass);
    }
}
