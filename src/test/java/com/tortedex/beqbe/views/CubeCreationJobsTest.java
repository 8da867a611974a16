/*
 * Builds cubes in the editor by capturing a photo, writing text ingredients, setting a title, tags
 * and a cover, then publishing them; each test checks the result against what the server
 * replacement returns. Publishing goes from the ingredient list through the options fragment to a
 * preview in CubeActivityWebView, and the saved cube is then read back through
 * MyIntentService.getCube and only(). The cover path runs through ChoseCubeImageActivity, whose
 * result intent is handed back to the editor by hand. openEditor must run first: it signs up and
 * grants the camera permission the editor needs.
 */
package com.tortedex.beqbe.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Creating a cube: its ingredients from the camera and the text screen, its options, its cover, and publishing it. */
@RunWith(RobolectricTestRunner.class)
public class CubeCreationJobsTest extends ScreenTestSupport {
    /**
     * Prefix of the service action names; the suffix picks out one reply.
     */
    private static final String A = "com.tortedex.beqbe.services.action.";

    /** A photo and a text, a title and a tag, then publish: the server has the cube and the preview opens. */
    @Test
    public void publishedCubeReachesTheServerAndOpensItsPreview() {
        CubeFragmentActivity editor = openEditor();
        click(editor, R.id.capturePhoto);
        // The capture completes asynchronously, so the test waits until the photo has become an
        // ingredient.
        await(() -> editor.ingredients.size() == 1);
        click(editor, R.id.switchToText);
        type(editor, R.id.ingTextTitle, "Steps");
        type(editor, R.id.ingTextCont, "Mix\nBake");
        click(editor, R.id.saveTextBtn);
        assertEquals(2, editor.recyclerView.getAdapter().getItemCount());

        click(editor, R.id.acceptCubeBtn);
        click(editor, R.id.cubeTitle);
        // The padding spaces are trimmed on publish; the saved name is exactly "Apple pie".
        type(editor, R.id.cubeTitleEdit, "  Apple pie ");
        EditText tags = editor.findViewById(R.id.cubeTagsEdit);
        tags.setText("baking");
        // The tag is committed by the Done action, not by the typed text alone.
        tags.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(editor, R.id.saveBtn);

        CubeActivityWebView page = follow(editor, CubeActivityWebView.class);
        Intent preview = page.getIntent();
        String html = shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>Apple pie</h1>"));
        // The newline in "Mix\nBake" becomes a <br> in the preview and in the saved text.
        assertTrue(html.contains("<h3>Steps</h3><p>Mix<br>Bake</p>"));
        assertTrue(preview.getBooleanExtra("com.tortedex.beqbe.IS_MINE", false));
        assertTrue(preview.getBooleanExtra("is_just_created", false));
        assertTrue(editor.isFinishing());
        MyIntentService.getCube(app, preview.getIntExtra("com.tortedex.beqbe.CUBE_ID", 0));
        Cube saved = (Cube) only(A + "GET_CUBE").getSerializableExtra("com.tortedex.beqbe.CUBE");
        assertEquals("Apple pie", saved.name);
        assertTrue(saved.tag_list.contains("baking"));
        assertEquals(2, saved.ingredients.size());
        // The photo ingredient's text is the URL of the file uploaded to the server.
        assertTrue(saved.ingredients.get(0).text.startsWith(server.getBaseUrl() + "files/"));
        assertEquals("Mix<br>Bake", saved.ingredients.get(1).text);

        // Turned while a row's editor is open, the edited text still lands on that row.
        ActivityController<CubeFragmentActivity> again = Robolectric.buildActivity(CubeFragmentActivity.class).setup();
        serve();
        for (String text : new String[]{"First", "Second"}) {
            click(again.get(), R.id.switchToText);
            type(again.get(), R.id.ingTextCont, text);
            click(again.get(), R.id.saveTextBtn);
        }
        // Tapping the second row (index 1) opens its text editor for a result.
        tap(again.get().recyclerView, 1);
        ShadowActivity.IntentForResult edit = shadowOf(again.get()).getNextStartedActivityForResult();
        // recreate() stands for a rotation: a new activity instance replaces the one that started
        // the editor.
        CubeFragmentActivity turned = again.recreate().get();
        // The result arrives on the new instance with the old request code, so the row it targets
        // must survive recreation: row 1 changes and row 0 keeps its text.
        turned.onActivityResult(edit.requestCode, Activity.RESULT_OK, new Intent().putExtra("content", "Second, edited"));
        assertEquals("First", turned.ingredients.get(0).content);
        assertEquals("Second, edited", turned.ingredients.get(1).content);
    }

