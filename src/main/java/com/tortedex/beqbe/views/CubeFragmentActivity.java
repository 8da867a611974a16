/*
 * Runs the screen where a user builds a cube from photo, video, audio and text ingredients, then
 * saves it and hands it to a background create service. Capture happens in a camera, audio or text
 * fragment placed in root_layout, which reports back through the listener methods here; each
 * callback appends a CubeViewIng to the shared ingredients list and refreshes the side panel's
 * RecyclerView. That panel and the footer of mode switches are rotated and translated by hand to
 * follow panelState, and a fling or toggleLeftMenu slides the panel with an ObjectAnimator.
 * onCreate must measure the screen and build the adapter before any fragment is set up or state
 * restored, because both steps use panelSize and ingredientsAdapter.
 */
package com.tortedex.beqbe.views;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.tortedex.beqbe.adapters.IngredientsAdapter;
import com.tortedex.beqbe.callbacks.ItemMoveCallback;
import com.tortedex.beqbe.controllers.CategoriesRepository;
import com.tortedex.beqbe.controllers.CreationsRepository;
import com.tortedex.beqbe.controllers.CubeController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ConfirmDialog;
import com.tortedex.beqbe.dialogs.ExitDialogFragment;
import com.tortedex.beqbe.model.Creation;
import com.tortedex.beqbe.model.Categories;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.CubeViewIng;
import com.tortedex.beqbe.model.CubeViewIngs;
import com.tortedex.beqbe.model.Ingredient;
import com.tortedex.beqbe.services.CubeActionsIntentService;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Single owner of the ingredient list, the current capture fragment and the panel geometry; every
 * fragment and dialog callback below reads or changes that shared state on the activity.
 */
