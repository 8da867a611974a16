/*
 * Opens a web image tapped in the cube web view in another app. When the finger lifts, it asks the
 * WebView what was hit. Only image hits whose URL starts with http get an ACTION_VIEW intent with
 * an image MIME type.
 */
package com.tortedex.beqbe.views;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

class WebImageTouchListener implements View.OnTouchListener {
    final CubeActivityWebView activity;

    WebImageTouchListener(CubeActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        WebView webView = (WebView) v;
        WebView.HitTestResult hr = webView.getHitTestResult();
        if (WebView.HitTestResult.IMAGE_TYPE != hr.getType()) {
            return false;
        }
        String imageUrl = hr.getExtra();
        // The prefix check accepts both http and https URLs and skips null or other schemes.
        if (imageUrl != null && imageUrl.startsWith("http")) {
            // Abrir la imagen
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(imageUrl), "image/*");
                // Lanzar el intent
                activity.startActivity(i);
            } catch (Exception e) {
                // A failure to start the viewer, such as having no app that can show images, is
                // only logged.
                Log.e("StartActivityError", e.getLocalizedMessage());
            }
        }
        // Every path returns false, so the WebView still handles each touch itself, including the
        // lift that opened the image.
        return false;
    }
}
