package com.tortedex.beqbe.views;

import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CommentPostCallback implements Callback<Void> {
    final CubeActivityWebView.CubeJsInterface jsInterface;

    CommentPostCallback(CubeActivityWebView.CubeJsInterface cubeJsInterface) {
        this.jsInterface = cubeJsInterface;
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // A transport failure lands here and shows the error toast.
        Toast.makeText(this.jsInterface.activity, R.string.error_posting_comment, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        // Retrofit calls onResponse for any HTTP status; an error status shows the error toast and
        // adds nothing to the page.
        if (!response.isSuccessful()) {
            this.jsInterface.activity.runOnUiThread(() -> onFailure(call, null));
            return;
        }
        this.jsInterface.activity.webView.post(new AddMessageToListRunnable(this));
    }
}