    /** The cover picked in the options is cropped and turned, comes back in image_path and is published with the cube. */
    @Test
    public void pickedCoverIsCroppedAndBecomesTheCubesThumbnail() {
        CubeFragmentActivity editor = openEditor();
        click(editor, R.id.acceptCubeBtn);
        click(editor, R.id.selectCubeImage);
        Intent chooserIntent = nextStarted(editor);
        ChoseCubeImageActivity chooser = open(ChoseCubeImageActivity.class, chooserIntent);
        Intent picker = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picked picture is 400 wide and 300 high.
        shadowOf(chooser).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(400, 300))));
        serve();
        ChoseCubeImageActivityFragment crop = (ChoseCubeImageActivityFragment) chooser.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> crop.mCropView.getCropRect() != null);
        // The crop keeps a 200 by 300 region; the left turn then swaps the sides, giving 300 by
        // 200.
        crop.mCropView.setCropRect(new Rect(0, 0, 200, 300));
        click(chooser, R.id.rotateLeft);
        click(chooser, R.id.saveBtn);
        // Saving the crop runs asynchronously, so the test waits for the chooser to finish before
        // reading its result.
        await(chooser::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        String path = shadowOf(chooser).getResultIntent().getStringExtra("image_path");
        Bitmap cover = BitmapFactory.decodeFile(path);
        assertEquals(300, cover.getWidth());
        assertEquals(200, cover.getHeight());
        // The chooser's result is handed to the editor under the intent it started, as Android
        // would when the chooser closes.
        shadowOf(editor).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        type(editor, R.id.cubeTitleEdit, "Cover");
        click(editor, R.id.saveBtn);
        MyIntentService.getCube(app, editor.cube.id);
        Cube saved = (Cube) only(A + "GET_CUBE").getSerializableExtra("com.tortedex.beqbe.CUBE");
        assertTrue(saved.thumbnail.getOriginalUrl().startsWith(server.getBaseUrl() + "files/"));
    }

    /** Publishing without a title says so and keeps the user on the options. */
    @Test
    public void publishingWithoutTitleIsRefused() {
        CubeFragmentActivity editor = openEditor();
        click(editor, R.id.switchToText);
        type(editor, R.id.ingTextCont, "Only text");
        click(editor, R.id.saveTextBtn);
        click(editor, R.id.acceptCubeBtn);
        // A title of spaces only counts as empty, since titles are trimmed.
        type(editor, R.id.cubeTitleEdit, "   ");
        click(editor, R.id.saveBtn);

        assertEquals(app.getString(R.string.error_titulo_vacio), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(editor));
        assertFalse(editor.isFinishing());
        // An id of 0 shows no cube was created on the server.
        assertEquals(0, editor.cube.id);
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof CubeOptionsFragment);
    }

    /** Opens the editor as the menu's create button does, signed in and with the camera allowed. */
    private CubeFragmentActivity openEditor() {
        signUp();
        // Camera and audio are granted up front so the editor does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return open(CubeFragmentActivity.class, new Intent(app, CubeFragmentActivity.class));
    }

    /**
     * Fills a bitmap of the given size with one colour and saves it to the cache dir through
     * AppUtils, returning that file.
     */
    private File picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        return AppUtils.saveBitmapToFile(bitmap, new File(app.getCacheDir(), "picked.jpg").getPath());
    }
}
