/*
 * Entry screen shown before login. If a stored auth token exists, it requests the first grid page
 * and jumps straight to MainCubesActivity; otherwise it wires three buttons that open the register
 * or login dialogs. Dialog callbacks and Google sign-in hand their work to MyIntentService and
 * show a spinner. The results come back as local broadcasts to a HomeBroadcastReceiver, which is
 * registered only between onResume and onPause. A lazily created WebView renders cube HTML, and
 * its client routes in-page links to cube lookups or to other apps.
 */
package com.tortedex.beqbe.views;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.tortedex.beqbe.controllers.CubeHtmlBuilder;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ForgotPasswordFragment;
import com.tortedex.beqbe.dialogs.LoginFragment;
import com.tortedex.beqbe.dialogs.RegisterDialog;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.User;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.AppUtils;

import java.net.URISyntaxException;

/**
 * Acts as the listener for its own buttons, its dialogs' callbacks and the Google API client's
 * connection failures.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, LoginFragment.LoginListener, RegisterDialog.RegisterListener, GoogleApiClient.OnConnectionFailedListener, ForgotPasswordFragment.ForgotPasswordListener {
    /**
     * Set by onClick to the dialog it opened; onForgotPasswordClicked dismisses it without a null
     * check, so a dialog must have been opened first.
     */
    DialogFragment currentDialog;
    /**
     * Created once by showProgress and reused; dismissProgress leaves the instance in place.
     */
    private ProgressDialog progressDialog;
    private WebView webView;
    /**
     * Created only on the not-logged-in path of onCreate; onResume registers it and onPause
     * unregisters it.
     */
    private BroadcastReceiver receiver;
    private enum PendingAction {
        NONE, POST_PHOTO, POST_STATUS_UPDATE
    }
    /**
     * Written to the saved-state bundle as its enum name.
     */
    private PendingAction pendingAction = PendingAction.NONE;
    private ForgotPasswordFragment forgotPasswordFragment;
    private final String pendingActionKey = "com.example.hellofacebook:PendingAction";
    private final String registerMethodKey = "com.example.hellofacebook:RegisterMethod";
    enum RegisterMethod {
        MAIL, ALREADY_REGISTERED;
    }
    /**
     * Starts as ALREADY_REGISTERED from the constructor, is set by the button pressed in onClick,
     * and survives recreation through registerMethodKey.
     */
    private RegisterMethod registerMethod;
    private int pendingSignupStep = 0;
    /**
     * Built with enableAutoManage, so Play services connects and disconnects it with the
     * activity's lifecycle.
     */
    private GoogleApiClient googleApiClient;

    public HomeActivity() {
        super();
        registerMethod = RegisterMethod.ALREADY_REGISTERED;
    }

    /**
     * Called from onPause, onStop and onDestroy so the spinner never outlives the visible
     * activity; it is package-visible so other classes in this package can end it when a result
     * arrives.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    /**
     * Shows the spinner only if it is not already showing, so back-to-back requests reuse one
     * dialog instead of stacking several.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onRegisterRequested(User user) {
        // The spinner stays up until the register result comes back as a broadcast that the
        // receiver handles.
        showProgress();
        MyIntentService.register(this, user);
    }

    @Override
    public void onRegisterCancelled() {
        // Cancelling registration resets the signup step and fetches the terms-and-conditions cube
        // by slug, which the receiver gets as a by-slug broadcast.
        pendingSignupStep = 0;
        MyIntentService.getCubeBySlug(this, getString(R.string.termsAndConditionsUrl));
    }

    @Override
    public void onEmailRecoveryRequested(String uid) {
        showProgress();
        MyIntentService.recoverPassword(this, uid);
    }

    @Override
    public void onEmailLogin(String email, String password) {
        showProgress();
        MyIntentService.login(this, email, password);
    }

    @Override
    public void onForgotPasswordClicked() {
        // Closes the dialog onClick opened before the forgot-password dialog is shown in its
        // place.
        currentDialog.dismiss();
        forgotPasswordFragment = ForgotPasswordFragment.newInstance();
        forgotPasswordFragment.show(getSupportFragmentManager(), "forgot");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the Google sign-in flow
        if (requestCode == LoginFragment.RC_GOOGLE_SIGN_IN) {
            // Turns the sign-in activity's result intent into a GoogleSignInResult; failed
            // sign-ins are dropped silently by handleGoogleSignIn.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignIn(result);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and only leaves the activity when there is
        // nothing left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            // The mail button opens RegisterDialog, while createAccount opens LoginFragment; both
            // use the tag "login".
            case R.id.loginMail:
                registerMethod = RegisterMethod.MAIL;
                currentDialog = new RegisterDialog();
                currentDialog.show(getSupportFragmentManager(), "login");
                break;
            case R.id.createAccount:
                registerMethod = RegisterMethod.ALREADY_REGISTERED;
                currentDialog = new LoginFragment();
                currentDialog.show(getSupportFragmentManager(), "login");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Requesting the email scope lets handleGoogleSignIn read the account email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        GoogleApiClient.Builder googleApiBuilder = new GoogleApiClient.Builder(this);
        // Passing this activity as both lifecycle owner and failure listener routes connection
        // failures to onConnectionFailed.
        googleApiBuilder.enableAutoManage(this, this);

        googleApiBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        googleApiClient = googleApiBuilder.build();

        // handleGoogleSignIn writes to this same preferences file, "MyApp_Settings".
        SharedPreferences prefs = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
        String auth_token = prefs.getString("auth_token", null);

        // With a token, it asks for grid page 0 and starts MainCubesActivity with loading_grid set
        // and CLEAR_TOP, then finishes. The early return skips the button wiring and the receiver;
        // because finish() is called in onCreate, onResume and onPause never run.
        if(auth_token != null) {
            // Already logged in: go straight to the cubes grid
            MyIntentService.startActionGetGrid(this, 0, 1);
            Intent intent = new Intent(HomeActivity.this, MainCubesActivity.class);
            intent.putExtra("loading_grid", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.loginMail).setOnClickListener(this);
        findViewById(R.id.createAccount).setOnClickListener(this);

        // The receiver is only created here; it is registered in onResume.
        receiver = new HomeBroadcastReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();

        dismissProgress();

        if (webView != null) {
            // Pausing the WebView stops its page timers and scripts while the activity is in the
            // background.
            webView.onPause();
        }

        // Mirrors the registration in onResume, so broadcasts are only delivered to a resumed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the value stored by onSaveInstanceState under the same key.
        registerMethod = (RegisterMethod) savedInstanceState.getSerializable(registerMethodKey);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }

        // The action strings must match exactly the ones MyIntentService broadcasts; note the two
        // different prefixes.
        IntentFilter filter = new IntentFilter("com.bpmsocialmedia.services.action.LOGIN");
        filter.addAction("com.bpmsocialmedia.services.action.REGISTER");
        filter.addAction("com.tortedex.beqbe.services.action.LOGIN_FB");
        filter.addAction("com.tortedex.beqbe.services.action.GET_CUBE");
        filter.addAction("com.tortedex.beqbe.services.action.RECOVER_PASSWORD");
        filter.addAction("com.tortedex.beqbe.services.action.GET_CUBE_BYSLUG_NOTOKEN");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(pendingActionKey, pendingAction.name());
        outState.putSerializable(registerMethodKey, registerMethod);
    }

    @Override
    protected void onStop() {
        super.onStop();

        dismissProgress();
    }

    /**
     * The first call creates and configures the WebView. Later calls reuse it, first detaching it
     * from any parent it has, and then reload it with freshly built cube HTML.
     */
    void loadCubeHtml(Cube cube) {
        if (webView != null) {
            ViewGroup vg = (ViewGroup) (webView.getParent());
            if (vg != null) {
                vg.removeView(webView);
            }
        } else {
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setDomStorageEnabled(true);
            // A fixed browser user-agent string is sent with every request the page makes.
            webView.getSettings().setUserAgentString("Mozilla/4.0 (compatible; MSIE 5.01; Windows NT 5.0)");
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView.setWebChromeClient(new WebChromeClient());
            // HomeWebViewClient decides which links the page loads itself and which become cube
            // requests or external intents.
            webView.setWebViewClient(new HomeWebViewClient());
        }

        CubeHtmlBuilder cubeHtmlBuilder = new CubeHtmlBuilder(this, cube, null, null, false);
        final String html = cubeHtmlBuilder.build();
        String mime = "text/html";
        String encoding = "UTF-8";
        // The base URL makes relative links in the generated HTML resolve against that host; links
        // back to its root are caught in shouldOverrideUrlLoading.
        webView.loadDataWithBaseURL("https://www.app-portal.example", html, mime, encoding, null);
    }

    /**
     * A failed sign-in or a missing account returns without showing the spinner or sending any
     * request.
     */
    private void handleGoogleSignIn(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct == null) {
                return;
            }

            showProgress();
            User user = new User();
            user.uid = acct.getId();
            user.name = acct.getDisplayName();
            user.email = acct.getEmail();
            user.locale = AppUtils.getLocale(this);
            Uri photoUrl = acct.getPhotoUrl();
            if(photoUrl != null) {
                user.image = photoUrl.getPath();
            }
            SharedPreferences prefs = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The Google-login flag is saved before the social login request is sent.
            editor.putBoolean("is_google_login", true);
            editor.apply();
            MyIntentService.socialLogin(this, user);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Handles page lifecycle and link routing for the cube WebView; its methods call the enclosing
     * activity for the service and for startActivity.
     */
    private class HomeWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page is shown from the top and made visible again after an earlier
            // error hid it.
            view.scrollTo(0, 0);
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error it stops, steps back in history and hides the view until the next
            // page finishes.
            view.stopLoading();
            view.goBack();
            view.setVisibility(View.INVISIBLE);
        }

        /**
         * Returning true tells the WebView not to load the URL; false lets it load as usual.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        view.stopLoading();
                        PackageManager packageManager = getPackageManager();
                        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (info != null) {
                            startActivity(intent);
                        }
                        return true;
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("custom:///gotoqube") || url.startsWith("custom:///gotoprofile")) {
                return openCubeFromLink(url, 1);
            } else if (url.equals("https://www.app-portal.example/") || url.equals("http://www.app-portal.example/")) {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.contains("show=")) {
                Uri uri = Uri.parse(url);
                String showParam = uri.getQueryParameter("show");
                if (TextUtils.isEmpty(showParam)) {
                    String[] splitParams = url.split("show=");
                    if (splitParams.length > 1) {
                        showParam = splitParams[1];
                    }
                }
                if (!TextUtils.isEmpty(showParam)) {
                    return openCubeFromLink(showParam, 0);
                } else {
                    // A show= link with an empty value is consumed without opening anything.
                    return true;
                }
            } else {
                // Any other link is treated as a cube slug ("p/<slug>" or "<slug>")
                Uri uri = Uri.parse(url);
                // A link with no slug has nothing to open, so the page loads it
                if (uri.getPathSegments().isEmpty() || "p".equals(uri.getLastPathSegment()) && uri.getPathSegments().size() == 1)
                    return false;
                String parsedUrl = uri.getPathSegments().get(0);
                if ("p".equals(parsedUrl)) {
                    String ingredientId = uri.getPathSegments().get(1);
                    MyIntentService.getCubeBySlug(HomeActivity.this, ingredientId);
                } else if ("help".equals(parsedUrl)) {
                    return true;
                } else {
                    MyIntentService.getCubeBySlug(HomeActivity.this, parsedUrl);
                }
                return false;
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The newer error callback delegates to the older overload, so both paths hide the
            // view the same way.
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

        // The numeric cube id sits at the given dash-separated position of the link
        private boolean openCubeFromLink(String url, int position) {
            // A position past the last dash-separated piece, or a piece that is not a number,
            // consumes the link without sending any request.
            String[] splitQubeUrl = url.split("-");
            int id;
            try {
                id = Integer.parseInt(splitQubeUrl[position]);
            } catch(NumberFormatException | ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
                return true;
            }
            MyIntentService.getCube(HomeActivity.this, id);
            return true;
        }
    }
}
