/*
 * Shows another user's profile header and lets the viewer open their collections, followers and
 * followed lists, follow or unfollow them, and share the profile link. The three header blocks
 * each start a separate activity carrying the profile and IS_MINE set to false; the cube menu's
 * top button opens a share sheet and its left button toggles following through MyIntentService.
 * Service replies arrive as local broadcasts handled by OtherProfileReceiver, which is registered
 * only between onResume and onPause. Facebook sharing depends on onActivityResult forwarding every
 * result to the callback manager created in onCreate.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tortedex.beqbe.controllers.CubeMenuController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ConfirmDialog;
import com.tortedex.beqbe.dialogs.ShareOptionsDialog;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.AppUtils;

public class OtherProfileActivity extends ProfileBaseActivity implements View.OnClickListener,
        ShareOptionsDialog.ShareListener, ConfirmDialog.ConfirmDialogListener, CubeMenuController.ButtonListener {

    private int columnWidth;
    private BroadcastReceiver profileReceiver;

    private CallbackManager facebookCallbackManager;
    private ShareDialog shareDialog;
    private ShareOptionsDialog shareDialogFragment;
    /**
     * Passed to ShareOptionsDialog.newInstance as the sheet's offset; stays 0 until onCreate sets
     * it from 240dp minus the status bar height.
     */
    private int toolbarOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_profile_main2);

        View rootView = findViewById(R.id.app_bar);
        initCubeMenu((ViewGroup) (rootView).getParent());

        ScreenMetrics.measure(this);
        // If dpToPx(24.0) gives 72 and dpToPx(4.0) gives 12, a 1080 px wide screen yields (540 -
        // 72) / 2 - 12 = 222 px, with integer division at each step.
        columnWidth = (ScreenMetrics.screenWidth / 2 - AppUtils.dpToPx(24.0)) / 2 - AppUtils.dpToPx(4.0);
        // The callback manager must outlive onCreate because onActivityResult feeds it; without
        // that the share dialog's result never reaches OtherProfileShareCallback.
        facebookCallbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(facebookCallbackManager, new OtherProfileShareCallback(this));
        toolbarOffset = AppUtils.dpToPx(240.0) - AppUtils.getStatusBarHeight(this);

        findViewById(R.id.collectionsRelParent).setOnClickListener(this);
        findViewById(R.id.seguidoresRelParent).setOnClickListener(this);
        findViewById(R.id.seguidosRelParent).setOnClickListener(this);

        // profile is inherited from ProfileBaseActivity and may still be null at this point, so
        // the header is only filled when it is already set.
        if (profile != null) {
            updateHeader();
        }

        // Created here but only registered in onResume, so no broadcast is handled until the
        // activity is resumed.
        profileReceiver = new OtherProfileReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
        // Pairs with the registration in onResume; a follow or profile result broadcast while
        // paused is not delivered to this receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(profileReceiver);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The profile fetch and both follow outcomes all go to the same OtherProfileReceiver.
        IntentFilter intentFilter =  new IntentFilter("com.tortedex.beqbe.services.action.GET_PROFILE");
        intentFilter.addAction("com.tortedex.beqbe.services.action.FOLLOW_USER");
        intentFilter.addAction("com.tortedex.beqbe.services.action.UNFOLLOW_USER");

        LocalBroadcastManager.getInstance(this).registerReceiver(profileReceiver, intentFilter);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook SDK complete a share started through shareDialog.show.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Each target gets the current profile and IS_MINE false; only the activity class differs
        // between the three blocks, and any other id does nothing.
        switch (view.getId()) {
            case (R.id.collectionsRelParent):
                Intent collectionsIntent = new Intent(OtherProfileActivity.this, ProfileActivity2.class);
                collectionsIntent.putExtra("com.tortedex.beqbe.PROFILE", profile);
                collectionsIntent.putExtra("com.tortedex.beqbe.IS_MINE", false);
                startActivity(collectionsIntent);
                break;
            case (R.id.seguidoresRelParent):
                Intent followersIntent = new Intent(OtherProfileActivity.this, ProfileActivityFollowers.class);
                followersIntent.putExtra("com.tortedex.beqbe.IS_MINE", false);
                followersIntent.putExtra("com.tortedex.beqbe.PROFILE", profile);
                startActivity(followersIntent);
                break;
            case (R.id.seguidosRelParent):
                Intent followedIntent = new Intent(OtherProfileActivity.this, ProfileActivityFollowed.class);
                followedIntent.putExtra("com.tortedex.beqbe.IS_MINE", false);
                followedIntent.putExtra("com.tortedex.beqbe.PROFILE", profile);
                startActivity(followedIntent);
                break;
        }
    }

    @Override
    public void navigateHome() {
        Intent in = new Intent(OtherProfileActivity.this, HomeActivity.class);
        startActivity(in);
    }

    @Override
    public void onButtonClicked(int id) {
        // btn_top opens the share sheet positioned by toolbarOffset; btn_left is the follow
        // toggle; other ids are ignored.
        if (id == R.id.btn_top) {
            shareDialogFragment = ShareOptionsDialog.newInstance(toolbarOffset);
            shareDialogFragment.show(getSupportFragmentManager(), "share");
        }
        else if (id == R.id.btn_left) {
            SharedPreferences prefs = getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
            // A stored user id of 0 or an empty or missing token counts as logged out, and a login
            // prompt replaces the service call.
            int user_id = prefs.getInt("com.tortedex.beqbe.USER_ID", 0);
            String token = prefs.getString("auth_token", null);
            if (user_id != 0 && !TextUtils.isEmpty(token)) {
                showProgress("");
                // The current followed_by_profile flag picks the direction: false sends a follow
                // request, true an unfollow, both for profile.id.
                if (!profile.followed_by_profile)
                    MyIntentService.startFollowUser(this, profile.id);
                else
                    MyIntentService.startUnfollowUser(this, profile.id);
            }
            else {
                ConfirmDialog.newInstance(R.string.need_login_title, R.string.need_login_msg)
                        .show(getSupportFragmentManager(), "log in");
            }
        }
    }

    @Override
    public void onShareOptionSelected(int id) {
        // Nothing is shared before the profile has loaded; the sheet just closes.
        if (profile == null) {
            shareDialogFragment.dismiss();
            return;
        }
        // profile_preurl is a format string filled with profile.url; the resulting link is used by
        // every share channel below.
        String profile_url = String.format(getString(R.string.profile_preurl), profile.url);
        String profile_name = profile.name + " ";
        shareDialogFragment.dismiss();
        // Holds the message text first, then is overwritten with a channel label that is reported
        // below. closeDialog returns before that.
        String shareString = "";
        switch (id) {
            // share_beqbe falls through to share_email, so both open a mail composer and are
            // reported as mail.
            case R.id.share_beqbe:
            case R.id.share_email:
                // For mail the link is wrapped in an HTML anchor and parsed by Html.fromHtml
                // before being formatted into the message text.
                shareString =  String.format(getString(R.string.share_profile_text), profile_name,
                        Html.fromHtml("<a href=\"" + profile_url + "\">" + profile_url + "</a>"));
                // ACTION_SENDTO with a bare mailto: URI limits the handlers to mail apps; the
                // subject carries the profile name.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        String.format(getString(R.string.profile__mail_subject), profile.name));
                emailIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(emailIntent);
                shareString =  "mail";
                break;
            case R.id.share_face:
                // Facebook gets the message as content description and the link as content URL. If
                // the dialog cannot show link content nothing opens, but the share is still
                // reported as facebook.
                String shareStringFb = String.format(getString(R.string.share_profile_text), profile_name,
                        Uri.parse(profile_url).toString());
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                    builder.setContentDescription(shareStringFb);
                    builder.setContentUrl(Uri.parse(profile_url));
                    ShareLinkContent content = builder.build();
                    shareDialog.show(content);
                }
                shareString =  "facebook";
                break;
            case R.id.share_whatsapp:
                shareString = String.format(getString(R.string.share_profile_text), profile_name,
                        profile_url);
                // WhatsApp is targeted by package only when installed; otherwise a short toast is
                // shown, and the share is reported as whatsapp either way.
                if (AppUtils.isAppInstalled(this, "com.whatsapp")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } else {
                    Toast toast = Toast.makeText(this, R.string.no_whatsapp, Toast.LENGTH_SHORT);
                    toast.show();
                }
                shareString = "whatsapp";
                break;
            case R.id.share_twitter:
                shareString = String.format(getString(R.string.share_profile_text), profile_name,
                        Uri.parse(profile_url).toString());
                if (AppUtils.isAppInstalled(this, "com.twitter.android")) {
                    Intent twi = new Intent(Intent.ACTION_SEND);
                    twi.setType("text/*");
                    twi.setPackage("com.twitter.android");
                    twi.putExtra(Intent.EXTRA_TEXT, shareString);
                    startActivity(twi);
                }
                else {
                    // Without the Twitter app, the web tweet intent is opened instead, with the
                    // whole message URL-encoded as its text parameter.
                    Uri url = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(shareString));
                    Intent tweet = new Intent(Intent.ACTION_VIEW, url);
                    startActivity(tweet);
                }
                shareString = "twitter";
                break;
            case R.id.share_linkedin:
                shareString = String.format(getString(R.string.share_profile_text), profile_name,
                        Uri.parse(profile_url).toString());
                if (AppUtils.isAppInstalled(this, "com.linkedin.android")) {
                    Intent li = new Intent(Intent.ACTION_SEND);
                    li.setPackage("com.linkedin.android");
                    li.setType("text/*");
                    li.putExtra(Intent.EXTRA_TEXT, shareString);
                    // Started for a result with request code 0, which then reaches
                    // onActivityResult and the Facebook callback manager like any other result.
                    startActivityForResult(li, 0);

                }
                else {
                    // The web fallback sends the link as url and the message as title, each
                    // URL-encoded separately.
                    Uri url = Uri.parse("https://www.linkedin.com/shareArticle?mini=true&url=" + Uri.encode(profile_url) + "&title=" + Uri.encode(shareString));
                    Intent in = new Intent(Intent.ACTION_VIEW, url);
                    startActivity(in);
                }
                shareString = "linkedin";
                break;
            case R.id.closeDialog:
                return;
        }
        // Runs for every option but closeDialog.
        MyIntentService.startActionShareProfile(this, profile.id, shareString);
    }
}
