/*
 * Hosts one editor fragment for an ingredient and turns the fragment's callbacks into the activity
 * result. onCreate reads the serialized ingredient, or a picked video URI, from the launch extras
 * and adds the audio, photo, text or video fragment that matches the ingredient type. Each
 * callback writes its values into the launching intent, sets the result and finishes, so the
 * caller gets back its own extras plus the edited ones. For a video it also builds a preview image
 * and stores it as a JPEG in the app's files directory.
 */
package com.tortedex.beqbe.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.CubeViewIng;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.io.IOException;

public class EditIngredientActivity extends AppCompatActivity implements EditIngredientFotoFragment.OnIngredientFotoEditedListener,
        EditIngredientVideoFragment.OnVideoSelectedListener, EditIngredientTextFragment.OnIngredientTextEditedListener, EditIngredientAudioFragment.IngredientFileListener {

    @Override
    public void onError() {
        // The result reuses the launching intent, so its original extras, such as "ingredient", go
        // back to the caller next to "del_ing".
        Intent intent = getIntent();
        intent.putExtra("del_ing", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLoading() {
        // onLoading and onSuccess both end with RESULT_CANCELED and no data, so the caller cannot
        // tell them apart.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onSuccess() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onIngredientFotoSaved(String title, String fotoPath) {
        Intent intent = getIntent();
        // An empty title is not written, so any "title" extra from the launch intent stays in the
        // result unchanged.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        intent.putExtra("filePath", fotoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onIngredientTextSaved(String title, String text) {
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("content", text);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onVideoSelected(String title, String videoPath) {
        //Procedemos a obtener el frame del video para la preview
        MyIntentService.start(this);
        // MINI_KIND asks the platform for a reduced-size frame; this can return null, which the
        // retriever fallback below handles.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        intent.putExtra("videoPath", videoPath);
        if (thumb == null) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(videoPath);
                // The time is in microseconds, so 1000000 asks for the sync frame closest to the
                // one-second mark.
                thumb = mediaMetadataRetriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                // Release runs even when setDataSource throws, and any exception from release is
                // ignored, so a missing thumbnail never stops the result.
                try { mediaMetadataRetriever.release(); } catch (IOException ignored) { }
            }
        }
        if (thumb != null) {
            // The current time in milliseconds names the file, so each saved preview gets its own
            // path in the files directory.
            File bmFile = AppUtils.saveBitmapToFile(thumb,  this.getFilesDir().getPath() + File.separator + System.currentTimeMillis() + ".jpg");
            intent.putExtra("filePath", bmFile.getPath());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void returnFileIngredient(String title, String filePath) {
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        intent.putExtra("filePath", filePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ingredient);
        CubeViewIng cubeViewIng = new CubeViewIng();
        // These defaults apply when the launch intent carries no extras.
        boolean videoTooLong = false;
        Uri selectedVideo = null;
        String ingredientTitle = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cubeViewIng = (CubeViewIng) extras.getSerializable("ingredient");
            selectedVideo = extras.getParcelable("video_uri");
            videoTooLong = extras.getBoolean("video_is_too_long", false);
            ingredientTitle = extras.getString("title", "");
        }
        // With neither an ingredient nor a video there is nothing to edit, so the activity closes
        // without setting a result.
        if (cubeViewIng == null && selectedVideo == null) {
            finish();
            return;
        } else if (selectedVideo != null && cubeViewIng == null) {
            cubeViewIng = new CubeViewIng();
            cubeViewIng.type = 2;
            cubeViewIng.title = ingredientTitle;
        }
        // On recreation the fragment manager restores the fragment it already holds, so one is
        // added only on first creation; an unlisted type adds no fragment.
        if (savedInstanceState == null) {
            // Ingredient types: 1 foto, 2 video, 3 audio, 4 text
            switch (cubeViewIng.type) {
                case 3:
                    EditIngredientAudioFragment audioFragment = EditIngredientAudioFragment.newInstance(cubeViewIng.filePath, cubeViewIng.title);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, audioFragment).commit();
                    break;
                case 1:
                    EditIngredientFotoFragment fotoFragment = EditIngredientFotoFragment.newInstance(cubeViewIng.filePath, cubeViewIng.title);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, fotoFragment).commit();
                    break;
                case 4:
                    EditIngredientTextFragment textFragment = EditIngredientTextFragment.newInstance(cubeViewIng.title, cubeViewIng.content);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, textFragment).commit();
                    break;
                case 2:
                    EditIngredientVideoFragment videoFragment;
                    // A freshly picked URI wins over the path stored in the ingredient; with
                    // neither, the activity closes.
                    if (selectedVideo != null) {
                        videoFragment = EditIngredientVideoFragment.newInstance(selectedVideo, cubeViewIng.title, videoTooLong);
                    } else if (cubeViewIng.videoPath != null) {
                        videoFragment = EditIngredientVideoFragment.newInstance(cubeViewIng.videoPath, cubeViewIng.title, videoTooLong);
                    } else {
                        finish();
                        return;
                    }
                    getSupportFragmentManager().beginTransaction().add(R.id.container, videoFragment).commit();
                    break;
            }
        }
        ButterKnife.bind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The space key is consumed in every case, but only an audio editor in the container
        // reacts by toggling playback.
        if(keyCode == KeyEvent.KEYCODE_SPACE) {
            //Efecto al presionar la barra espaciadora
            Fragment mFragmentAtFrameOne = getSupportFragmentManager().findFragmentById(R.id.container);
            if (mFragmentAtFrameOne instanceof EditIngredientAudioFragment) {
                ((EditIngredientAudioFragment) mFragmentAtFrameOne).togglePlayback();
            }
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs any fragment transactions still queued, such as the one committed in onCreate,
        // before the activity is paused.
        getSupportFragmentManager().executePendingTransactions();
    }
}
