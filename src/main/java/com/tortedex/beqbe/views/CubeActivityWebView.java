/*
 * Shows one cube as generated HTML inside a WebView and routes taps inside that page to native
 * screens, sharing channels and background service calls. onCreate builds the views and sets up
 * the WebView with three helpers: a chrome client for fullscreen content, a client that intercepts
 * every URL, and a JavaScript bridge. It then calls loadCubeFromIntent, which renders the copy
 * handed over in the intent and asks MyIntentService for a fresh one. The result comes back
 * through the local broadcast receiver, which is registered only between onResume and onPause. The
 * isMine flag is set during loading. It decides which broadcast actions are heard, which profile
 * screen the avatar opens, and whether the left menu button edits or saves the cube.
 */
package com.tortedex.beqbe.views;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.tortedex.beqbe.AnalyticsApplication;
import com.tortedex.beqbe.controllers.CategoriesRepository;
import com.tortedex.beqbe.controllers.CubeController;
import com.tortedex.beqbe.controllers.CubeHtmlBuilder;
import com.tortedex.beqbe.controllers.CubeMenuController;
import com.tortedex.beqbe.controllers.ProfileController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.customviews.CircleImageView;
import com.tortedex.beqbe.dialogs.ConfirmDialog;
import com.tortedex.beqbe.dialogs.ShareOptionsDialog;
import com.tortedex.beqbe.model.Categories;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.model.Creation;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Ingredient;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.retrofit.BeqbeClient;
import com.tortedex.beqbe.retrofit.BeqbeServiceFactory;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.Collections;

import okhttp3.Cache;

/**
 * Acts as the single listener for menu buttons, share choices, confirm dialogs, app bar scrolling
 * and category picks, so each callback below reads the shared cube and isMine state.
 */
