/*
 * A single test walks through the app's start under Robolectric: it opens the launcher screen,
 * clicks English, follows to the home grid and requires that grid to show at least one caption.
 * Each screen is drawn into a bitmap and written as a PNG. Native graphics mode makes draw()
 * produce real pixels. The qualifiers give a 360 by 640 dp screen at xhdpi (density 2), so each
 * picture is 720 by 1280 px.
 */
package com.tortedex.beqbe.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: runs it as a phone would, with Robolectric as its host and the server replacement on a loopback
 * port. It opens the launcher screen, picks English, lands on the home grid, saves a PNG of each screen under
 * target/screens/ and prints what it did. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ScreenTestSupport {

    @Test
    public void start() throws IOException {
        System.out.println("Server replacement on " + server.getBaseUrl());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity language = open(SelectLanguageActivity.class, launcher);
        save(language, "1-select-language");

        // click() serves, so the start of the next screen is already recorded when follow() reads
        // it.
        click(language, R.id.language_select_english);
        System.out.println("Picked English on " + language.getClass().getSimpleName());
        // Fails unless the last activity that the language screen started is MainCubesActivity.
        MainCubesActivity home = follow(language, MainCubesActivity.class);
        save(home, "2-home-grid");

        List<String> shown = new ArrayList<>();
        collectTexts(home.findViewById(R.id.categories), shown);
        System.out.println("The home grid shows: " + String.join(" | ", shown));
        // Empty TextViews were skipped, so a grid whose cubes have no captions fails here too.
        if (shown.isEmpty())
            throw new AssertionError("the home grid shows no cubes");
    }

    /**
     * Walks the tree depth first in child order, so the texts come out in layout order.
     */
    private static void collectTexts(View view, List<String> into) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            into.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), into);
    }

    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view has its size from setup(); a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the working directory of the test run.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saw " + activity.getClass().getSimpleName() + ", saved " + file.getPath());
    }
}
