/*
 * Network interceptor that lets OkHttp's cache keep responses the server marks as uncacheable. A
 * response passes through unchanged unless its Cache-Control header is missing or forbids reuse.
 */
package com.tortedex.beqbe.retrofit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class CacheControlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        String cacheControl = originalResponse.header("Cache-Control");
        // Responses that forbid or lack caching are cached privately for a short time
        if (cacheControl == null
                || cacheControl.contains("no-store")
                || cacheControl.contains("no-cache")
                || cacheControl.contains("must-revalidate")
                || cacheControl.contains("max-age=0")) {
            // For example, no-cache becomes private, max-age=10, so a repeat request within ten
            // seconds can be answered from the cache.
            Response.Builder builder = originalResponse.newBuilder();
            builder.header("Cache-Control", "private, max-age=10");
            return builder.build();
        } else {
            return originalResponse;
        }
    }
}