public class CubeActivityWebView extends ProgressDialogActivity
		implements View.OnClickListener, ShareOptionsDialog.ShareListener,
		ConfirmDialog.ConfirmDialogListener, AppBarLayout.OnOffsetChangedListener,
		GridViewController.PositionListener, CubeMenuController.ButtonListener {


	WebView webView;
	NestedScrollView webViewParent;
	TextView titleText;
	Toolbar toolbar;
	AppBarLayout appBarLayout;
	CubeMenuController cubeMenu;



	/**
	 * Loaded once in onCreate. It feeds both the HTML builder and the category-name lookup for
	 * tapped category links.
	 */
	private Categories categories;
	private ShareDialog shareDialog;
	private boolean resetCube = false;
	/**
	 * Restored from saved state and cleared before another cube is fetched by slug from a site
	 * link.
	 */
	boolean loaded = false;
	/**
	 * When set, onBackPressed writes a zero bottom margin back to webViewParent and clears the
	 * flag before leaving.
	 */
	boolean webViewMarginRemoved = false;
	private FrameLayout fullscreenContainer;
	/**
	 * customView is non-null exactly while fullscreen content is shown; isCustomViewShowing relies
	 * on this. The callback must be told when that content is hidden.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;
	private View customView;
	private CustomViewChromeClient chromeClient;
	private NavigationHandler categoriesDrawer;
	private CircleImageView userAvatar;
	private AppCompatImageView backdrop;
	private CircleImageView homeButton;
	private RequestOptions imageOptions;

	/**
	 * Starts as an empty Cube, so loadThumbnails, updateDateText and the ingredient loop always
	 * have an object when the extras supply none.
	 */
	Cube cube = new Cube();
	private Tracker tracker;
	/**
	 * Read once in onCreate and used by sendCommentToServer; loadCubeHtml reads the token again
	 * from preferences instead.
	 */
	private String authToken;
	/**
	 * Passed to ShareOptionsDialog.newInstance each time the share button is pressed.
	 */
	private int backdropHeight = 0;


	private BroadcastReceiver receiver;
	private ShareOptionsDialog shareFragment;
	/**
	 * Decides the avatar target, the left button action and the broadcast actions registered in
	 * onResume, so it must be final before the first onResume.
	 */
	boolean isMine = false;
	private TextView dateText;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cube_webview);
		tracker = ((AnalyticsApplication) getApplication())
				.getDefaultTracker();

		appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

		// The app bar's parent is handed to CubeMenuController as the container it adds its
		// buttons to.
		ViewGroup parent = (ViewGroup) appBarLayout.getParent();
		if (savedInstanceState != null && webView != null) {
			webView.restoreState(savedInstanceState);
		}


        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		cubeMenu = new CubeMenuController(this, parent, CubeMenuController.Type.HOME);
		cubeMenu.setButtonListener(this);

		// Shared by every Glide load in this class. The default picture shows while loading and
		// when a load fails.
		imageOptions = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.placeholder(R.drawable.default_picture)
				.error(R.drawable.default_picture);

		CategoriesRepository repository = CategoriesRepository.getInstance(this);

		categories = repository.loadCategories();


		CallbackManager callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
		// Share results from the dialog are reported to FacebookShareCallback.
		shareDialog.registerCallback(callbackManager, new FacebookShareCallback(this));

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		backdrop = (AppCompatImageView)findViewById(R.id.main_backdrop);
		// Swaps in an AppBarLayout.Behavior whose drag callback is AppBarNoDragCallback. The cast
		// assumes the app bar sits directly in a CoordinatorLayout.
		if (appBarLayout.getLayoutParams() != null) {
			final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();

			AppBarLayout.Behavior appBarLayoutBehaviour = new AppBarLayout.Behavior();
			appBarLayoutBehaviour.setDragCallback(new AppBarNoDragCallback(this));
			layoutParams.setBehavior(appBarLayoutBehaviour);
		}

		webViewParent = (NestedScrollView) findViewById(R.id.webViewParent);
		fullscreenContainer = (FrameLayout) findViewById(R.id.customViewContainer);
		webView = (WebView) findViewById(R.id.web_view);

		// Kept in a field so hideCustomView can call its onHideCustomView directly.
		chromeClient = new CustomViewChromeClient();
		webView.setWebChromeClient(chromeClient);

		webView.setWebViewClient(new CubeWebViewClient());

		// JavaScript must be on for the bridge below to work. LOAD_CACHE_ELSE_NETWORK uses any
		// cached resource, even a stale one, before going to the network.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setAllowContentAccess(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setBuiltInZoomControls(false);
		String ua = "Mozilla/4.0 (compatible; MSIE 5.01; Windows NT 5.0)";
		settings.setUserAgentString(ua);
		settings.setAllowUniversalAccessFromFileURLs(false);
		// The page reaches CubeJsInterface under the global name "ok", for example
		// ok.scrollToBottom().
		webView.addJavascriptInterface(new CubeJsInterface(), "ok");

        webView.setOnTouchListener(new WebImageTouchListener(this));


		// Height of the backdrop below the status bar, handed to the share dialog.
		backdropHeight = AppUtils.dpToPx(240.0) - AppUtils.getStatusBarHeight(this);
		dateText = (TextView) findViewById(R.id.cube_title_date);

		userAvatar = (CircleImageView) findViewById(R.id.user_avatar);

		// The same preferences file holds the auth token, user id and profile id read throughout
		// this class.
		preferences = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
		this.authToken = preferences.getString("auth_token", null);

		// Only created here. onResume registers it with an isMine-dependent filter and onPause
		// unregisters it.
		receiver = new CubeActivityBroadcastReceiver(this);

		userAvatar.setOnClickListener(this);

		// Drives the bottom navigation bar and the categories panel. A picked category comes back
		// through onPositionSelected.
		categoriesDrawer = new NavigationHandler(this,
				(BottomNavigationView)findViewById(R.id.bottom_navigation_bar),
				findViewById(R.id.main_categories));
		categoriesDrawer.setCategoryListener(this);

		homeButton = (CircleImageView)findViewById(R.id.home);
		homeButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.action_bar_title);


		// loadCubeFromIntent may call finish() when there are no extras, but loadThumbnails still
		// runs on the default cube. When the cube came from the extras, thumbnails are loaded
		// twice.
		loadCubeFromIntent();
		loadThumbnails();
	}


    @Override
	protected void onDestroy() {
		// The WebView is detached from its parent and emptied before destroy, so it is not
		// destroyed while still attached.
		if (webView != null) {
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves fullscreen content, if any, before normal back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isCustomViewShowing()) {
				hideCustomView();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent returns it. Nothing is reloaded here.
		resetCube = intent.getBooleanExtra("reset_cube", false);
		setIntent(intent);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the flag written by the two-argument onSaveInstanceState below.
		loaded = savedInstanceState.getBoolean("LOADED", false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pauses the page and saves and closes the menu. Broadcasts sent while paused are missed
		// because the receiver is unregistered. The offset listener is removed here and added back
		// in onResume.
		webView.onPause();
		if (cubeMenu != null) {
			cubeMenu.savePosition();
			cubeMenu.setOpen(false);
		}

		dismissProgress();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		appBarLayout.removeOnOffsetChangedListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		webView.onResume();
		appBarLayout.addOnOffsetChangedListener(this);
		cubeMenu.restorePosition();


		// Cube, slug and profile results are always heard. An own cube also listens for uploaded
		// ingredients; someone else's cube listens for save and unsave results.
		IntentFilter filter = new IntentFilter("com.tortedex.beqbe.services.action.GET_CUBE");
		filter.addAction("com.tortedex.beqbe.services.action.GET_CUBE_BYSLUG_NOTOKEN");
		filter.addAction("com.tortedex.beqbe.services.action.GET_PROFILE_BYSLUG");
		if (isMine) {
			filter.addAction("com.tortedex.beqbe.services.action.ING_UPLOADED");
		} else {
			filter.addAction("com.tortedex.beqbe.services.action.SAVE_CUBE");
			filter.addAction("com.tortedex.beqbe.services.action.UNSAVE_CUBE");
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState) {
		super.onSaveInstanceState(outState, persistentState);
		outState.putBoolean("LOADED", loaded);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen exits fullscreen content and stops any page load still running.
		if (isCustomViewShowing()) {
			hideCustomView();
		}
		webView.stopLoading();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open categories panel and stays on this screen.
		if (categoriesDrawer.isCategoriesShown()) {
			categoriesDrawer.hideCategories();
		} else {
			if (webViewMarginRemoved && !isCustomViewShowing()) {
				ConstraintLayout.LayoutParams editPositionLayoutParams = (ConstraintLayout.LayoutParams) webViewParent.getLayoutParams();
				editPositionLayoutParams.bottomMargin = 0;
				webViewParent.setLayoutParams(editPositionLayoutParams);
				webViewMarginRemoved = false;
			}
			super.onBackPressed();
		}
	}

	public boolean isCustomViewShowing() {
		return customView != null;
	}

	/**
	 * Goes through the chrome client, so the layout is restored and the WebView's callback is told
	 * the content was hidden.
	 */
	public void hideCustomView() {
		chromeClient.onHideCustomView();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.home:
				intent = new Intent(this, MainCubesActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.user_name:
			case R.id.user_avatar:
				if (!isMine) {
					// Falls back from creator_user_id to creator_profile_id, then to creator.id.
					// For example, user id 0 and profile id 42 opens profile 42. When all three
					// are missing, 0 is sent.
					int user_profileId = cube.creator_user_id;
					if (user_profileId == 0) {
						user_profileId = cube.creator_profile_id;
						if (user_profileId == 0) {
							if (cube.creator != null) {
								user_profileId = cube.creator.id;
							}
						}
					}
					intent = new Intent(this, OtherProfileActivity.class);
					intent.putExtra("com.tortedex.beqbe.IS_MINE", false);
					intent.putExtra("com.tortedex.beqbe.USER_ID", user_profileId);
				} else {
					intent = new Intent(this, ProfileActivityMain.class);
					intent.putExtra("com.tortedex.beqbe.IS_MINE", true);
				}
				startActivity(intent);
				break;
		}
	}

	@Override
	public void openHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}

	/**
	 * Picks the cube from the launch extras. A serialized Cube or Creation is rendered
	 * immediately. Then, unless the cube was just created or has id 0, a server refresh is started
	 * behind a progress dialog.
	 */
	private void loadCubeFromIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isMine = extras.getBoolean("com.tortedex.beqbe.IS_MINE", false);

			boolean justCreated = extras.getBoolean("is_just_created", false);
			Serializable s = extras.getSerializable("com.tortedex.beqbe.CUBE");
			int cube_id = extras.getInt("com.tortedex.beqbe.CUBE_ID", 0);
			if (s != null) {
				// A Creation only carries an id. The full cube is looked up through
				// CubeController; a null result falls into the else branch, which keeps an empty
				// Cube and still fetches by id.
				if (s instanceof Creation) {
					Creation creation = (Creation)s;
					cube_id = creation.id;
					CubeController cubeController = CubeController.getInstance(this);
					cube = cubeController.getCube(creation.id);
				} else {
					cube = (Cube)s;
				}
				if (cube != null) {
					// Ownership is tested with the first creator id that is set. User and profile
					// ids are compared with the stored user id, but creator.id is compared with
					// the stored profile id.
					if (cube.creator_user_id != 0) {
						isMine = cube.creator_user_id == preferences.getInt("com.tortedex.beqbe.USER_ID", 0);
					} else if (cube.creator_profile_id != 0) {
						isMine = cube.creator_profile_id == preferences.getInt("com.tortedex.beqbe.USER_ID", 0);
					} else {
						if (cube.creator != null) {
							isMine = cube.creator.id == preferences.getInt("com.tortedex.beqbe.PROFILE_ID", -11);
						}
					}
					// Id 0 means the cube is not on the server, and just-created cubes skip the
					// refresh.
					if (cube.id != 0 && !justCreated) {
						showProgress(getString(R.string.cargando_cubo));
						MyIntentService.getCube(this, cube.id);
					}
					// Ingredients are put in their natural order before the HTML is built. This
					// needs the list to be non-null and its elements comparable.
					Collections.sort(cube.ingredients);
					loadCubeHtml(cube);
					loadThumbnails();
				} else {
					cube = new Cube();
					if (cube_id != 0 && !justCreated) {
						showProgress(getString(R.string.cargando_cubo));
						MyIntentService.getCube(this, cube_id);
					}
				}
			} else {
				if (cube_id != 0 && !justCreated) {
					showProgress(getString(R.string.cargando_cubo));
					MyIntentService.getCube(this, cube_id);
				}
			}
		} else {
			// The activity is asked to finish, but the method keeps going with the default cube.
			finish();
		}

		if (isMine) {
			boolean canPublish = true;
			for (Ingredient i : cube.ingredients) {
				if ("header".equals(i.kind)
						|| "title".equals(i.kind)
						|| "subtitle".equals(i.kind)
						|| i.uploaded) {
				} else {
					canPublish = false;
					break;
				}
			}
		}
	}

	/**
	 * A local thumbnail file is preferred over the largest remote URL. The avatar shows the
	 * signed-in profile for an own cube and the creator's cropped thumbnail otherwise.
	 */
	final void loadThumbnails() {


		if (cube.thumbnail != null) {
			if (cube.thumbnail.filePath != null) {
				RequestBuilder<Drawable> request = Glide.with(this)
						.load(new File(cube.thumbnail.filePath));
				request.apply(imageOptions);
				request.into(backdrop);
			} else {
				RequestBuilder<Drawable> request = Glide.with(this)
						.load(cube.thumbnail.getMaxUrl());
				request.apply(imageOptions);
				request.into(backdrop);
			}
		}

		if (isMine) {
			Profile p = ProfileController.getInstance(this).getProfile();
			if (p != null) {
				RequestBuilder<Drawable> request = Glide.with(this).load(p.thumbnail);
				request.apply(imageOptions);
				request.into(userAvatar);
			}
		} else {
			// A creator without a picture keeps the placeholder.
			if (cube.creator != null && cube.creator.thumbnail != null) {
				RequestBuilder<Drawable> request = Glide.with(this)
						.load(cube.creator.thumbnail.getThumbUrlCrop());
				request.apply(imageOptions);
				request.into(userAvatar);
			}
		}
		updateDateText(1);
	}


	/**
	 * The date shown prefers content_modified_at over updated_at and is formatted as
	 * day/month/four-digit year. With neither date, the cube name is shown; with an empty name,
	 * the previous text stays.
	 */
	final void updateDateText(int offset) {
		CharSequence dateTxt;
		if (cube.content_modified_at != null || cube.updated_at != null) {

			if (cube.content_modified_at != null) {
				dateTxt = DateFormat.format("dd/MM/yyyy", cube.content_modified_at);
			} else {
				dateTxt = DateFormat.format("dd/MM/yyyy", cube.updated_at);
			}
			dateText.setText(dateTxt);
		} else {
			if (!TextUtils.isEmpty(cube.name)) {
				dateText.setText(cube.name);
			}
		}
	}

	/**
	 * Whatever findCategory returns, including null, is passed as the CATEGORY extra.
	 */
	private void openCategory(int id) {
		CategoriesRepository repository = CategoriesRepository.getInstance(this);
		Category category = repository.findCategory(id);

		Intent intent = new Intent(this, CategoriesActivity.class);
		intent.putExtra("com.tortedex.beqbe.CATEGORY", category);
		startActivity(intent);
	}

	@Override
	public void onButtonClicked(int button) {
		if (button == R.id.btn_top) {
			// Kept in a field so onShareOptionSelected can dismiss it.
			shareFragment = ShareOptionsDialog.newInstance(backdropHeight);
			shareFragment.show(getSupportFragmentManager(), "share");
		} else if (button == R.id.btn_left) {
			if (isMine) {
				openEditCube();
			} else {
				toggleSavedState();
			}
		}
	}

	@Override
	public void onPositionSelected(int position) {
		categoriesDrawer.hideCategories();
		openCategory(position);
	}

	/**
	 * Builds the page from the cube, the categories and a freshly read token. It loads with the
	 * site origin as base URL, which is the same prefix CubeWebViewClient treats as in-app links.
	 */
	void loadCubeHtml(Cube cube) {
		SharedPreferences preferences = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
		String authToken = preferences.getString("auth_token", null);

		CubeHtmlBuilder builder = new CubeHtmlBuilder(this, cube, categories, authToken, true);
		String html = builder.build();
		webView.loadDataWithBaseURL("https://www.cubehub.example", html, "text/html", "UTF-8", null);
	}

	private void openEditCube() {
		Intent intent = new Intent(this, EditCubeActivity.class);
		intent.putExtra("com.tortedex.beqbe.CUBE_ID", cube.id);
		intent.putExtra("com.tortedex.beqbe.CUBE", cube);
		startActivity(intent);
	}

	/**
	 * The dialog is always dismissed first. Close returns without recording anything; every other
	 * id ends in shareCube with the channel name, and an unknown id records an empty name.
	 */
	@Override
	public void onShareOptionSelected(int id) {
		String cubeUrl = String.format(getString(R.string.cube_preurl), cube.slug);
		String mShareMessage = "";
		Profile profile = ProfileController.getInstance(this).getProfile();
		// The trailing space separates the name from the text after it in the format; without a
		// profile the name part is empty.
		String userName = profile != null ? profile.name + " " : "";

		String api = "";
		shareFragment.dismiss();

		switch (id) {
			case R.id.closeDialog:
				return;
			case R.id.share_email:
			// Email and beqbe both send a mailto intent whose body carries the link as an HTML
			// anchor, and both are recorded as "mail".
			case R.id.share_beqbe:
				api = "mail";
				mShareMessage = String.format(getString(R.string.share_cube_text),
						userName, Html.fromHtml("<a href=\"" + cubeUrl + "\">" + cubeUrl + "</a>"));
				Intent i = new Intent(Intent.ACTION_SENDTO);
				i.setData(Uri.parse("mailto:"));
				i.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.cube_mail_subject), cube.name));
				i.putExtra(Intent.EXTRA_TEXT, mShareMessage);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				break;
			case R.id.share_face:
				mShareMessage = String.format(getString(R.string.share_cube_text),
						userName, Uri.parse(cubeUrl).toString());
				// The Facebook dialog is shown only when it can show link content, but the share
				// is recorded either way.
				if (ShareDialog.canShow(ShareLinkContent.class)) {
					ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
					builder.setContentDescription(mShareMessage);
					builder.setContentUrl(Uri.parse(cubeUrl));
					ShareLinkContent content = builder.build();
					shareDialog.show(content);
				}
				api = "facebook";
				break;
			case R.id.share_twitter:
				mShareMessage = String.format(getString(R.string.share_cube_text),
						userName, Uri.parse(cubeUrl).toString());
				// Uses the installed Twitter app if present, otherwise the web tweet page with the
				// message URL-encoded.
				if (AppUtils.isAppInstalled(this, "com.twitter.android")) {
					Intent intent = new Intent("android.intent.action.SEND");
					intent.setType("text/*");
					intent.setPackage("com.twitter.android");
					intent.putExtra("android.intent.extra.TEXT", mShareMessage);
					startActivity(intent);
				} else {
					Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(mShareMessage));
					startActivity(new Intent("android.intent.action.VIEW", uri));
				}
				api = "twitter";
				break;
			case R.id.share_whatsapp:
				mShareMessage = String.format(getString(R.string.share_cube_text),
						userName, cubeUrl);
				// Without WhatsApp installed only a toast appears, yet the share is still recorded
				// as "whatsapp".
				if(AppUtils.isAppInstalled(this, "com.whatsapp")) {
					Intent whatsappIntent = new Intent();
					whatsappIntent.setPackage("com.whatsapp");
					whatsappIntent.setAction(Intent.ACTION_SEND);
					whatsappIntent.putExtra(Intent.EXTRA_TEXT, mShareMessage);
					whatsappIntent.setType("text/plain");
					startActivity(whatsappIntent);
				}else{
					Toast.makeText(this,"No tienes Whatasapp instalado",
							Toast.LENGTH_SHORT).show();
				}
				api = "whatsapp";
				break;
			case R.id.share_linkedin:
				mShareMessage = String.format(getString(R.string.share_cube_text),
						userName, Uri.parse(cubeUrl).toString());
				// The LinkedIn app gets a text share; otherwise the web share page receives the
				// encoded cube URL and message.
				if (AppUtils.isAppInstalled(this, "com.linkedin.android")) {
					Intent intent = new Intent("android.intent.action.SEND");
					intent.setPackage("com.linkedin.android");
					intent.setType("text/*");
					intent.putExtra("android.intent.extra.TEXT", mShareMessage);
					startActivityForResult(intent,0);
				} else {
					Uri uri = Uri.parse("https://www.linkedin.com/shareArticle?mini=true&url=" + Uri.encode(cubeUrl) + "&title=" + Uri.encode(mShareMessage));
					startActivity(new Intent("android.intent.action.VIEW", uri));
				}
				api = "linkedin";
				break;
		}

		MyIntentService.shareCube(this, cube.id, api);
	}

	/**
	 * Saving needs both a stored user id and a token; otherwise a login ConfirmDialog is shown.
	 * The local flag flips right away, before the service replies.
	 */
	private void toggleSavedState() {
		int userId = preferences.getInt("com.tortedex.beqbe.USER_ID", 0);
		String token = preferences.getString("auth_token", null);
		if (userId == 0 || TextUtils.isEmpty(token)) {
			ConfirmDialog dialog = ConfirmDialog.newInstance(R.string.need_login_title, R.string.need_login_msg);
			dialog.show(getSupportFragmentManager(), "log in");
			return;
		}
		if (!cube.saved_by_user) {
			MyIntentService.saveCube(this, cube.id);
			Toast.makeText(getApplicationContext(), R.string.exito_guardar_cubo, Toast.LENGTH_SHORT).show();
			cube.saved_by_user = true;
		} else {
			MyIntentService.unsaveCube(this, cube.id);
			Toast.makeText(getApplicationContext(), R.string.exito_borrar_de_libreria, Toast.LENGTH_SHORT).show();
			cube.saved_by_user = false;
		}
	}

	/**
	 * Hosts fullscreen content such as video in fullscreenContainer, hiding the app bar, page and
	 * menu meanwhile. The customView field tracks whether content is shown.
	 */
	private class CustomViewChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
			// The orientation-aware overload goes to the two-argument version, so both paths
			// behave the same.
			onShowCustomView(view, callback);
		}
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			// A second request while content is already shown is refused by reporting it hidden
			// right away.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			customView = view;
			findViewById(R.id.app_bar).setVisibility(View.INVISIBLE);
			webViewParent.setVisibility(View.INVISIBLE);
			cubeMenu.hide();
			fullscreenContainer.setVisibility(View.VISIBLE);
			fullscreenContainer.addView(view, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			customViewCallback = callback;
			// Rotation is free while fullscreen; onHideCustomView goes back to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// Portrait is requested even when nothing was shown.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (customView == null) {
				return;
			}
			cubeMenu.show();
			findViewById(R.id.app_bar).setVisibility(View.VISIBLE);
			webViewParent.setVisibility(View.VISIBLE);
			fullscreenContainer.setVisibility(View.GONE);
			customView.setVisibility(View.GONE);
			fullscreenContainer.removeView(customView);
			customView = null;
			customViewCallback.onCustomViewHidden();
		}
	}

	/**
	 * Returns true for every URL, so the WebView itself never navigates. The page only changes
	 * through loadCubeHtml.
	 */
	private class CubeWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.startsWith("intent://")) {
				Intent intent = null;
				try {
					// A malformed intent URI leaves intent null, and the link is then dropped.
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				if (intent != null) {
					// Only let the link reach browsable activities, never a chosen component
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					view.stopLoading();
					PackageManager packageManager = getPackageManager();
					// Starting only when an activity resolves avoids ActivityNotFoundException.
					ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
					if (info != null) {
						startActivity(intent);
					}
				}
			} else {
				if (url.startsWith("custom:///gotoqube") || url.startsWith("custom:///gotoprofile")) {
					String[] data = url.split("-");
					int id;
					try {
						id = Integer.parseInt(data[1]);
					} catch (NumberFormatException ex) {
						ex.printStackTrace();
						return true;
					}

					Intent intent;
					if (url.startsWith("custom:///gotoqube")) {
						intent = new Intent(CubeActivityWebView.this, CubeActivityWebView.class);
						intent.putExtra("com.tortedex.beqbe.CUBE_ID", id);
					} else {
						SharedPreferences preferences = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
						// A profile id equal to the stored user id opens the own profile screen
						// instead of another user's.
						boolean isMine = id == preferences.getInt("com.tortedex.beqbe.USER_ID", 0);
						if (!isMine) {
							intent = new Intent(CubeActivityWebView.this, OtherProfileActivity.class);
							intent.putExtra("com.tortedex.beqbe.USER_ID", id);
						} else {
							intent = new Intent(CubeActivityWebView.this, ProfileActivityMain.class);
						}
						intent.putExtra("com.tortedex.beqbe.IS_MINE", isMine);
					}
					startActivity(intent);
				} else if (url.startsWith("custom:///category")) {
					String[] data;
					data = url.split("-");
					int id;
					try {
						id = Integer.parseInt(data[1]);
					} catch (NumberFormatException ex) {
						ex.printStackTrace();
						return true;
					}

					String categoryName = null;

					// Linear search for the name used in the analytics label. The label is the id
					// with the name appended, so 12 and Food give 12Food; an unknown id appends
					// null.
					for (Category c : categories) {
						if (c.id == id) {
							categoryName = c.name;
							break;
						}
					}

					HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
					eventBuilder.setCategory("Action");
					eventBuilder.setAction("Pulsar Categoria");
					eventBuilder.setLabel(id + categoryName);
					tracker.send(eventBuilder.build());
					openCategory(id);
				} else if (url.startsWith("custom:///etiqueta")) {
					String tag;
					String[] data;
					data = url.split("-");
					if (data.length > 1) {
						// Only the text between the first and second dash is the tag. Spaces
						// become plus signs, so "green energy" is searched as green+energy.
						tag = data[1];
						if (!TextUtils.isEmpty(tag)) {
							Intent intent = new Intent(CubeActivityWebView.this, SearchActivity.class);
							intent.putExtra("com.tortedex.beqbe.STRING_TO_SEARCH", tag.replace(" ", "+"));
							startActivity(intent);
						}
					}
				} else if (url.startsWith("https://www.cubehub.example") && !Uri.parse(url).getPathSegments().isEmpty()) {
					Uri uri = Uri.parse(url);
					String pathSegment = uri.getPathSegments().get(0);
					if ("p".equals(pathSegment)) {
						String slug;
						slug = uri.getPathSegments().get(1);
						MyIntentService.startGetProfileBySlug(CubeActivityWebView.this, slug);
					} else if ("help".equals(pathSegment)) {
						return true;
					} else {
						loaded = false;
						MyIntentService.getCubeBySlug(CubeActivityWebView.this, pathSegment);
					}
				} else if (url.startsWith("http")) {
					// Other web links open in an external app.
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
				} else {
					try {
						// Remaining schemes open only if some installed app handles them.
						startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// no installed app opens this scheme
					}
				}
			}
			return true;
		}
	}

	/**
	 * Methods here are called from page JavaScript on a WebView thread rather than the UI thread,
	 * so view changes are posted with runOnUiThread.
	 */
	class CubeJsInterface {
		final CubeActivityWebView activity = CubeActivityWebView.this;



		@JavascriptInterface
		public void removeWebViewParentMargin() {
			// The layout params object is changed here, and RestoreLayoutRunnable applies it on
			// the UI thread.
			ConstraintLayout.LayoutParams editPositionLayoutParams = (ConstraintLayout.LayoutParams) webViewParent.getLayoutParams();
			editPositionLayoutParams.bottomMargin = 0;
			runOnUiThread(new RestoreLayoutRunnable(this, editPositionLayoutParams));
		}

		@JavascriptInterface
		public void resizeWebView() {
			View grayBottomSheet = CubeActivityWebView.this.getWindow().getDecorView();

			// Adds a KeyboardLayoutListener on the window's decor view, which runs on every layout
			// pass of the whole window.
			grayBottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, grayBottomSheet));
		}




		@JavascriptInterface
		public void sendCommentToServer(String text) {
			// Posts {"comment":{"text":...}} for the current cube with the token read in onCreate.
			// Each call builds a new service with a 10 MB cache, and CommentPostCallback handles
			// the reply.
			JsonObject c = new JsonObject();
			c.addProperty("text", text);

			JsonObject options = new JsonObject();
			options.add("comment", c);
			BeqbeClient service = BeqbeServiceFactory.createService(BeqbeClient.class,new Cache(getCacheDir(), 10 * 1024 * 1024));
			service.sendComment(cube.id, options, authToken)
					.enqueue(new CommentPostCallback(this));
		}

		@JavascriptInterface
		public void showLoginDialog() {
			// Shows the login dialog on the UI thread through ShowLoginDialogRunnable.
			runOnUiThread(new ShowLoginDialogRunnable(this));
		}



		@JavascriptInterface
		public void scrollToBottom() {
			// The scroll is done on the UI thread by ScrollPostRunnable.
			runOnUiThread(new ScrollPostRunnable(this));
		}
	}
	@Override
	public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
		// While the categories panel is open, the app bar is held collapsed without animation.
		if (categoriesDrawer.isCategoriesShown()) {
			appBarLayout.setExpanded(false, false);
		} else {
			// The date hides within 100 px of full collapse. With a 500 px range, offset -420
			// gives -80 and hides it; offset -380 gives -120 and shows it.
			if (Math.abs(verticalOffset) - layout.getTotalScrollRange() > -100) {
				dateText.setVisibility(View.GONE);
			} else {
				dateText.setVisibility(View.VISIBLE);
			}
		}
	}


}