public class CubeFragmentActivity
        extends ProgressDialogActivity
        implements
        CubeFragmentCamera.CameraCallbacks,
        CubeFragmentAudio.AudioListener,
        CubeFragmentText.TextFragmentListener,
        CubeOptionsFragment.OptionsFragmentListener,
        IngredientsAdapter.IngredientsAdapterListener,
        ConfirmDialog.ConfirmDialogListener,
        GestureDetector.OnGestureListener,
        ExitDialogFragment.ExitDialogListener {

    IngredientsAdapter ingredientsAdapter;
    CubeFragmentCamera cameraFragment;
    /**
     * Width of the ingredient panel, a quarter of the screen's shorter side from measureScreen; on
     * a 1080x1920 display it is 270 pixels.
     */
    private int panelSize;
    /**
     * Position in ingredients of the item handed to EditIngredientActivity, read back in
     * onActivityResult to remove or replace that item; it survives recreation through the saved
     * state.
     */
    private int editedIndex;
    /**
     * Request code that ties the EditIngredientActivity result to onActivityResult.
     */
    private static final int EDIT_INGREDIENT_RESULT = 10017;
    /**
     * Footer size used to restore the unrotated footer in applyFooterLayout mode 0 and as the
     * accept button's base bottom margin.
     */
    int footerWidth, footerHeight;
    private int panelState = 0; // 0 - not rotated, 1 - rotated by 90 degrees, 2 - rotated by -90 degrees
    private int screenHeight, screenWidth;
    private GestureDetector gestureDetector;
    private CubeFragmentAudio audioFragment;
    private CubeFragmentText textFragment;
    /**
     * isVideo picks video rather than photo capture for the first camera fragment and chooses the
     * video switch layout after recreation.
     */
    private boolean isVideo = false, isSwitching = false;
    private Uri imageUri = null;
    LinearLayout footerParent;
    RelativeLayout gridIngsParent;
    View firstSeparator;
    View secondSeparator;
    View thirdSeparator;
    TextView switchToFoto;
    TextView switchToVideo;
    TextView switchToAudio;
    TextView switchToText;
    AppCompatImageButton acceptCubeBtn;
    RecyclerView recyclerView;

    /**
     * Ingredients in panel order; the adapter is built on this same list, so every change here
     * must be followed by an adapter notification.
     */
    CubeViewIngs ingredients = new CubeViewIngs();
    /**
     * Copy of the ingredient being edited, which may be a deserialized object after recreation
     * rather than the instance held in ingredients.
     */
    private CubeViewIng editingIngredient = new CubeViewIng();
    /**
     * isCameraFragment follows the last fragment attached in onAttachFragment, so
     * onCameraStateChanged only locks the switches while the camera is current.
     */
    boolean isLeftMenuOpen = false, isCameraFragment = false;
    Cube cube = new Cube();
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so broadcasts are
     * received only while the activity is in the foreground.
     */
    private BroadcastReceiver cubeReceiver;
    /**
     * Animated property for the panel slide; applyGridLayout sets it to translationX when
     * unrotated and translationY when rotated, because after a 90 degree turn the panel slides
     * vertically on screen.
     */
    private String translationProperty = "translationX";

    private void notifyIngredientsChanged() {
        // runOnUiThread runs the task at once when already on the UI thread and queues it
        // otherwise, so capture callbacks can add ingredients from any thread.
        runOnUiThread(new IngredientAddedTask(this));
    }

    private void setupInitialFragment() {

        // Launch extras choose the first fragment: open_camera (with isVideo), open_audio or
        // open_text; with no extras the photo camera opens, and with extras but none of these
        // flags no fragment is added.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getBoolean("open_camera", false)) {
                // Photo and video switches stay locked until the camera calls
                // enableCameraSwitches.
                switchToVideo.setClickable(false);
                switchToFoto.setClickable(false);
                setUiVisibility(View.INVISIBLE);
                isVideo = extras.getBoolean("isVideo", false);
                cameraFragment = CubeFragmentCamera.newInstance(isVideo, false);
                addFragment(cameraFragment);
                if (isVideo) {
                    showVideoLayout();
                }
            } else if (extras.getBoolean("open_audio", false)) {
                audioFragment = CubeFragmentAudio.newInstance(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, getTheme()));
                addFragment(audioFragment);
                showAudioLayout();
            } else if (extras.getBoolean("open_text", false)) {
                textFragment = CubeFragmentText.newInstance("", "");
                addFragment(textFragment);
                showTextLayout();
            }
        } else {
            setUiVisibility(View.INVISIBLE);
            cameraFragment = CubeFragmentCamera.newInstance(false, false);
            addFragment(cameraFragment);
        }
    }

    private void setupRecyclerView() {
        // Panel width is fixed to panelSize; each adapter item gets that width less 2 dp.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params.width = panelSize;
        ingredientsAdapter = new IngredientsAdapter(ingredients, params.width - AppUtils.dpToPx(2.0), this);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setMeasuredDimension(panelSize, screenHeight);

        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) gridIngsParent.getLayoutParams();
        // A negative left margin of panelSize parks the panel just off the left edge, so it is
        // hidden until a translation of panelSize brings it on screen.
        linearParams.leftMargin = params.width * -1;

        recyclerView.setAdapter(ingredientsAdapter);

        ItemMoveCallback callback = new ItemMoveCallback(ingredientsAdapter);
        // Attaches touch-driven item moves handled by ItemMoveCallback on the adapter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        ViewTreeObserver viewTreeObserver = footerParent.getViewTreeObserver();
        FooterLayoutListener footerLayoutListener = new FooterLayoutListener(this);

        // The footer listener is registered after the adapter exists so it can act on a laid-out
        // footer.
        viewTreeObserver.addOnGlobalLayoutListener(footerLayoutListener);
    }

    private void animateGridToggle() {
        // Used in panel state 2, where the panel sits at the bottom: it slides between
        // screenHeight (hidden) and screenHeight - panelSize (shown), for example 1920 and 1650
        // with a 270 pixel panel.
        if (isLeftMenuOpen) {
            animateGrid(screenHeight - panelSize, screenHeight, translationProperty);
        } else {
            animateGrid(screenHeight, screenHeight - panelSize, translationProperty);
        }
    }

    private void animateGridShow() {
        // Used in panel state 0: translationX panelSize shows the panel and 0 hides it behind the
        // negative margin, matching applyGridLayout mode 0.
        if (isLeftMenuOpen) {
            animateGrid(panelSize, 0, translationProperty);
        } else {
            animateGrid(0, panelSize, translationProperty);
        }
    }

    private void animateGridHide() {
        // Used in panel state 1, where the panel is turned 90 degrees: translationY 0 shows it at
        // the top and -panelSize moves it above the screen.
        if (isLeftMenuOpen) {
            animateGrid(0, -panelSize, translationProperty);
        } else {
            animateGrid(-panelSize, 0, translationProperty);
        }
    }

    private void resetLayout() {
        // Footer and panel both go back to their unrotated placement; audio and text screens call
        // this before switching.
        applyFooterLayout(0);
        applyGridLayout(0);
    }

    private void measureScreen() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // The quarter is taken of the shorter side, so the panel keeps the same size whichever way
        // the screen is measured.
        panelSize = screenHeight > screenWidth ? screenWidth / 4 : screenHeight / 4;
    }

    final void openCubePreview () {
        // The cube is stored locally before the preview opens; finish() removes this editor, so
        // Back from the preview does not return here.
        CubeController.getInstance(this).saveCube(cube);
        Intent intent = new Intent(this, CubeActivityWebView.class);
        intent.putExtra("com.tortedex.beqbe.CUBE_ID", cube.id);
        intent.putExtra("com.tortedex.beqbe.CUBE", cube);
        intent.putExtra("com.tortedex.beqbe.IS_MINE", true);
        intent.putExtra("is_just_created", true);
        startActivity(intent);
        finish();
    }

    private void showAudioLayout() {
        // Each show*Layout hides the switch for the mode now active plus one separator next to it,
        // leaving the other three switches visible.
        firstSeparator.setVisibility(View.VISIBLE);
        secondSeparator.setVisibility(View.GONE);
        thirdSeparator.setVisibility(View.VISIBLE);
        switchToFoto.setVisibility(View.VISIBLE);
        switchToVideo.setVisibility(View.VISIBLE);
        switchToAudio.setVisibility(View.GONE);
        switchToText.setVisibility(View.VISIBLE);
    }

    private void showTextLayout() {
        firstSeparator.setVisibility(View.VISIBLE);
        secondSeparator.setVisibility(View.VISIBLE);
        thirdSeparator.setVisibility(View.GONE);
        switchToFoto.setVisibility(View.VISIBLE);
        switchToVideo.setVisibility(View.VISIBLE);
        switchToText.setVisibility(View.GONE);
        switchToAudio.setVisibility(View.VISIBLE);
    }

    private void showVideoLayout() {
        firstSeparator.setVisibility(View.GONE);
        secondSeparator.setVisibility(View.VISIBLE);
        thirdSeparator.setVisibility(View.VISIBLE);
        switchToFoto.setVisibility(View.VISIBLE);
        switchToVideo.setVisibility(View.GONE);
        switchToAudio.setVisibility(View.VISIBLE);
        switchToText.setVisibility(View.VISIBLE);
    }

    private void applyGridLayout(int mode) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gridIngsParent.getLayoutParams();
        // Modes match panelState: 0 unrotated, 1 turned 90 degrees, 2 turned -90 degrees. Height
        // is set to screenWidth when rotated so the turned panel spans the screen's width.
        switch (mode) {
            case 0:
                translationProperty = "translationX";
                gridIngsParent.setRotation(0);
                gridIngsParent.setPivotX(0);
                gridIngsParent.setPivotY(0);
                layoutParams.height = screenHeight;
                if (!isLeftMenuOpen) {
                    gridIngsParent.setTranslationX(0);
                } else {
                    gridIngsParent.setTranslationX(panelSize);
                }
                gridIngsParent.setTranslationY(0);
                break;
            case 1:
                translationProperty = "translationY";
                gridIngsParent.setRotation(90);
                gridIngsParent.setPivotX(0);
                gridIngsParent.setPivotY(0);
                layoutParams.height = screenWidth;
                // Turned 90 degrees about its top-left corner, the panel extends to the left of
                // its pivot; shifting by screenWidth + panelSize (1350 for 1080 and 270) offsets
                // that plus the -panelSize margin, leaving it across the full width.
                gridIngsParent.setTranslationX(layoutParams.height + panelSize);
                if (!isLeftMenuOpen) {
                    gridIngsParent.setTranslationY(-panelSize);
                } else {
                    gridIngsParent.setTranslationY(0);
                }

                break;
            case 2:
                translationProperty = "translationY";
                gridIngsParent.setRotation(-90);
                // Pivot at the right edge for the -90 degree turn, so the rotated panel again
                // starts at the screen's left edge; translationY then puts it just below the
                // screen (hidden) or panelSize above the bottom (shown).
                gridIngsParent.setPivotX(panelSize);
                gridIngsParent.setPivotY(0);
                layoutParams.height = screenWidth;
                gridIngsParent.setTranslationX(0);
                if (!isLeftMenuOpen) {
                    gridIngsParent.setTranslationY(screenHeight);
                } else {
                    gridIngsParent.setTranslationY(screenHeight - panelSize);
                }
                break;
            default:
                break;
        }
        // Reassigning the params makes the new height take effect in the next layout pass.
        gridIngsParent.setLayoutParams(layoutParams);
    }

    private void applyLayouts(int mode) {
        applyFooterLayout(mode);
        applyGridLayout(mode);
    }

    void toggleLeftMenu() {
        // Each panel state has its own animation pair, and the direction is decided inside by
        // isLeftMenuOpen.
        switch (panelState) {
            case 1:
                animateGridHide();
                break;
            case 2:
                animateGridToggle();
                break;
            case 0:
                animateGridShow();
                break;
            default:
                break;
        }
    }

    protected void setUiVisibility(int mode) {
        // The value is passed as system UI flags: View.INVISIBLE equals SYSTEM_UI_FLAG_FULLSCREEN
        // (4), so it hides the status bar, and View.VISIBLE is 0, which clears all flags.
        getWindow().getDecorView().setSystemUiVisibility(mode);
    }

    @Override
    public void enableCameraSwitches() {
        // Re-enables the camera switches locked by switchToFoto, switchToVideo,
        // setupInitialFragment and onCameraStateChanged.
        switchToVideo.setClickable(true);
        switchToFoto.setClickable(true);
    }

    @Override
    public void onPreviewRequested() {
        openCubePreview();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_INGREDIENT_RESULT && resultCode == RESULT_OK) {

            // A del_ing extra removes the edited item; otherwise only the extras present overwrite
            // fields of editingIngredient.
            if (data.hasExtra("del_ing")) {
                ingredients.remove(editedIndex);
                ingredientsAdapter.notifyItemRemoved(editedIndex);
                return;
            } else {
                if (data.hasExtra("title")) {
                    editingIngredient.title = data.getStringExtra("title");
                }
                if (data.hasExtra("content")) {
                    editingIngredient.content = data.getStringExtra("content");
                }
                if (data.hasExtra("filePath")) {
                    editingIngredient.filePath = data.getStringExtra("filePath");
                }
                if (data.hasExtra("videoPath")) {
                    editingIngredient.videoPath = data.getStringExtra("videoPath");
                }

                // The list is rebuilt with editingIngredient at editedIndex so the edit lands even
                // when editingIngredient is a restored copy rather than the instance in the list.
                CubeViewIngs newIngs = new CubeViewIngs();
                for (CubeViewIng ing : ingredients) {
                    if (editedIndex == ingredients.indexOf(ing)) {
                        newIngs.add(editingIngredient);
                    } else {
                        newIngs.add(ing);
                    }
                }
                ingredients.clear();
                ingredients.addAll(newIngs);
                ingredientsAdapter.notifyItemChanged(editedIndex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls super; the confirm dialog decides whether the editor closes through
        // onConfirm.
        FragmentManager manager = this.getSupportFragmentManager();
        ConfirmDialog.newInstance(R.string.salir_cubo_title, R.string.salir_cubo_text).show(manager, "CONFIRM");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cube_fragment);
        ButterKnife.bind(this);
        Categories cached = CategoriesRepository.getInstance(this).loadCategories();
        // Categories are fetched only when the local cache is missing or empty; the progress
        // indicator is shown while that request runs, and its broadcast action is among those
        // cubeReceiver is registered for.
        if (cached == null || cached.isEmpty()) {
            showProgress("");
            MyIntentService.startActionGetCategories(this);
        }
        // panelSize must exist before setupRecyclerView sizes the panel and before
        // restoreFragmentState notifies the adapter.
        measureScreen();

        setupRecyclerView();

        // On a fresh start the first fragment is chosen from the launch extras; after recreation
        // the fragment manager has re-created the fragment, so only the fields and layout are
        // restored.
        if (savedInstanceState == null) {
            setupInitialFragment();
        } else {
            isLeftMenuOpen = savedInstanceState.getBoolean("is_left_menu_open", false);
            editedIndex = savedInstanceState.getInt("edited_index");
            editingIngredient = (CubeViewIng) savedInstanceState.getSerializable("editing_ingredient");
            isVideo = savedInstanceState.getBoolean("is_video");
            restoreFragmentState(savedInstanceState);
        }

        gestureDetector = new GestureDetector(this, this);
        cubeReceiver = new CubeCreateReceiver(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            switch (panelState) {
                case 1:
                    // In state 1 an upward fling closes the open panel and a downward fling opens
                    // it.
                    if (e1.getY() - e2.getY() > 6 && Math.abs(velocityY) > 100) {
                        if (isLeftMenuOpen) {
                            toggleLeftMenu();
                        }
                    } else {
                        if (e2.getY() - e1.getY() > 6 && Math.abs(velocityY) > 100) {
                            if (!isLeftMenuOpen) {
                                toggleLeftMenu();
                            }
                        }
                    }
                    break;
                case 2:
                    // State 2 reverses this: an upward fling opens the bottom panel and a downward
                    // fling closes it.
                    if (e1.getY() - e2.getY() > 6 && Math.abs(velocityY) > 100) {
                        if (!isLeftMenuOpen) {
                            toggleLeftMenu();
                        }
                    } else {
                        if (e2.getY() - e1.getY() > 6 && Math.abs(velocityY) > 100) {
                            if (isLeftMenuOpen) {
                                toggleLeftMenu();
                            }
                        }
                    }
                    break;
                case 0:
                    // In state 0 a leftward fling closes the panel and a rightward fling opens it.
                    if (e1.getX() - e2.getX() > 6 && Math.abs(velocityX) > 100) {
                        if (isLeftMenuOpen) {
                            toggleLeftMenu();
                        }
                    } else {
                        if (e2.getX() - e1.getX() > 6 && Math.abs(velocityX) > 100) {
                            if (!isLeftMenuOpen) {
                                toggleLeftMenu();
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
        }

        // Any exception inside the fling handling is dropped, and the fling is reported as
        // consumed whether or not the panel moved.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cubeReceiver);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to a camera screen hides the status bar again.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root_layout);
        if (fragment != null) {
            if (fragment instanceof CubeFragmentCamera) {
                setUiVisibility(View.INVISIBLE);
            }
        }
        // Receives both the categories result and the cube-create result while resumed.
        IntentFilter filter = new IntentFilter("com.tortedex.beqbe.services.action.GET_CATEGORIES");
        filter.addAction("com.tortedex.beqbe.services.action.CUBE_CREATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(cubeReceiver, filter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach the gesture detector, which calls onFling for
        // panel swipes.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the fullscreen flag each time the window regains focus while the camera is
        // shown.
        if (hasFocus) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root_layout);
            if (fragment != null) {
                if (fragment instanceof CubeFragmentCamera) {
                    setUiVisibility(View.INVISIBLE);
                }
            }
        }
    }

    void openCategoriesFragment() {
        setUiVisibility(View.VISIBLE);
        // Pan mode keeps the window from resizing when the keyboard opens on the options screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        gridIngsParent.setVisibility(View.GONE);
        footerParent.setVisibility(View.GONE);
        // The options screen starts from a new empty Cube; the ingredients are added in saveCube
        // when it reports back.
        replaceFragment(CubeOptionsFragment.newInstance(new Cube()));
    }

    @Override
    public void cancelOptions() {
        // Undoes openCategoriesFragment and returns to photo capture.
        gridIngsParent.setVisibility(View.VISIBLE);
        footerParent.setVisibility(View.VISIBLE);
        switchToFoto();
    }

    @Override
    public void onExitConfirmed() {
        finish();
    }

    /**
     * The "CONFIRM" exit dialog's positive button, which closes the editor like onExitConfirmed.
     */
    @Override
    public void onConfirm() {
        onExitConfirmed();
    }

    /**
     * The text screen's cancel button asks for the same confirmation as Back.
     */
    @Override
    public void refresh() {
        onBackRequested();
    }

    void switchToAudio() {
        // Layout is reset to unrotated first because audio capture does not follow panel rotation.
        resetLayout();
        if (isLeftMenuOpen)
            toggleLeftMenu();
        setUiVisibility(View.VISIBLE);
        // A new audio fragment is built each time and then placed in root_layout.
        audioFragment = CubeFragmentAudio.newInstance(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, getTheme()));
        if (!audioFragment.isVisible()) {
            replaceFragment(audioFragment);
        }
        showAudioLayout();
        updateAcceptButton(true);
    }

    void switchToFoto() {
        if (isLeftMenuOpen)
            toggleLeftMenu();
        // Camera switches lock until the new camera calls enableCameraSwitches, so repeated taps
        // cannot start overlapping camera setups.
        switchToVideo.setClickable(false);
        switchToFoto.setClickable(false);

        setUiVisibility(View.INVISIBLE);

        cameraFragment = CubeFragmentCamera.newInstance(false, false);
        if (cameraFragment.isVisible()) {
            cameraFragment.switchToPhotoMode();
        } else {
            replaceFragment(cameraFragment);
        }
        // refreshCaptureMode is called right after the transaction is committed; commit is
        // asynchronous, so the fragment may not yet be attached at this point.
        cameraFragment.refreshCaptureMode();

        // Same layout pattern as the show*Layout methods, for photo mode.
        firstSeparator.setVisibility(View.GONE);
        secondSeparator.setVisibility(View.VISIBLE);
        thirdSeparator.setVisibility(View.VISIBLE);
        switchToFoto.setVisibility(View.GONE);
        switchToVideo.setVisibility(View.VISIBLE);
        switchToAudio.setVisibility(View.VISIBLE);
        switchToText.setVisibility(View.VISIBLE);
        // Camera screens run fullscreen, so the accept button's margin leaves out the navigation
        // bar height.
        updateAcceptButton(false);
    }

    void switchToText() {
        resetLayout();
        if (isLeftMenuOpen)
            toggleLeftMenu();
        setUiVisibility(View.VISIBLE);
        textFragment = CubeFragmentText.newInstance("", "");
        if (!textFragment.isVisible()) {
            replaceFragment(textFragment);
        }
        showTextLayout();
        updateAcceptButton(true);
    }

    void switchToVideo() {
        if (isLeftMenuOpen)
            toggleLeftMenu();
        switchToVideo.setClickable(false);
        switchToFoto.setClickable(false);

        setUiVisibility(View.INVISIBLE);

        cameraFragment = CubeFragmentCamera.newInstance(true, false);
        if (cameraFragment.isVisible()) {
            cameraFragment.switchToVideoMode();
        } else {
            replaceFragment(cameraFragment);
        }
        cameraFragment.refreshCaptureMode();

        showVideoLayout();
        updateAcceptButton(false);
    }

    private void addFragment(Fragment fragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every fragment kind uses the tag cameraFrag; this class finds the current fragment by
        // container id, not by tag.
        transaction.add(R.id.root_layout, fragment, "cameraFrag");
        transaction.commit();
    }

    private void replaceFragment(Fragment fragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_layout, fragment, "cameraFrag");
        transaction.commit();
    }

    @Override
    public void onPanelHidden() {
        // Hides both panel and footer; onVideoRecorded and onVideoSelected make them visible
        // again.
        footerParent.setVisibility(View.INVISIBLE);
        gridIngsParent.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCameraStateChanged() {
        // Locks the switches only while the attached fragment is the camera.
        if (isCameraFragment) {
            switchToVideo.setClickable(false);
            switchToFoto.setClickable(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list, menu flag, edit target and capture mode are saved; onCreate and
        // restoreFragmentState read them back under the same keys.
        outState.putSerializable("ingredients", ingredients);
        outState.putSerializable("is_left_menu_open", isLeftMenuOpen);
        outState.putInt("edited_index", editedIndex);
        outState.putSerializable("editing_ingredient", editingIngredient);
        outState.putBoolean("is_video", isVideo);

    }

    private void applyFooterLayout(int mode) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) footerParent.getLayoutParams();
        // Mirrors applyGridLayout's modes for the footer; rotated modes set the width to
        // screenHeight so the turned footer spans the screen's height.
        switch (mode) {
            case 0:
                footerParent.setRotation(0);
                footerParent.setPivotX(0);
                footerParent.setPivotY(0);
                params.width = footerWidth;
                params.height = footerHeight;
                footerParent.setTranslationX(0);
                footerParent.setTranslationY(0);
                break;
            case 1:
                footerParent.setRotation(90);
                footerParent.setPivotX(0);
                footerParent.setPivotY(footerHeight);
                params.width = screenHeight;
                // Turned 90 degrees about its bottom-left corner, the footer is lifted by its new
                // length, screenHeight.
                footerParent.setTranslationY(-params.width);
                footerParent.setTranslationX(0);
                break;
            case 2:
                footerParent.setRotation(-90);
                footerParent.setPivotX(0);
                footerParent.setPivotY(0);
                params.width = screenHeight;
                footerParent.setTranslationY(footerHeight);
                // After the -90 degree turn the footer is moved right by screenWidth -
                // footerHeight so it lies against the right edge.
                footerParent.setTranslationX(screenWidth - footerHeight);
                break;
            default:
                break;
        }
        footerParent.setLayoutParams(params);
    }

    private void restoreFragmentState(Bundle savedInstanceState) {
        // Reconnects the field for whichever fragment the fragment manager re-created and
        // reapplies its switch layout.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        if (fragment instanceof CubeFragmentCamera) {
            switchToVideo.setClickable(false);
            switchToFoto.setClickable(false);

            setUiVisibility(View.INVISIBLE);
            if (cameraFragment == null) {
                cameraFragment = (CubeFragmentCamera) this.getSupportFragmentManager().findFragmentById(R.id.root_layout);
            }
            if (isVideo) {
                showVideoLayout();
            }
        } else if (fragment instanceof CubeFragmentAudio) {
            if (audioFragment == null) {
                audioFragment = (CubeFragmentAudio) this.getSupportFragmentManager().findFragmentById(R.id.root_layout);
            }
            showAudioLayout();
        } else if (fragment instanceof CubeFragmentText) {
            if (textFragment == null) {
                textFragment = (CubeFragmentText) this.getSupportFragmentManager().findFragmentById(R.id.root_layout);
            }
            showTextLayout();
        }

        // An open menu is restored by zeroing the panel's negative left margin.
        if (isLeftMenuOpen) {
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) gridIngsParent.getLayoutParams();
            linearParams.leftMargin = 0;
        }

        // The saved list is added only while ingredients is still empty, so items are not added
        // twice.
        if (ingredients.isEmpty()) {
            ArrayList list = (ArrayList) savedInstanceState.getSerializable("ingredients");
            if (list != null) {
                ingredients.addAll(list);
                ingredientsAdapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void onVideoRecorded(String photoPath, String videoPath) {
        gridIngsParent.setVisibility(View.VISIBLE);
        footerParent.setVisibility(View.VISIBLE);
        CubeViewIng ing = new CubeViewIng();
        ing.filePath = photoPath;
        ing.videoPath = videoPath;
        // Ingredient type codes across this class: 1 photo, 2 video, 3 audio, 4 text; saveCube
        // maps them to kinds.
        ing.type = 2;
        ingredients.add(ing);
        notifyIngredientsChanged();
        File file = new File(videoPath);
        // Videos over 20 MiB (20,971,520 bytes) go straight to the editor with the too-long flag;
        // File.length() returns 0 for a missing file, so that case never opens it.
        if (file.length() > 20 * 1024 * 1024) {
            openIngredientEditor(ing, ingredients.indexOf(ing), true);
        }
    }

    @Override
    public void onPhotoCaptured(String photoPath) {
        CubeViewIng ing = new CubeViewIng();
        ing.filePath = photoPath;
        ing.type = 1;
        ingredients.add(ing);
        notifyIngredientsChanged();
    }

    @Override
    public void onAudioRecorded(String audioPath) {
        CubeViewIng ing = new CubeViewIng();
        ing.type = 3;
        ing.filePath = audioPath;
        ingredients.add(ing);
        notifyIngredientsChanged();
    }

    @Override
    public void onBackRequested() {
        FragmentManager manager = this.getSupportFragmentManager();
        ConfirmDialog.newInstance(R.string.salir_cubo_title, R.string.salir_cubo_text).show(manager, "CONFIRM");
    }

    @Override
    public void onAudioSelected(String path) {
        CubeViewIng ing = new CubeViewIng();
        ing.type = 3;
        ing.filePath = path;
        ingredients.add(ing);
        notifyIngredientsChanged();
    }

    @Override
    public void onPanelStateChanged(int state) {
        // State changes that arrive before the footer has a measured height are ignored entirely,
        // panelState included.
        if (footerParent.getMeasuredHeight() > 0 && footerParent.getMeasuredHeight() > 0) {
            panelState = state;
            switch (state) {
                case 0:
                    resetLayout();
                    break;
                case 1:
                    applyLayouts(1);
                    break;
                case 2:
                    applyLayouts(2);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void deleteCube() {

    }

    void updateAcceptButton(boolean showButton) {
        // Bottom margin is footerHeight, plus the navigation bar height when showButton is true,
        // which the audio and text screens pass.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) acceptCubeBtn.getLayoutParams();
        if (!showButton) {
            layoutParams.bottomMargin = footerHeight;
        } else {
            int ht = AppUtils.getNavigationBarHeight(this);
            layoutParams.bottomMargin = footerHeight + ht;
        }
    }

    private void animateGrid(float from, float to, String property) {
        // A 500 ms slide of the panel on the chosen translation property; GridAnimatorListener
        // receives the animation events.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(gridIngsParent, property, from, to);
        animator.setDuration(500);
        animator.addListener(new GridAnimatorListener(this));
        animator.start();
    }

    @Override
    public void onImageSelected(String imagePath) {
        CubeViewIng ing = new CubeViewIng();
        ing.type = 1;
        ing.filePath = imagePath;
        ingredients.add(ing);
        notifyIngredientsChanged();
    }

    @Override
    public void onVideoSelected(String photoPath, String videoPath, String title) {
        gridIngsParent.setVisibility(View.VISIBLE);
        footerParent.setVisibility(View.VISIBLE);
        CubeViewIng ing = new CubeViewIng();
        ing.title = title;
        ing.filePath = photoPath;
        ing.videoPath = videoPath;
        ing.type = 2;
        ingredients.add(ing);
        notifyIngredientsChanged();
        File file = new File(videoPath);
        // Same 20 MiB check as onVideoRecorded, applied to a video picked rather than recorded.
        if (file.length() > 20 * 1024 * 1024) {
            openIngredientEditor(ing, ingredients.indexOf(ing), true);
        }
    }

    private void openIngredientEditor(CubeViewIng ing, int index, boolean isVideoTooLong) {
        setUiVisibility(View.VISIBLE);
        // editingIngredient and editedIndex are set before launch so onActivityResult knows which
        // item to replace or delete.
        editingIngredient = ing;
        editedIndex = index;
        Intent intent = new Intent(this, EditIngredientActivity.class);
        intent.putExtra("ingredient", ing);
        if (isVideoTooLong) {
            intent.putExtra("video_is_too_long", true);
        }
        startActivityForResult(intent, EDIT_INGREDIENT_RESULT);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Recomputed on every attach, so it tracks the last fragment attached.
        isCameraFragment = fragment instanceof CubeFragmentCamera;
    }

    @Override
    public void addIngredient(String title, String content) {
        CubeViewIng ing = new CubeViewIng();
        ing.type = 4;
        ing.title = title;
        ing.content = content;
        ingredients.add(ing);
        notifyIngredientsChanged();
        // Text entry closes the soft keyboard after adding, using the focused view's window token.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        }
    }

    @Override
    public void onIngredientSelected(CubeViewIng ing, int index) {
        openIngredientEditor(ing, index, false);
    }

    @Override
    public void saveCube(Cube _cube) {
        // Each view ingredient becomes a new Ingredient whose position is its list index and whose
        // gap is 1.
        for (CubeViewIng cubeViewIng : ingredients) {
            int i = ingredients.indexOf(cubeViewIng);
            Ingredient ingredient = new Ingredient();
            ingredient.isNew = true;
            // Title and text are copied only when not empty, so empty strings leave the
            // Ingredient's fields untouched.
            if (!TextUtils.isEmpty(cubeViewIng.title))
                ingredient.title = cubeViewIng.title;
            if (!TextUtils.isEmpty(cubeViewIng.content))
                ingredient.text = cubeViewIng.content;
            ingredient.position = i;
            ingredient.gap = 1;
            // Type selects the kind: 1 carousel, 2 video with both paths, 3 audio, 4 text; any
            // other type leaves kind unset but is still added.
            switch (cubeViewIng.type) {
                case 1:
                    ingredient.filePath = cubeViewIng.filePath;
                    ingredient.kind = "carousel";
                    break;
                case 2:
                    ingredient.videoPath = cubeViewIng.videoPath;
                    ingredient.filePath = cubeViewIng.filePath;
                    ingredient.kind = "video";
                    break;
                case 3:
                    ingredient.filePath = cubeViewIng.filePath;
                    ingredient.kind = "audio";
                    break;
                case 4:
                    ingredient.kind = "text";
                    break;
                default:
                    break;
            }
            _cube.ingredients.add(ingredient);
        }


        SharedPreferences preferences = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
        // Both creator ids come from the same stored preference, defaulting to 0 when none is
        // saved.
        _cube.creator_user_id = preferences.getInt("com.tortedex.beqbe.USER_ID", 0);
        Calendar calendar = Calendar.getInstance();
        // One Calendar reading supplies every timestamp, so both cube times and the creation time
        // are equal.
        _cube.content_modified_at = calendar.getTime();
        _cube.updated_at = calendar.getTime();
        Creation cr = new Creation();
        cr.name = _cube.name;
        cr.creator_user_id = preferences.getInt("com.tortedex.beqbe.USER_ID", 0);
        cr.updated_at = calendar.getTime();
        // The creation is marked public only when the cube's privacy level is 3.
        cr.is_public = _cube.privacy_level == 3;
        CreationsRepository.getInstance(this).addCreation(cr);
        showProgress("");
        // The cube field is replaced so openCubePreview later uses this cube, its ingredients
        // included.
        cube = _cube;
        CubeController.getInstance(this).saveCube(_cube);
        // Stored locally first, then the create service is started; cubeReceiver is registered for
        // its CUBE_CREATE broadcast.
        CubeActionsIntentService.startActionCubeCreate(this, _cube);
    }
}
