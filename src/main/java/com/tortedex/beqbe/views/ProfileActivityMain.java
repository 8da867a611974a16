/*
 * Main screen of the user's own profile. onCreate fills the header, wires the four tappable areas,
 * and may open a sub-screen at once if a boolean extra asks for it. Each sub-screen is started
 * with IS_MINE set and the current profile. The menu's left button opens a share sheet, and
 * onShareOptionSelected builds a profile link, hands it to mail, an app chosen by package, or a
 * web share page, and then reports the method used to MyIntentService. Every activity result is
 * forwarded to the callback manager created in onCreate.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tortedex.beqbe.controllers.CubeMenuController;
import com.tortedex.beqbe.controllers.ProfileController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ShareOptionsDialog;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.AppUtils;

public class ProfileActivityMain extends ProfileBaseActivity implements ShareOptionsDialog.ShareListener,
		View.OnClickListener, CubeMenuController.ButtonListener {

	/**
	 * Height handed to the share sheet: 240 dp less the status bar height.
	 */
	private int toolbarHeight = 0;
	private CallbackManager facebookCallbackManager;
	private ShareDialog shareDialog;
	private ShareOptionsDialog shareSheet;
	private BroadcastReceiver profileReceiver;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwarded for every request code so the share SDK can complete a dialog it started.
		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {

		// Clicks on any other view fall through and do nothing.
		switch (view.getId()) {

			case R.id.inviteBtn :
				openInvite();
				break;

			case R.id.seguidosRelParent :
				openFollowing();
				break;

			case R.id.seguidoresRelParent :
				openFollowers();
				break;

			case R.id.collectionsRelParent :
				openCollections();
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pofile_main2);

		facebookCallbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);

		toolbarHeight = AppUtils.dpToPx(240.0) - getStatusBarHeight();

		updateHeader();

		findViewById(R.id.collectionsRelParent).setOnClickListener(this);
		findViewById(R.id.seguidoresRelParent).setOnClickListener(this);
		findViewById(R.id.seguidosRelParent).setOnClickListener(this);
		findViewById(R.id.inviteBtn).setOnClickListener(this);

		initCubeMenu((ViewGroup) findViewById(R.id.app_bar).getParent());
		cubeMenu.setButtonListener(this);

		// Only the first true flag counts, checked in the order creations, followers, following,
		// collections; the chosen screen opens on top of this one.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			if (bundle.getBoolean("go_to_creations", false)) {
				openCreations();

			} else if (bundle.getBoolean("go_to_followers", false)) {
				openFollowers();

			} else if (bundle.getBoolean("go_to_following", false)) {
				openFollowing();

			} else if (bundle.getBoolean("go_to_collections", false)) {
				openCollections();

			}

		}

		// Created here but registered only while the activity is resumed.
		profileReceiver = new ProfileMainReceiver(this);
	}

	/**
	 * The four openers pass the profile as it stands; if it is still null, the sub-screen's
	 * ProfileBaseActivity.onCreate falls back to the cached profile, because IS_MINE is true.
	 */
	private void openCollections() {
		Intent i = new Intent(this, ProfileActivity2.class);
		i.putExtra("com.tortedex.beqbe.IS_MINE", true);
		i.putExtra("com.tortedex.beqbe.PROFILE", profile);
		startActivity(i);
	}

	private void openCreations() {
		Intent i = new Intent(this, ProfileActivityCreations.class);
		i.putExtra("com.tortedex.beqbe.IS_MINE", true);
		i.putExtra("com.tortedex.beqbe.PROFILE", profile);
		startActivity(i);
	}

	private void openFollowers() {
		Intent i = new Intent(this, ProfileActivityFollowers.class);
		i.putExtra("com.tortedex.beqbe.IS_MINE", true);
		i.putExtra("com.tortedex.beqbe.PROFILE", profile);
		startActivity(i);
	}

	private void openFollowing() {
		Intent i = new Intent(this, ProfileActivityFollowed.class);
		i.putExtra("com.tortedex.beqbe.IS_MINE", true);
		i.putExtra("com.tortedex.beqbe.PROFILE", profile);
		startActivity(i);
	}

	/**
	 * Opens the contacts screen with no extras.
	 */
	private void openInvite() {
		Intent i = new Intent(this, ContactsActivity.class);
		startActivity(i);
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissProgress();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(profileReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The controller's cached profile replaces the shown one only when its thumbnail is set
		// and differs, or when the names differ; the header is then redrawn.
		Profile p = ProfileController.getInstance(this)
				.getProfile();
		if (p != null && profile != null) {
			if ((p.thumbnail != null && !p.thumbnail.equals(profile.thumbnail)) || !p.name.equals(profile.name)) {
				profile = p;
				updateHeader();
			}
		}

		// Only profile results are listened for, and only while the screen is resumed.
		IntentFilter iff = new IntentFilter("com.tortedex.beqbe.services.action.GET_PROFILE");
		LocalBroadcastManager.getInstance(this).registerReceiver(profileReceiver, iff);
	}

	/**
	 * Looks up the platform dimension status_bar_height by name; if it is not found, 0 is returned
	 * and toolbarHeight becomes the full 240 dp.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			result = getResources().getDimensionPixelSize(resourceId);
		return result;
	}

	@Override
	public void onButtonClicked(int id) {

		// Other menu buttons are ignored here.
		if (id == R.id.btn_left) {
			// share
			shareSheet = ShareOptionsDialog.newInstance(toolbarHeight);
			shareSheet.show(getSupportFragmentManager(), "share");

		} else if (id == R.id.btn_profile) {
			// open user profile
			Intent intent = new Intent(this, EditProfileActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onShareOptionSelected(int id) {
		// Nothing is shared before the profile has loaded; the sheet just closes.
		if (profile == null) {
			shareSheet.dismiss();
			return;
		}
		// profile.url fills the placeholder in profile_preurl to build the single link used by
		// every share option.
		String referenceURL = String.format(getString(R.string.profile_preurl), profile.url);
		String subject = profile.name + " ";

		// Dismissed before the switch, so every option, including unknown ids and closeDialog,
		// closes the sheet.
		shareSheet.dismiss();

		// Stays empty for ids with no branch, so the default case still reports a share with an
		// empty method.
		String method = "";

		switch (id) {
			case R.id.share_email :
			// Both ids send mail; ACTION_SENDTO with a bare mailto: URI lets the user choose the
			// mail app and recipient, and the body carries the link wrapped as an HTML anchor.
			case R.id.share_beqbe : {
				method = "mail";
				String shareText = String.format(getString(R.string.share_profile_text), subject,
						Html.fromHtml("<a href=\"" + referenceURL + "\">" + referenceURL + "</a>"));
				Intent i = new Intent(Intent.ACTION_SENDTO);
				i.setData(Uri.parse("mailto:"));
				i.putExtra(Intent.EXTRA_SUBJECT,  String.format(getString(R.string.profile__mail_subject), profile.name));
				i.putExtra(Intent.EXTRA_TEXT, shareText);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
				break;
			case R.id.share_whatsapp : {
				method = "whatsapp";
				String shareText = String.format(getString(R.string.share_profile_text), subject, referenceURL);

				// When the package is absent, only a toast is shown, but the share is still
				// reported below.
				boolean installed = AppUtils.isAppInstalled(this, "com.whatsapp");
				if (installed) {
					Intent sendIntent = new Intent();
					sendIntent.setPackage("com.whatsapp");
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
				} else {
					Toast.makeText(this, R.string.no_whatsapp, Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case R.id.share_face : {
				method = "facebook";
				String shareText = String.format(getString(R.string.share_profile_text), subject, Uri.parse(referenceURL).toString());
				// If the dialog cannot show link content, nothing opens, yet the share is still
				// reported.
				if (ShareDialog.canShow(ShareLinkContent.class)) {
					ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

					builder.setContentDescription(shareText);

					Uri link = Uri.parse(referenceURL);

					builder.setContentUrl(link);

					ShareLinkContent shareLinkContent = builder.build();

					shareDialog.show(shareLinkContent);
				}

			}
				break;
			case R.id.share_twitter : {
				method = "twitter";
				String shareText = String.format(getString(R.string.share_profile_text), subject, Uri.parse(referenceURL).toString());

				boolean installed = AppUtils.isAppInstalled(this, "com.twitter.android");
				// Without the app installed, the share text is URL-encoded into a web intent
				// address and opened with ACTION_VIEW.
				if (installed) {
					Intent tweetIntent = new Intent(Intent.ACTION_SEND);
					tweetIntent.setType("text/*");
					tweetIntent.setPackage("com.twitter.android");
					tweetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					startActivity(tweetIntent);
				} else {

					Uri tweetUrl = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(shareText));
					Intent tweetIntent = new Intent(Intent.ACTION_VIEW, tweetUrl);

					startActivity(tweetIntent);

				}

			}
				break;
			case R.id.share_linkedin : {
				method = "linkedin";
				String shareText = String.format(getString(R.string.share_profile_text), subject, Uri.parse(referenceURL).toString());

				boolean installed = AppUtils.isAppInstalled(this, "com.linkedin.android");
				if (installed) {
					Intent tweetIntent = new Intent(Intent.ACTION_SEND);
					tweetIntent.setPackage("com.linkedin.android");
					tweetIntent.setType("text/*");
					tweetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					// Started for a result, which returns through onActivityResult and on to the
					// callback manager.
					this.startActivityForResult(tweetIntent, 0);
				} else {

					// The web fallback encodes the link and the share text as separate query
					// parameters.
					Uri url = Uri.parse("https://www.linkedin.com/shareArticle?mini=true&url=" + Uri.encode(referenceURL) + "&title=" + Uri.encode(shareText));
					Intent intent = new Intent(Intent.ACTION_VIEW, url);

					startActivity(intent);

				}
			}
				break;
			case R.id.closeDialog :
				// The only path that returns without reporting a share.
				return;
			default : {
				break;
			}
		}

		// Reached for every id except closeDialog, whether or not an app was actually opened.
		MyIntentService.startActionShareProfile(this, profile.id, method);

	}

}
