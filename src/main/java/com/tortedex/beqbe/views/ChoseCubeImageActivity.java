/*
 * Runs two steps in order: onCreate launches the system content picker once, and onActivityResult
 * copies the chosen content to a temporary cache file, lets AppUtils.prepareImageFile make the
 * working image, and puts the crop fragment into the container. The crop fragment reports back
 * through onImageCropped, which sets the result and closes the activity.
 */
package com.tortedex.beqbe.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Chooses a picture for a cube's cover or a profile: the system picker first, then the crop
 * screen. The result is RESULT_OK with the cropped picture's path in "image_path", or
 * RESULT_CANCELED.
 */
public class ChoseCubeImageActivity extends AppCompatActivity implements ChoseCubeImageActivityFragment.OnImageCroppedListener {

    /**
     * Request code for the picker; onActivityResult ignores results that carry any other code.
     */
    private static final int PICK_IMAGE_REQUEST = 10014;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_cube_image);
        // After a recreation the crop screen, or the picker, is already there.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        }
    }

    /**
     * The picked picture is copied into the app's files, upright and at most the app's image size,
     * and opened in the crop screen. Nothing picked, or nothing readable, ends here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST) {
            return;
        }
        File image = null;
        // A cancelled picker, or one that returns no Intent or no Uri, leaves image null, so the
        // activity finishes with its default RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            image = copyToFiles(data.getData());
        }
        if (image == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ChoseCubeImageActivityFragment.newInstance(image.getPath()))
                .commit();
    }

    private File copyToFiles(Uri uri) {
        // A random UUID name keeps each pick from overwriting an earlier copy in the cache
        // directory.
        File copy = new File(getCacheDir(), UUID.randomUUID().toString());
        try {
            AppUtils.copyStreamToFile(getContentResolver().openInputStream(uri), copy);
        } catch (IOException e) {
            e.printStackTrace();
            // A Uri that cannot be opened or read gives null, and the activity then finishes
            // without a picture.
            return null;
        }
        File image = AppUtils.prepareImageFile(copy, this);
        // Only the temporary copy is removed; the file prepareImageFile returned, which may be
        // null, is what the crop screen opens.
        copy.delete();
        return image;
    }

    @Override
    public void onImageCropped(String path) {
        setResult(RESULT_OK, new Intent().putExtra("image_path", path));
        finish();
    }
}
