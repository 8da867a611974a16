package com.tortedex.beqbe.views;

import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CommentPostCallback implements Callback<Void> {
    final CubeActivityWebView.CubeJsInterface outer;

    CommentPostCallback(CubeActivityWebView.CubeJsInterface cubeJsInterface) {
        this.outer = cubeJsInterface;
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // A transport failure lands here and shows the error toast.
        Toast.makeText(this.outer.activity, R.string.error_posting_comment, 0).show();
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        // Retrofit calls onResponse for any HTTP status; an error status shows the error toast and
        // adds nothing to the page.
        if (!response.isSuccessful()) {
            this.outer.activity.runOnUiThread(() -> onFailure(call, null));
            return;
        }
        this.outer.activity.webView.post(new AddMessageToListRunnable(this));
    }
}
