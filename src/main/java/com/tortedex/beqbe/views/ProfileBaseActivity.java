/*
 * Base for the profile screens: decides which profile to show and keeps the header and menu in
 * step. onCreate reads the profile, owner flag and user id from the intent extras. For the user's
 * own profile it falls back to the ProfileController cache and the user id kept in shared
 * preferences. It then shows a progress dialog and asks MyIntentService for the profile, or
 * finishes when no id is found. Subclasses set their layout, then call updateHeader and
 * initCubeMenu, because both look up views in it and onResume expects cubeMenu to exist.
 */
package com.tortedex.beqbe.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortedex.beqbe.controllers.CubeMenuController;
import com.tortedex.beqbe.controllers.ProfileController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.customviews.CircleImageView;
import com.tortedex.beqbe.dialogs.ConfirmDialog;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.services.MyIntentService;

import java.io.Serializable;

public class ProfileBaseActivity extends ProgressDialogActivity implements ConfirmDialog.ConfirmDialogListener {

	protected Profile profile;
	protected CubeMenuController cubeMenu;
	/**
	 * Id used to request the profile; 0 means none is known yet.
	 */
	protected int profileId = 0;
	/**
	 * Set only from the IS_MINE extra; it chooses the menu type and enables the cached fallbacks
	 * in onCreate.
	 */
	protected boolean isMine = false;

	protected void updateHeader() {
        ImageView bg = (ImageView) findViewById(R.id.main_backdrop);
		TextView name = (TextView) findViewById(R.id.user_name);

		// Without a profile or name the view keeps its layout text, and without a thumbnail
		// neither image is loaded.
		if (profile != null && !TextUtils.isEmpty(profile.name)) {
			name.setText(profile.name);
		}

		CircleImageView avatar = (CircleImageView) findViewById(R.id.user_avatar);
		if (profile != null && !TextUtils.isEmpty(profile.thumbnail)) {
			// Shared by both image loads; default_picture serves as both placeholder and error
			// image.
			RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
					.placeholder(R.drawable.default_picture).error(R.drawable.default_picture);
			RequestBuilder<Drawable> pp = Glide.with(
					this).load(
					profile.thumbnail);
			pp.apply(options);
			pp.into(avatar);

			// larger variant of the thumbnail for the backdrop
			String prof = profile.thumbnail.replace("crop", "max")
					.replace("220", "800");

            RequestBuilder<Drawable> ppp =  Glide.with(
                    this).load(
                    prof);
            ppp.apply(options);
			ppp.into(bg);

		}
	}

	protected void initCubeMenu(ViewGroup vg) {

		if (isMine) {
			cubeMenu = new CubeMenuController(this, vg, CubeMenuController.Type.USER_PROFILE);
		} else {
			cubeMenu = new CubeMenuController(this, vg, CubeMenuController.Type.OTHER_PROFILE);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isMine = bundle.getBoolean("com.tortedex.beqbe.IS_MINE", false);

			Serializable p = bundle.getSerializable("com.tortedex.beqbe.PROFILE");
			if (p != null) {
				profile = (Profile) p;
				// The id requested is the profile's creator_user_id, not its own id field.
				profileId = profile.creator_user_id;
			}

			// The USER_ID extra is only used when no profile supplied a non-zero id.
			if (profileId == 0 && bundle.getInt("com.tortedex.beqbe.USER_ID", 0) != 0) {
				profileId = bundle.getInt("com.tortedex.beqbe.USER_ID", 0);
			}

		}

		// The fallbacks apply only to the user's own profile; another user's screen with no id is
		// closed below.
		if (profile == null || profileId == 0) {
			
			if (isMine) {
				// Replaces any profile from the intent whenever this block runs, even one supplied
				// with a zero creator id.
				profile = ProfileController.getInstance(this).getProfile();
				
				if (profileId == 0) {
					int userId = getSharedPreferences("MyApp_Settings",
							Context.MODE_PRIVATE).getInt("com.tortedex.beqbe.USER_ID", 0);
					if (userId != 0) {
						profileId = userId;
					}
				}
			}
			
		}

		if (profileId != 0) {
			showProgress(null);
			// The progress dialog shown here is dismissed in onPause at the latest.
			MyIntentService.startActionGetProfile(this, profileId, isMine);

		} else {
			// finish only schedules the close, so subclass code after super.onCreate still runs.
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissProgress();
		if (cubeMenu != null) {
			// The menu position is saved and the menu closed on every pause; onResume restores the
			// position.
			cubeMenu.savePosition();
			cubeMenu.setOpen(false);
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("com.tortedex.beqbe.PROFILE")) {
				// This runs after onCreate has already sent its request, so restored values only
				// affect later use and saving.
				profile = (Profile) savedInstanceState.getSerializable("com.tortedex.beqbe.PROFILE");
			}
			if (savedInstanceState.containsKey("com.tortedex.beqbe.PROFILE_ID")) {
				profileId = savedInstanceState.getInt("com.tortedex.beqbe.PROFILE_ID", 0);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requires initCubeMenu to have been called during the subclass's onCreate.
		cubeMenu.restorePosition();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (profile != null) {
			outState.putSerializable("com.tortedex.beqbe.PROFILE", profile);
		}

		// A zero id is not saved, so restoring leaves whatever onCreate set.
		if (profileId != 0) {
			outState.putInt("com.tortedex.beqbe.PROFILE_ID", profileId);
		}

	}

	@Override
	public void navigateHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}

}
