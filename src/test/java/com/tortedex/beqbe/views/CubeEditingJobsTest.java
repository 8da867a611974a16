/*
 * Drives the ingredient and cube editors end to end under Robolectric. Each test builds its own
 * input (a JPEG, a WAV, an MP4 or a cube created on the server) and opens EditIngredientActivity
 * or EditCubeActivity with the extras the app itself passes. It then replays the user's gestures
 * through the base class helpers (click, type, tap, await, serve) and checks the result intent,
 * the file the editor wrote, or the cube the server now returns. Server reads go through
 * MyIntentService and CubeActionsIntentService: a request is started, then run or only reads the
 * reply for that action. The @Before hook fixes every clip's length, and the audio and video
 * checks count on that length.
 */
package com.tortedex.beqbe.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.callbacks.MoveListener;
import com.tortedex.beqbe.controllers.CubeController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.CubeViewIng;
import com.tortedex.beqbe.model.Ingredient;
import com.tortedex.beqbe.model.SoundFile;
import com.tortedex.beqbe.services.CubeActionsIntentService;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.IngredientKind;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CubeEditingJobsTest extends ScreenTestSupport {
    /**
     * Prefix of the service actions; the tests append CUBE_CREATE or GET_CUBE to it to pick out
     * the matching reply.
     */
    private static final String ACTION = "com.tortedex.beqbe.services.action.";

    /** The phone's media player knows every clip of these tests as 4 s long. */
    @Before
    public void fourSecondMedia() {
        // MediaInfo takes a duration and a preparation delay, so every data source reports 4000 ms
        // and prepares at once; the video test's 2 s target comes from this 4 s length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    // Photo: a filter from the strip, a quarter turn, save crops it into a new file
    @Test
    public void photoEditorSavesTheFilteredTurnedPicture() throws IOException {
        // The bitmap is landscape, 40 by 20, so that the quarter turn shows up in the saved file
        // as 20 wide and 40 tall.
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(200, 40, 40));
        File photo = new File(app.getFilesDir(), "red.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Quality 95 keeps the decoded colour close to the fill, so the final pixel check
            // measures the filter and not JPEG loss.
            red.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        EditIngredientActivity editor = openEditor(ingredient(1, photo.getPath()));
        RecyclerView strip = editor.findViewById(R.id.imagesFiltered);
        ImageView picture = (ImageView) ((ViewGroup) editor.findViewById(R.id.cropImageView)).getChildAt(0);
        // Waits for the decoded photo and for at least three previews in the strip, because the
        // tap below uses child index 2.
        await(() -> picture.getDrawable() != null && strip.getChildCount() > 2);

        // Keeps the current drawable so the next wait can detect, by identity, that the filtered
        // image has replaced it.
        Object shown = picture.getDrawable();
        tap(strip, strip.getChildAt(2)); // the third look, "blue mess"
        await(() -> picture.getDrawable() != shown);
        click(editor, R.id.rotateRight);
        type(editor, R.id.ingTitleEdit, "Red wall");
        click(editor, R.id.saveBtn);
        // The editor finishes only after the save has written the file and set the result.
        await(editor::isFinishing);

        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Red wall", result.getStringExtra("title"));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("filePath"));
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
        // After the turn the image is 20 by 40, so (10, 20) is its centre. The fill had red 200,
        // so the filter must lower red below 170 and raise blue more than 8 above green.
        int pixel = saved.getPixel(10, 20);
        assertTrue("filtered: " + Integer.toHexString(pixel), Color.red(pixel) < 170 && Color.blue(pixel) > Color.green(pixel) + 8);
    }

    // Audio: the end marker dragged to the middle, save writes the first half as a new WAV file; a finger drawn
    // across the waveform moves it with the finger; a file the decoder cannot read ends the loading with the reason
    @Test
    public void audioEditorCutsTheClipBetweenItsMarkers() throws IOException {
        // A text file with a .txt extension; the decoder is expected to reject it and put the
        // reason at the end of textTime.
        File notes = new File(app.getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), "Roses".getBytes());
        EditIngredientActivity unreadable = openEditor(ingredient(3, notes.getPath()));
        TextView reason = unreadable.findViewById(R.id.textTime);
        await(() -> reason.getText().toString().endsWith("Unsupported file type: txt"));
        // After the failure, the audio fragment must not have a "ProgressDialog" left in its child
        // fragment manager.
        assertNull(unreadable.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag("ProgressDialog"));

        // 8000 Hz for 4 s gives 32000 samples, which is 64000 data bytes after the 44-byte header.
        File voice = wav(new File(app.getFilesDir(), "voice.wav"), 8000, 4);
        EditIngredientActivity editor = openEditor(ingredient(3, voice.getPath()));
        TextView info = editor.findViewById(R.id.textTime);
        // The "WAV, 8000 Hz" header text shows that decoding has finished and the waveform has its
        // width.
        await(() -> info.getText().toString().startsWith("WAV, 8000 Hz"));

        View endMarker = editor.findViewById(R.id.endmarker);
        // With a waveform 800 px wide, half is 400, so the marker is dragged from x 400 to x 0,
        // half the view's width to the left.
        int half = editor.findViewById(R.id.waveform).getWidth() / 2;
        drag(endMarker, 400, 400 - half);
        Object audio = editor.getSupportFragmentManager().findFragmentById(R.id.container);
        // Baseline for the next gesture: the private scrollOffset after the marker drag.
        int offset = ReflectionHelpers.getField(audio, "scrollOffset");
        View waveform = editor.findViewById(R.id.waveform);
        long now = SystemClock.uptimeMillis();
        // A finger put down at 400 and moved to 300 swipes 100 px left, so the waveform's offset
        // must grow by exactly 100.
        waveform.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 5, 0));
        waveform.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 300, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(offset + 100, (int) ReflectionHelpers.getField(audio, "scrollOffset"));
        // The gesture ends with ACTION_CANCEL rather than ACTION_UP before the save.
        waveform.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_CANCEL, 300, 5, 0));
        click(editor, R.id.saveBtn);
        await(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String cut = shadowOf(editor).getResultIntent().getStringExtra("filePath");
        assertTrue(cut, cut.startsWith(app.getFilesDir().getPath()) && cut.endsWith(".wav"));
        SoundFile sound = SoundFile.create(cut, null);
        assertEquals(8000, sound.getSampleRate());
        // 64000 is the data size of the whole 4 s clip (8000 samples × 4 s × 2 bytes), so kept is
        // the fraction of the original that the cut keeps; half the clip gives 0.5.
        double kept = (new File(cut).length() - 44) / 64000.0; // 16-bit samples after the 44-byte header
        assertTrue("kept " + kept, kept > 0.4 && kept < 0.6);
    }

    // Video: the trimmer's end bar moved back to 2 s, save cuts a 2 s MP4 with isoparser
    @Test
    public void videoEditorTrimsTheClipToTheChosenEnd() throws Exception {
        File clip = new File(app.getFilesDir(), "clip.mp4");
        // The writer is reached by reflection and made accessible. It is invoked with a null
        // receiver, so write must be static; it gets the target file, 4000 and a colour.
        Method write = Class.forName("com.flurgle.camerakit.VideoFileWriter").getDeclaredMethod("write", File.class, long.class, int.class);
        write.setAccessible(true);
        write.invoke(null, clip, 4000L, Color.BLUE);
        // A type 2 ingredient takes its clip from videoPath, so filePath stays null.
        CubeViewIng video = ingredient(2, null);
        video.videoPath = clip.getPath();
        EditIngredientActivity editor = openEditor(video);
        VideoView player = editor.findViewById(R.id.trimmer_video);
        // The VideoView never reports prepared on its own here. A real MediaPlayer, 4 s long
        // through the media info provider, is prepared and handed to the view's listener, so the
        // trimmer learns the duration.
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(clip.getPath());
        media.prepare();
        shadowOf(player).getOnPreparedListener().onPrepared(media);

        View endBar = editor.findViewById(R.id.trimmer_end);
        // Each press moves the end back 200 ms, so ten presses take it from 4000 to 2000 ms, which
        // the info text shows as 00:02.
        for (int i = 0; i < 10; i++) // 200 ms a key press
            endBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(((TextView) editor.findViewById(R.id.trimmer_info)).getText().toString().contains("00:02"));
        click(editor, R.id.trimmer_save);
        await(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String trimmed = shadowOf(editor).getResultIntent().getStringExtra("videoPath");
        assertTrue(trimmed, trimmed.startsWith(app.getFilesDir().getPath()));
        // The movie header box holds the duration in timescale units, so dividing the two gives
        // seconds; the check allows 0.01 s either way.
        try (IsoFile mp4 = new IsoFile(trimmed)) {
            MovieHeaderBox header = mp4.getMovieBox().getMovieHeaderBox();
            assertEquals(2.0, header.getDuration() / (double) header.getTimescale(), 0.01);
        }
    }

    // New title, one text rewritten, one row deleted, one dragged up, save. The deleted row was
    // still uploading when the editor opened: the cube kept on the phone gives its id later, and the edits shown stay.
    @Test
    @Config(qualifiers = "w360dp-h1000dp") // a tall phone: the header and every row on one screen
    public void editedCubeReachesTheServerWithItsNewTitleTextsAndOrder() {
        Cube cube = serverCube("One", "Two", "Three");
        // Only the phone's copy gets the zeroed id for "Two"; the server's copy keeps its real id.
        Cube uploading = serverCubeNow(cube.id);
        uploading.ingredients.stream().filter(row -> "Two".equals(row.text)).findFirst().get().id = 0;
        CubeController.getInstance(app).saveCube(uploading);
        // Carries both the cube id and the cube object, as the cube page does.
        EditCubeActivity editor = open(EditCubeActivity.class, editIntent(cube));
        // Tapping the title shows the editable title field that the next line types into.
        click(editor, R.id.cubeTitle);
        type(editor, R.id.cubeTitleEdit, "Summer garden");

        // Adapter position 0 is the header, so the rows start at 1.
        click(row(editor, 1).findViewById(R.id.ingTextParent)); // "One"
        // The editor only starts the ingredient editor. The test opens that editor itself with the
        // same intent and hands its result back to the cube editor by hand.
        Intent request = nextStarted(editor);
        EditIngredientActivity text = open(EditIngredientActivity.class, request);
        type(text, R.id.ingContentEdit, "Uno");
        click(text, R.id.saveBtn);
        shadowOf(editor).receiveResult(request, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        serve();
        CubeController.getInstance(app).saveCube(cube); // the upload has ended: the kept cube has every id
        click(row(editor, 2).findViewById(R.id.delete_layout)); // "Two"
        ((MoveListener) editor.recyclerView.getAdapter()).onItemMove(2, 1); // "Three" dragged above "Uno"
        click(editor, R.id.saveTextBtn);

        // On save the editor opens the cube page marked as just created and shows the
        // background-processing toast.
        Intent shown = nextStarted(editor);
        assertEquals(CubeActivityWebView.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getBooleanExtra("is_just_created", false));
        assertEquals(app.getString(R.string.aviso_procesado_segundo_plano), ShadowToast.getTextOfLatestToast());
        Cube saved = serverCubeNow(cube.id);
        assertEquals("Summer garden", saved.name);
        // Sorts by Ingredient's natural order so the two checks below read the saved order and not
        // the order of the reply.
        Collections.sort(saved.ingredients);
        assertEquals("Three", saved.ingredients.get(0).text);
        assertEquals("Uno", saved.ingredients.get(1).text);
        // Two rows left shows that the deletion of "Two" also reached the server.
        assertEquals(2, saved.ingredients.size());
    }

    // Cube options, delete, confirm; the editor then opens the user's creations. Before that, on the cube without
    // rows, the options screen is turned and saved, and a first row still joins the editor.
    @Test
    public void deletedCubeIsGoneFromTheServer() {
        // A cube without rows, so the row added later is the only one.
        Cube cube = serverCube();
        EditCubeActivity editor = open(EditCubeActivity.class, editIntent(cube));
        click(editor, R.id.cubeOptionsBtn);
        Intent request = nextStarted(editor);
        // The intent goes through a parcel and the activity is recreated after setup, as on a
        // turn, so the options screen must rebuild its state from the copied extras.
        AddIngredientActivity turned = Robolectric.buildActivity(AddIngredientActivity.class, delivered(request)).setup().recreate().get();
        serve();
        // Still open after the recreation and after the queued work has run.
        assertFalse(turned.isFinishing());
        click(turned, R.id.saveBtn);
        shadowOf(editor).receiveResult(request, shadowOf(turned).getResultCode(), delivered(shadowOf(turned).getResultIntent()));
        Ingredient first = new Ingredient();
        first.kind = IngredientKind.TEXT;
        first.text = "First";
        // Request code 7777 with a "new_ingredient" extra is how a new row reaches the editor; the
        // count of 2 is the header plus this row.
        editor.onActivityResult(7777, Activity.RESULT_OK, new Intent().putExtra("new_ingredient", first));
        assertEquals(2, editor.recyclerView.getAdapter().getItemCount());

        click(editor, R.id.cubeOptionsBtn);
        request = nextStarted(editor);
        AddIngredientActivity options = open(AddIngredientActivity.class, request);

        click(options, R.id.cardDeleteCube);
        // The confirmation is an AlertDialog; its message must be the cube_del_msg string.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cube_del_msg), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(editor).receiveResult(request, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());

        // The editor answers the result code that the options screen returns after the confirmed
        // delete by opening the creations tab of ProfileActivityMain.
        assertEquals(1116, shadowOf(options).getResultCode());
        Intent creations = nextStarted(editor);
        assertEquals(ProfileActivityMain.class.getName(), creations.getComponent().getClassName());
        assertTrue(creations.getBooleanExtra("go_to_creations", false));
        // Reading the deleted cube again must give a reply that carries the ERROR flag.
        MyIntentService.getCube(app, cube.id);
        assertTrue(only(ACTION + "GET_CUBE").getBooleanExtra("com.tortedex.beqbe.ERROR", false));
    }

    // Harmless mistake: a text ingredient emptied and saved; the editor stays open and returns nothing
    @Test
    public void emptiedTextIsNotSavedAndTheEditorStaysOpen() {
        // Type 4 is the text kind, edited through ingContentEdit.
        CubeViewIng note = ingredient(4, null);
        note.content = "Roses";
        EditIngredientActivity editor = openEditor(note);
        type(editor, R.id.ingContentEdit, "");
        click(editor, R.id.saveBtn);

        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getResultIntent());
        // The title field still shows the default "Note" set by ingredient().
        assertEquals("Note", ((TextView) editor.findViewById(R.id.ingTitleEdit)).getText().toString());
    }

    // --- the screens' starting points and the user's gestures

    private static CubeViewIng ingredient(int type, String filePath) {
        // Every test ingredient has the title "Note", which the emptied-text test checks is left
        // alone.
        CubeViewIng ingredient = new CubeViewIng();
        ingredient.type = type;
        ingredient.filePath = filePath;
        ingredient.title = "Note";
        return ingredient;
    }

    /** Opens the ingredient editor as EditCubeActivity.startEditIngredient does. */
    private EditIngredientActivity openEditor(CubeViewIng ingredient) {
        return open(EditIngredientActivity.class, new Intent(app, EditIngredientActivity.class).putExtra("ingredient", ingredient));
    }

    /** The intent CubeActivityWebView.openEditCube gives the cube editor. */
    private Intent editIntent(Cube cube) {
        return new Intent(app, EditCubeActivity.class).putExtra("com.tortedex.beqbe.CUBE_ID", cube.id)
                .putExtra("com.tortedex.beqbe.CUBE", cube);
    }

    /** A signed-up user's cube of text rows, made as the creation screen does and read back from the server. */
    private Cube serverCube(String... texts) {
        // Signs up first, because the cube is created for the current user.
        signUp();
        Cube cube = new Cube();
        cube.name = "Garden";
        cube.privacy_level = 3;
        for (int i = 0; i < texts.length; i++) {
            Ingredient ingredient = new Ingredient();
            ingredient.kind = IngredientKind.TEXT;
            ingredient.text = texts[i];
            // Positions 0 to n-1 keep the rows in the order given; every row gets gap 1.
            ingredient.gap = 1;
            ingredient.position = i;
            cube.ingredients.add(ingredient);
        }
        CubeActionsIntentService.startActionCubeCreate(app, cube);
        // The create reply carries the new cube's id. The cube is read back by that id, so the
        // caller sees the server's fields and row ids rather than the local object.
        List<Intent> created = run(ACTION + "CUBE_CREATE");
        return serverCubeNow(created.get(0).getIntExtra("com.tortedex.beqbe.CUBE_ID", 0));
    }

    private Cube serverCubeNow(int id) {
        // Each call makes a fresh GET_CUBE request and returns the cube from that reply.
        MyIntentService.getCube(app, id);
        return (Cube) only(ACTION + "GET_CUBE").getSerializableExtra("com.tortedex.beqbe.CUBE");
    }

    /** The intent as the other activity gets it: through a parcel, so its cube is a copy, as on a phone. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The data position is reset to 0 so that createFromParcel reads from the start; the
        // parcel is recycled once the copy exists.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static View row(EditCubeActivity editor, int position) {
        // findViewHolderForAdapterPosition finds only rows that have been laid out, which the tall
        // screen qualifier in the cube test ensures.
        return editor.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up on one horizontal line, 100 ms apart; serve then runs whatever the
        // gesture queued.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, toX, 5, 0));
        serve();
    }

    /** A 16-bit mono WAV file with a tone, the given seconds long. */
    private static File wav(File file, int rate, int seconds) throws IOException {
        int samples = rate * seconds;
        // Room for the 44-byte header plus 2 bytes per sample, in little-endian order as RIFF
        // requires.
        ByteBuffer bytes = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Standard PCM header: RIFF size 36 plus the data size, a 16-byte fmt chunk, format 1, one
        // channel, the rate, byte rate rate × 2, block align 2, 16 bits, then the data chunk size.
        bytes.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++)
            bytes.putShort((short) (8000 * Math.sin(i * 2 * Math.PI * 440 / rate)));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes.array());
        }
        return file;
    }
}
