/*
 * Lets the user edit a stored or passed-in cube: its title, description, thumbnail and ordered
 * ingredient rows. onCreate loads the cube, buildIngredientList turns its ingredients into the
 * shared ingredients list headed by a header row, and the adapter shows them with drag-to-reorder.
 * Adding a row, editing a row and picking a thumbnail each start another activity whose result
 * comes back through onActivityResult, keyed by request code (7777 add, 6666 thumbnail, 1 to 4
 * editor by type). currentIngredient and currentPosition carry the edited row across that round
 * trip. Removed rows gather in removedIngredients, and saveEditedCube renumbers rows per gap,
 * hands the cube and removals to CubeActionsIntentService, stores the cube locally and opens the
 * cube viewer.
 */
package com.tortedex.beqbe.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortedex.beqbe.adapters.EditCubeIngredientsAdapter;
import com.tortedex.beqbe.callbacks.ItemMoveCallback;
import com.tortedex.beqbe.controllers.CreationsRepository;
import com.tortedex.beqbe.controllers.CubeController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Asset;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.CubeViewIng;
import com.tortedex.beqbe.model.Gallery;
import com.tortedex.beqbe.model.Ingredient;
import com.tortedex.beqbe.services.CubeActionsIntentService;
import com.tortedex.beqbe.utils.AppUtils;
import com.tortedex.beqbe.utils.IngredientKind;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class EditCubeActivity extends ProgressDialogActivity
    implements EditCubeIngredientsAdapter.IngredientActionListener {

    /**
     * Replaced in onCreate by the stored or passed cube; stays this empty instance when the intent
     * has no extras.
     */
    Cube cube = new Cube();
    /**
     * Header row first, then the cube's rows; after buildIngredientList it is also the very list
     * cube.ingredients points to, until an update_cube result replaces the cube.
     */
    final ArrayList<Ingredient> ingredients = new ArrayList<>();
    /**
     * Rows removed during editing, handed to CubeActionsIntentService when the cube is saved.
     */
    final ArrayList<Ingredient> removedIngredients = new ArrayList<>();
    EditCubeIngredientsAdapter adapter;
    /**
     * The row opened in the editor and, in currentPosition, its adapter position; onActivityResult
     * applies the editor's result to them.
     */
    private Ingredient currentIngredient;
    /**
     * Set by the reorder callback; when true every saved row gets update_position.
     */
    private boolean positionsChanged = false;
    /**
     * First file of the gallery last opened in onGalleryIngredientRemoved; put into a carousel
     * row's asset when its editor returns a new file.
     */
    private Asset selectedAsset;
    private int currentPosition;
    RecyclerView recyclerView;

    /**
     * Created in onCreate and registered only between onResume and onPause.
     */
    private BroadcastReceiver uploadReceiver;

    /**
     * Must run before the adapter is built. The header row carries the cube name, description and
     * thumbnail; subtitle and header ingredients are dropped. Because cube.ingredients is then
     * pointed at the same list, the header inserted at index 0 is in the cube's list too. With a
     * null cube the list holds only the header.
     */
    private void buildIngredientList() {
        Ingredient header = new Ingredient();
        header.kind = "header";

        if (cube != null) {

            if (!TextUtils.isEmpty(cube.name))
                header.title = cube.name;

            if (!TextUtils.isEmpty(cube.description))
                header.text = cube.description;

            if (cube.thumbnail != null)
                header.asset = cube.thumbnail;

            // keep every ingredient except subtitles and headers
            if (cube.ingredients.size() > 0) {
                // hits is a copy, so an index found in it addresses the same row in
                // cube.ingredients, which is still the original list inside this loop.
                ArrayList<Ingredient> hits = new ArrayList<>(cube.ingredients);
                for (Ingredient ingredient : hits) {
                    if ("subtitle".equals(ingredient.kind) || "header".equals(ingredient.kind))
                        continue;

                    // Loaded rows are marked as already saved and keep their loaded position in
                    // positionOld.
                    cube.ingredients.get(hits.indexOf(ingredient)).isNew = false;
                    cube.ingredients.get(hits.indexOf(ingredient)).positionOld = ingredient.position;
                    // local video: keep its path as videoPath and show a thumbnail image as filePath
                    if (IngredientKind.VIDEO.equals(ingredient.kind) && !TextUtils.isEmpty(ingredient.filePath) &&
                        ingredient.filePath.endsWith(".mp4")) {
                        cube.ingredients.get(hits.indexOf(ingredient)).videoPath = ingredient.filePath;
                        // MINI_KIND asks the platform for a small frame; the jpg is named by the
                        // current millisecond in the app files directory.
                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(ingredient.filePath,
                                                                           MediaStore.Images.Thumbnails.MINI_KIND);
                        File thumbF = AppUtils.saveBitmapToFile(thumb, getFilesDir().getPath() + File.separator +
                                System.currentTimeMillis() + ".jpg");
                        String thumbP = thumbF.getPath();
                        cube.ingredients.get(hits.indexOf(ingredient)).filePath = thumbP;


                    }
                    ingredients.add(cube.ingredients.get(hits.indexOf(ingredient)));
                }
            }
            cube.ingredients = ingredients;
        }

        ingredients.add(0, header);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cube);
        // Binding must follow setContentView so the views exist; it fills recyclerView, which the
        // code below uses.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int cubeID = extras.getInt("com.tortedex.beqbe.CUBE_ID", 0);
            if (cubeID != 0)
                cube = CubeController.getInstance(this)
                                     .getCube(cubeID);

            // The serialized cube is read only when the id lookup returned null, so with an id of
            // 0 a passed cube is ignored and the empty default stays.
            if (cube == null && extras.getSerializable("com.tortedex.beqbe.CUBE") != null)
                cube = (Cube) extras.getSerializable("com.tortedex.beqbe.CUBE");
        }

        buildIngredientList();

        // profile_id falls back to 0 when never stored; it is only passed to the adapter.
        SharedPreferences preferences = getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        int profileId = preferences.getInt("profile_id", 0);

        // item size: a third of the screen width
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Example: a 1080 px wide screen gives 360 px minus the pixel width of 7.5 dp.
        int taskbarThumbSize = size.x / 3 - AppUtils.dpToPx(7.5);

        // feed the recycler View
        adapter = new EditCubeIngredientsAdapter(cube, this, taskbarThumbSize, profileId);
        // Drag moves on the list go through ItemMoveCallback, which wraps the adapter.
        ItemMoveCallback callback = new ItemMoveCallback(adapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        uploadReceiver = new IngredientUploadReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this)
                             .unregisterReceiver(uploadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only this action reaches the receiver, and only while the activity is resumed.
        IntentFilter filt = new IntentFilter("com.tortedex.beqbe.services.action.ING_UPLOADED");
        LocalBroadcastManager.getInstance(this)
                             .registerReceiver(uploadReceiver, filt);
    }

    @Override
    public void onIngredientsReordered() {
        positionsChanged = true;
    }

    void cancelCubeEdition() {
        finish();
    }

    /**
     * Copies the header edits into the cube, renumbers the rows, then hands the cube on three ways
     * (background service, CreationsRepository, CubeController) before opening the viewer and
     * closing this screen.
     */
    void saveEditedCube() {

        String _name = adapter.getCubeTitle();
        String _descripion = adapter.getCubeSubtitle();
        // An emptied title or description keeps the old value rather than clearing it.
        if (!TextUtils.isEmpty(_name) && !_name.equals(cube.name))
            cube.name = _name;

        if (!TextUtils.isEmpty(_descripion) && !_descripion.equals(cube.description))
            cube.description = _descripion;

        EditText et = adapter.getTitleEdit();
        if (et != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }

        // Positions restart at 0 whenever a row's gap differs from the previous counted row.
        // Example: gaps 0,0,1,1,1 give positions 0,1,0,1,2; a gap that comes back later starts
        // again from 0.
        int lastGap = -1;
        int currentPos = 0;
        List<Ingredient> cubeIngredientsNew = new ArrayList<>();

        for (Ingredient ing : adapter.getIngredients()) {
            if ("title".equals(ing.kind) || "subtitle".equals(ing.kind))
                continue;
            // Header rows are kept but not counted, so they neither shift positions nor change
            // lastGap.
            if ("header".equals(ing.kind))
            {
                cubeIngredientsNew.add(ing);
                continue;
            }
            if (ing.gap != lastGap) {
                lastGap = ing.gap;
                currentPos = 0;
            } else {
                currentPos++;
            }

            ing.position = currentPos;
            // All or nothing: after any drag every row is marked, not only the moved ones.
            if (positionsChanged)
                ing.update_position = true;

            cubeIngredientsNew.add(ing);
        }

        // Filled in place, so while it is still the same list the ingredients field sees the
        // renumbered rows too; the new list was built first so clearing loses nothing.
        cube.ingredients.clear();
        cube.ingredients.addAll(cubeIngredientsNew);

        CubeActionsIntentService.startActionUpdateCube(this, cube, removedIngredients);

        Toast.makeText(getBaseContext(), R.string.aviso_procesado_segundo_plano, Toast.LENGTH_LONG)
             .show();

        CreationsRepository.getInstance(this)
                           .updateCreation(cube);

        CubeController.getInstance(this)
                      .saveCube(cube);

        // REORDER_TO_FRONT brings an existing viewer forward instead of stacking a new one; the
        // cube goes both as id and as serialized object.
        Intent intent = new Intent(EditCubeActivity.this, CubeActivityWebView.class);

        intent.putExtra("com.tortedex.beqbe.CUBE_ID", cube.id);
        intent.putExtra("com.tortedex.beqbe.CUBE", cube);
        intent.putExtra("com.tortedex.beqbe.IS_MINE", true);
        intent.putExtra("is_just_created", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Each button maps to a type code (1 photo, 2 video, 3 audio, 4 text, 5 options); the same 2,
     * 3 and 4 serve as CubeViewIng types when editing.
     */
    void showCubeOptions() {
        startAddIngredient(5);
    }

    void switchToAudio() {
        startAddIngredient(3);
    }

    void switchToFoto() {
        startAddIngredient(1);
    }

    void switchToText() {
        startAddIngredient(4);
    }

    void switchToVideo() {
        startAddIngredient(2);
    }

    private void startAddIngredient(int type) {
        Intent intent = new Intent(this, AddIngredientActivity.class);
        intent.putExtra("ing_type", type);
        // Only the options screen gets the whole cube; its result may come back as update_cube.
        if (type == 5)
            intent.putExtra("com.tortedex.beqbe.CUBE", cube);

        // 7777 routes the result to the add branch of onActivityResult.
        startActivityForResult(intent, 7777);
    }

    /**
     * Run on result code 1116; finishing removes this editor from the back stack.
     */
    private void openCreations() {
        Intent intent = new Intent(this, ProfileActivityMain.class);
        intent.putExtra("com.tortedex.beqbe.IS_MINE", true);
        intent.putExtra("go_to_creations", true);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the editor for a video, text or audio row; other kinds return without any change. A
     * local filePath is sent as is; a media row without one but with text treats that text as a
     * remote source and downloads it first.
     */
    @Override
    public void onIngredientImageClicked(Ingredient ingredient, int position) {
        this.currentIngredient = ingredient;
        currentPosition = position;

        CubeViewIng ci = new CubeViewIng();
        if (IngredientKind.VIDEO.equals(ingredient.kind)) {
            ci.type = 2;
        } else if (IngredientKind.TEXT.equals(ingredient.kind)) {
            ci.type = 4;
        } else if (IngredientKind.AUDIO.equals(ingredient.kind)) {
            ci.type = 3;
        } else {
            return;
        }

        if (!TextUtils.isEmpty(ingredient.title))
            ci.title = ingredient.title;

        // Only text rows send their text as content; for media rows text holds the remote source
        // instead.
        if (ci.type == 4 && !TextUtils.isEmpty(ingredient.text))
            ci.content = ingredient.text;

        if (!TextUtils.isEmpty(ingredient.filePath)) {
            ci.filePath = ingredient.filePath;
            if (ci.type == 2)
                ci.videoPath = ingredient.videoPath;
        }
        else if (ci.type != 4 && !TextUtils.isEmpty(ingredient.text)){
            // remote media: download it first, the target opens the editor
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.default_picture)
                    .error(R.drawable.default_picture);
            RequestBuilder<File> request = Glide.with(this)
                    .downloadOnly();
            // The downloaded file and ci both go to VideoFileTarget.
            request.load(ingredient.getOriginalUrl(ingredient.text));
            request.apply(options);
            request.into(new VideoFileTarget(this,ci));
            return;
            }

        // A media row with neither filePath nor text reaches the editor with only its title.
        startEditIngredient(ci);

    }

    /**
     * Despite its name, opens the photo editor (type 1) for a gallery row rather than removing it.
     * A given gallery must hold at least one file; its first file becomes selectedAsset and,
     * without a local filePath, its original URL is the image shown. A null gallery leaves
     * selectedAsset from an earlier call.
     */
    @Override
    public void onGalleryIngredientRemoved(Ingredient ingredient, Gallery gallery, int position) {

        this.currentIngredient = ingredient;
        currentPosition = position;
        if (gallery != null) {
            selectedAsset = gallery.file_names.get(0);
        }

        CubeViewIng ci = new CubeViewIng();
        ci.type = 1;
        if (!TextUtils.isEmpty(ingredient.title))
            ci.title = ingredient.title;

        if (!TextUtils.isEmpty(ingredient.filePath))
            ci.filePath = ingredient.filePath;
        else
        if (gallery != null)
            ci.filePath = gallery.file_names.get(0)
                                            .getOriginalUrl();

        startEditIngredient(ci);
    }

    /**
     * Looks the ingredient up in the cube stored by CubeController, or in the shown one when none
     * is stored, and removes the first match whose id is non-zero; otherwise only a toast is shown.
     */
    @Override
    public void onSavedIngredientDeleted(Ingredient ingredient, int position) {
        // The stored cube, when there is one, tells the ingredient's id; the shown list keeps its
        // edits.
        Cube stored = CubeController.getInstance(this)
                             .getCube(cube.id);

        // Rows match on equal hashCode, and the stored instance, not the shown one, is what gets
        // removed; a match with id 0 is passed over and the search goes on.
        for (Ingredient ing : stored != null ? stored.ingredients : cube.ingredients) {
            if (ing.hashCode() == ingredient.hashCode()) {
                if (ing.id != 0) {
                    onIngredientRemoved(ing, position);
                    return;
                }

            }

        }

        //  Si no se encuentra el ing, mostramos un msg

        Toast.makeText(this, R.string.not_modifiable, Toast.LENGTH_LONG)
             .show();
    }

    /**
     * Looks the ingredient up like the method above, but a match opens the editor instead of
     * removing the ingredient.
     */
    @Override
    public void onSavedGalleryIngredientDeleted(Ingredient ingredient, Gallery gallery,
        int position) {
        // The stored cube, when there is one, tells the ingredient's id; the shown list keeps its
        // edits.
        Cube stored = CubeController.getInstance(this)
                             .getCube(cube.id);

        // On a match the stored instance becomes currentIngredient, which the editor's result
        // later puts at position.
        for (Ingredient ing : stored != null ? stored.ingredients : cube.ingredients) {
            if (ing.hashCode() == ingredient.hashCode()) {
                if (ing.id != 0) {
                    if (gallery != null) {
                        onGalleryIngredientRemoved(ing, gallery, position);
                    } else {
                        onIngredientImageClicked(ing, position);
                    }
                    return;
                }
            }
        }

        //  Si no se encuentra el ing, mostramos un msg

        Toast.makeText(this, R.string.not_modifiable, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Recorded before the adapter drops the row, so saveEditedCube passes the removal on.
     */
    @Override
    public void onIngredientRemoved(Ingredient ingredient, int position) {
        removedIngredients.add(ingredient);
        adapter.removeIngredient(ingredient, position);
    }

    /**
     * Copies src into the cache directory as VIDEO_ or AUDIO_ plus a second-resolution timestamp,
     * so two copies of one kind within a second get the same name. Returns null when either file
     * can't be opened; a failed transfer is only logged and the target is still returned.
     */
    File copyMediaToCache(File src, boolean isVideo) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File target;
        if (isVideo) {
            target = new File(getCacheDir() + File.separator + "VIDEO_" + timeStamp + ".mp4");
        }
        else {
            target = new File(getCacheDir() + File.separator + "AUDIO_" + timeStamp + ".wav");
        }
        FileChannel fcin;
        FileChannel fcout;

        try {
            fcin = new FileInputStream(src).getChannel();
            fcout = new FileOutputStream(target).getChannel();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // Asks for the whole source size in a single transferTo call.
            fcin.transferTo(0, fcin.size(), fcout);
        }
        catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                if (fcin != null)
                    fcin.close();
                fcout.close();
            } catch (IOException e) {
                // file close exception
                e.printStackTrace();
            }
        }

        return target;
    }

    /**
     * The ingredient type (1 to 4) doubles as the request code, which sends the editor's result to
     * the last branch of onActivityResult.
     */
    void startEditIngredient(CubeViewIng ci) {
        Intent intent = new Intent(EditCubeActivity.this, EditIngredientActivity.class);
        intent.putExtra("ingredient", ci);
        startActivityForResult(intent, ci.type);
    }

    /**
     * 6666 routes the picked image to the thumbnail branch of onActivityResult.
     */
    @Override
    public void onSelectCubeImage() {
        Intent i = new Intent(EditCubeActivity.this, ChoseCubeImageActivity.class);
        startActivityForResult(i, 6666);
    }

    @Override
    public void onGalleryMultipleFiles() {
        Toast.makeText(EditCubeActivity.this, R.string.ing_carrusel_error, Toast.LENGTH_LONG)
             .show();
    }

    /**
     * Only RESULT_OK and the custom code 1116 are handled; any other result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7777) {
                if (data.hasExtra("new_ingredient")) {
                    Ingredient newIngredient = (Ingredient) data.getSerializableExtra("new_ingredient");

                    if (newIngredient != null) {
                        // The new row joins the last row's gap, which is the header's when there
                        // are no ingredients. Example: rows header, A (gap 2) give the new row gap
                        // 2.
                        newIngredient.gap = ingredients.get(ingredients.size() - 1).gap;
                        ingredients.add(newIngredient);
                        adapter.addIngredient(newIngredient);
                        // getItemCount() - 1 is the row just added.
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                } else if (data.hasExtra("update_cube")) {
                    // The returned cube replaces the field, so cube.ingredients stops being the
                    // ingredients list and both are filled separately below.
                    cube = (Cube) data.getSerializableExtra("com.tortedex.beqbe.CUBE");
                    ArrayList<Ingredient> hits = new ArrayList<>();
                    // Here positions are counted from 1 across all rows, and header, title and
                    // subtitle rows drop out of both lists, but for the header kept first below.
                    int count = 1;
                    for (Ingredient ing : ingredients) {
                        if ("title".equals(ing.kind) || "subtitle".equals(ing.kind)
                            || "header".equals(ing.kind))
                            continue;
                        ing.update = true;
                        // Example: header, A, B give A position 1 and B position 2, unlike
                        // saveEditedCube, which counts from 0 within each gap.
                        ing.position = count;
                        hits.add(ing);
                        count++;

                    }

                    cube.ingredients.clear();
                    cube.ingredients.addAll(hits);
                    // The header row stays first, as a new ingredient's gap is read from the last row.
                    ingredients.subList(1, ingredients.size()).clear();
                    ingredients.addAll(hits);
                }

                return;
            }

            if (requestCode == 6666) {
                String finalPath;
                Uri selectedImage = data.getData();
                if (selectedImage != null) {

                    Uri scImage = selectedImage;

                    try {
                        // A content Uri is copied into app storage so the path stays readable; if
                        // that fails the Uri's own path is used.
                        finalPath = copyUriToFile(scImage).getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                        finalPath = selectedImage.getPath();
                    }
                } else {
                    // Without a Uri the picker's result carries a plain path extra.
                    finalPath = data.getStringExtra("image_path");
                }

                Asset asset = new Asset();
                asset.filePath = finalPath;
                cube.thumbnail = asset;
                adapter.setHeaderFilePath(asset.filePath);
            } else {
                // Any other request code comes from the ingredient editor; a del_ing result
                // removes the current row as onIngredientRemoved does and skips the edits below.
                if (data.hasExtra("del_ing") && data.getBooleanExtra("del_ing", false)) {
                    removedIngredients.add(currentIngredient);
                    adapter.removeIngredient(currentIngredient, currentPosition);
                    return;
                }

                if (data.hasExtra("title")) {
                    currentIngredient.updateTitle = true;
                    currentIngredient.title = data.getStringExtra("title");
                }
                if (data.hasExtra("content"))
                    currentIngredient.text = data.getStringExtra("content");

                if (data.hasExtra("filePath")) {
                    if("carousel".equals(currentIngredient.kind))
                        currentIngredient.asset = selectedAsset;
                    // Clearing text drops the remote source, so the new local file is the one
                    // shown and reopened.
                    currentIngredient.text = "";
                    currentIngredient.filePath = data.getStringExtra("filePath");
                    currentIngredient.updateMedia = true;
                }
                // a new video also brings its thumbnail as filePath
                if (data.hasExtra("videoPath")) {
                    currentIngredient.videoPath = data.getStringExtra("videoPath");
                    // filePath is read again here, so a video result without that extra leaves
                    // filePath null.
                    currentIngredient.filePath = data.getStringExtra("filePath");
                    currentIngredient.text = "";
                    currentIngredient.updateMedia = true;
                }

                currentIngredient.update = true;

                ArrayList<Ingredient> cubeIngredientsNew = new ArrayList<>();

                // Rebuilds the adapter's rows (currentPosition is one of them, and they carry the
                // drags and deletions) with the edited ingredient at currentPosition and every
                // other row unchanged.
                for (Ingredient hit : adapter.getIngredients()) {
                    // Example: with rows header, A, B, C and currentPosition 2, the new list is
                    // header, A, the edited row, C.
                    if (currentPosition == adapter.getIngredients().indexOf(hit)) {
                        cubeIngredientsNew.add(currentIngredient);
                    } else {
                        cubeIngredientsNew.add(hit);
                    }
                }

                adapter.setIngredients(cubeIngredientsNew);
            }
        } else if (resultCode == 1116) {
            openCreations();

        }
    }

    /**
     * Names the copy with a random UUID and the extension AppUtils finds for the Uri, in the app
     * files directory; a Uri that can't be opened throws from openInputStream.
     */
    private File copyUriToFile(Uri uri) throws IOException {
        InputStream iStream = getContentResolver().openInputStream(uri);
        File target = new File(getFilesDir(), UUID.randomUUID()
                                                  .toString() + "." + AppUtils.getFileExtension(this, uri));
        target.createNewFile();
        AppUtils.copyStreamToFile(iStream, target);
        return target;
    }
}
