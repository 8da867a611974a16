/*
 * Language picker: tapping Spanish or English stores "es" or "en" in the static
 * IngredientKind.contentLanguage. It then deletes two cached JSON files, opens MainCubesActivity
 * and closes this screen.
 */
package com.tortedex.beqbe.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.utils.IngredientKind;

import java.io.File;

public class SelectLanguageActivity extends AppCompatActivity {

    /**
     * Removes grid_cache.json and categories.json from internal storage. delete's false return is
     * ignored, so a file that is already absent is simply skipped.
     */
    private void clearCachedFiles() {
        File file = new File(getFilesDir(), "grid_cache.json");
        file.delete();
        file = new File(getFilesDir(), "categories.json");
        file.delete();
    }

    /**
     * The click handlers set the language before calling this, so the cache is cleared and
     * MainCubesActivity starts after the value changes.
     */
    private void openMainCubes() {
        Intent i = new Intent(this, MainCubesActivity.class);
        clearCachedFiles();
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_content_language);
        View spanishLabel = findViewById(R.id.language_select_spanish);
        View englishLabel = findViewById(R.id.language_select_english);
        spanishLabel.setOnClickListener(v -> {
            IngredientKind.contentLanguage = "es";
            openMainCubes();
        });

        englishLabel.setOnClickListener(v -> {
            IngredientKind.contentLanguage = "en";
            openMainCubes();
        });
    }
}
