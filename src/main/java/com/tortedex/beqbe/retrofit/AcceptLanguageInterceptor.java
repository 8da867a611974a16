package com.tortedex.beqbe.retrofit;

import com.tortedex.beqbe.utils.IngredientKind;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the content language chosen at start, else Locale.getDefault(), on every request, so a
 * change applies from the next call. Only the language code is sent, e.g. "fr" for fr_FR.
 */
public class AcceptLanguageInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Sends the content language, or the device language, as the Accept-Language header
        builder.header("Accept-Language", IngredientKind.contentLanguage != null
                ? IngredientKind.contentLanguage : Locale.getDefault().getLanguage());
        request = builder.build();
        return chain.proceed(request);
    }
}
