/*
 * Hosts one capture or editing screen, chosen by the "ing_type" extra, and turns what that screen
 * reports into a result for the caller. onCreate adds the fragment, which then calls back through
 * the listener interfaces this activity implements. Each capture callback builds a new Ingredient
 * marked not uploaded and hands it to returnIngredient, which finishes with RESULT_OK. Options
 * screens can instead save an edited cube or ask to delete it. Deletion goes through a confirm
 * dialog and a service call. The receiver for the GET_CATEGORIES and DELETE_CUBE broadcasts is
 * registered only between onResume and onPause.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.tortedex.beqbe.controllers.CategoriesRepository;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ConfirmDialog;
import com.tortedex.beqbe.model.Categories;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Ingredient;
import com.tortedex.beqbe.services.CubeActionsIntentService;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.IngredientKind;

public class AddIngredientActivity extends ProgressDialogActivity implements CubeFragmentCamera.CameraCallbacks, CubeFragmentAudio.AudioListener, CubeFragmentText.TextFragmentListener, CubeOptionsFragment.OptionsFragmentListener, ConfirmDialog.ConfirmDialogListener {
	/**
	 * Read from the "com.tortedex.beqbe.CUBE" extra in onCreate on both a fresh start and a
	 * recreation; onConfirm reads its id.
	 */
	Cube cube;

	/**
	 * Built in onCreate, then registered in onResume and unregistered in onPause, so broadcasts
	 * sent while paused do not reach it.
	 */
	private BroadcastReceiver receiver;

	/**
	 * Finishes with the custom result code 1116 rather than RESULT_OK or RESULT_CANCELED, handing
	 * back the launching intent unchanged.
	 */
	final void finishAfterDelete() {
		setResult(1116, getIntent());
		finish();
	}

	@Override
	public void onAudioRecorded(String filePath) {
		Ingredient ingredient = new Ingredient();
		ingredient.uploaded = false;
		ingredient.isNew = true;
		ingredient.filePath = filePath;
		ingredient.kind = IngredientKind.AUDIO;
		returnIngredient(ingredient);
	}

	@Override
	public void onImageSelected(String filePath) {
		Ingredient ingredient = new Ingredient();
		ingredient.uploaded = false;
		ingredient.isNew = true;
		ingredient.filePath = filePath;
		ingredient.kind = IngredientKind.IMAGE;
		returnIngredient(ingredient);
	}

	@Override
	public void deleteCube() {
		// This only asks for confirmation; the delete request itself is sent from onConfirm once
		// the user accepts.
		ConfirmDialog.newInstance(R.string.cube_del_title, R.string.cube_del_msg).show(getSupportFragmentManager(), "DeleteCubeFrag");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ingredient);
		ButterKnife.bind(this);
		// A null or empty cache both count as missing: a progress dialog is shown and a categories
		// fetch is started, whose reply is one of the actions the receiver listens for.
		Categories cached = CategoriesRepository.getInstance(this).loadCategories();
		if (cached == null || cached.isEmpty()) {
			showProgress(null);
			MyIntentService.startActionGetCategories(this);
		}
		Bundle extras = getIntent().getExtras();
		// Only a fresh start with extras builds a fragment; after recreation the restored one stays.
		// With no extras the activity finishes instead.
		if (savedInstanceState == null && extras != null) {
			this.cube = (Cube) extras.getSerializable("com.tortedex.beqbe.CUBE");
			// A missing "ing_type" reads as 0. Values 3, 4 and 5 pick the audio, text and options
			// screens; any other value falls to the camera, e.g. 2 gives a video camera and 0 a
			// still camera.
			int ingType = extras.getInt("ing_type", 0);
			Fragment fragment;
			switch (ingType) {
				case 3:
					fragment = CubeFragmentAudio.newInstance(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, getTheme()));
					break;
				case 4:
					fragment = CubeFragmentText.newInstance("", "");
					break;
				case 5:
					fragment = CubeOptionsFragment.newInstance(this.cube);
					break;
				default:
					// Fullscreen is requested only for the camera branch; the audio, text and
					// options screens keep the normal window.
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
					boolean isVideo = false;
					if (extras.getInt("ing_type", 0) == 2) {
						isVideo = true;
					}
					fragment = CubeFragmentCamera.newInstance(isVideo, false);
					((CubeFragmentCamera) fragment).enableFullscreen();
					break;
			}
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Every kind of screen is added under the same "cameraFrag" tag, whatever fragment it
			// is.
			transaction.add(R.id.root_layout, fragment, "cameraFrag");
			transaction.commit();
		} else if (extras == null) {
			finish();
		} else {
			this.cube = (Cube) extras.getSerializable("com.tortedex.beqbe.CUBE");
		}
		// The receiver is created even when the activity is finishing for lack of extras.
		this.receiver = new CubeDeleteReceiver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The categories progress dialog is dismissed on every pause, whether or not the fetch has
		// finished.
		dismissProgress();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter("com.tortedex.beqbe.services.action.GET_CATEGORIES");
		intentFilter.addAction("com.tortedex.beqbe.services.action.DELETE_CUBE");
		LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
	}

	@Override
	public void onRotationChanged(int rotation) {

	}

	@Override
	public void cancelOptions() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onConfirm() {
		// A cube id of 0 skips the delete completely, with no progress and no service call, and
		// the activity stays open.
		if (this.cube.id != 0) {
			showProgress(null);
			CubeActionsIntentService.deleteCube(this, this.cube.id);
		}
	}

	@Override
	public void onRecordingStarted() {

	}

	@Override
	public void onRecordingStopped() {

	}

	@Override
	public void onCameraOpened() {

	}

	/**
	 * The text screen's strings are mapped crosswise: videoLink becomes the ingredient text and
	 * selectedImagePath its title. A null or empty value leaves that field unset, and the kind is
	 * always TEXT.
	 */
	@Override
	public void addIngredient(String selectedImagePath, String videoLink) {
		Ingredient ingredient = new Ingredient();
		if (!TextUtils.isEmpty(videoLink)) {
			ingredient.text = videoLink;
		}
		if (!TextUtils.isEmpty(selectedImagePath)) {
			ingredient.title = selectedImagePath;
		}
		ingredient.uploaded = false;
		ingredient.isNew = true;
		ingredient.kind = IngredientKind.TEXT;
		returnIngredient(ingredient);
	}

	@Override
	public void onVideoRecorded(String imageFileName, String videoFileName) {
		Ingredient ingredient = new Ingredient();
		ingredient.uploaded = false;
		ingredient.isNew = true;
		ingredient.filePath = imageFileName;
		ingredient.videoPath = videoFileName;
		ingredient.kind = IngredientKind.VIDEO;
		returnIngredient(ingredient);
	}

	@Override
	public void onClose() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * The text screen's cancel button closes like the camera's.
	 */
	@Override
	public void refresh() {
		onClose();
	}

	@Override
	public void onPictureTaken(String filePath) {
		Ingredient ingredient = new Ingredient();
		ingredient.uploaded = false;
		ingredient.isNew = true;
		ingredient.filePath = filePath;
		ingredient.kind = IngredientKind.IMAGE;
		returnIngredient(ingredient);
	}

	@Override
	public void onVideoSelected(String selectedImagePath, String videoFilePath, String title) {
		Ingredient ingredient = new Ingredient();
		ingredient.title = title;
		ingredient.uploaded = false;
		ingredient.isNew = true;
		ingredient.filePath = selectedImagePath;
		ingredient.videoPath = videoFilePath;
		ingredient.kind = IngredientKind.VIDEO;
		returnIngredient(ingredient);
	}

	@Override
	public void onAudioSelected(String filePath) {
		Ingredient ingredient = new Ingredient();
		ingredient.uploaded = false;
		ingredient.isNew = true;
		ingredient.filePath = filePath;
		ingredient.kind = IngredientKind.AUDIO;
		returnIngredient(ingredient);
	}

	private void returnIngredient(Ingredient ingredient) {
		// Reusing the launching intent means the result still carries its original extras, such as
		// the cube and "ing_type", beside "new_ingredient".
		Intent intent = getIntent();
		intent.putExtra("new_ingredient", ingredient);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Unlike returnIngredient, this sets "update_cube" to true and overwrites the CUBE extra with
	 * the edited cube before finishing with RESULT_OK.
	 */
	@Override
	public void saveCube(Cube cube) {
		Intent intent = getIntent();
		intent.putExtra("update_cube", true);
		intent.putExtra("com.tortedex.beqbe.CUBE", cube);
		setResult(RESULT_OK, intent);
		finish();
	}
}
