/*
 * Search screen: a term is typed or comes in the launch intent, and MyIntentService runs the
 * search for a page number. SearchResultsReceiver then fills the cubes list shown in a
 * three-column grid. That receiver shares the package-visible fields searchPage, cubes,
 * hasMoreResults and launchedWithTerm with this activity. It is registered only between onResume
 * and onPause. ScrollPaginationListener also receives the activity. The toolbar leads to the main
 * grid or the user's profile, and choosing an item in the categories panel opens
 * CategoriesActivity.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tortedex.beqbe.AnalyticsApplication;
import com.tortedex.beqbe.adapters.CubesAdapter;
import com.tortedex.beqbe.controllers.CategoriesRepository;
import com.tortedex.beqbe.controllers.CubeMenuController;
import com.tortedex.beqbe.controllers.ProfileController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ConfirmDialog;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.model.Cubes;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.AppUtils;

public class SearchActivity extends ProgressDialogActivity implements View.OnClickListener, ConfirmDialog.ConfirmDialogListener,
        GridViewController.PositionListener {
    private Tracker tracker;
    private CubeMenuController cubeMenu;
    private NavigationHandler bottomNavHelper;
    private BroadcastReceiver resultsReceiver;
    private EditText searchEdit;
    private ToolbarController actionBarHelper;

    String searchTerm;
    /**
     * Page of the current request. It is reset to 1 for each new term; the receiver replaces the
     * list on page 1 and appends on later pages.
     */
    int searchPage;
    /**
     * The single list handed to CubesAdapter. It is changed in place and never reassigned, so the
     * adapter keeps showing it.
     */
    Cubes cubes = new Cubes();
    /**
     * Cleared by SearchResultsReceiver when a page comes back empty or null; this activity never
     * sets it back to true.
     */
    boolean hasMoreResults = true;
    /**
     * Set when the launch intent supplies a term and onCreate starts a search;
     * SearchResultsReceiver clears it when any reply arrives.
     */
    boolean launchedWithTerm;

    /**
     * Logged in only when a non-zero user id and a non-empty auth token are both stored. A missing
     * id defaults to 0 and a missing token to null, and either fails the check.
     */
    private boolean isLoggedIn() {
        SharedPreferences prefs = this.getSharedPreferences("MyApp_Settings", android.content.Context.MODE_PRIVATE);
        int myId = prefs.getInt("com.tortedex.beqbe.USER_ID", 0);
        String token = prefs.getString("auth_token", null);
        return myId != 0 && !TextUtils.isEmpty(token);
    }

    /**
     * Shows the profile thumbnail only when ProfileController returns a profile; otherwise the
     * right image is left as it is.
     */
    private void loadProfileThumbnail() {
        Profile profile = ProfileController.getInstance(this).getProfile();
        if (profile != null) {
            actionBarHelper.showRightImage(profile.thumbnail);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open categories panel; the next one leaves the
        // screen.
        if (this.bottomNavHelper.isCategoriesShown()) {
            this.bottomNavHelper.hideCategories();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cubeSearchBtn) {
            // An empty field only shows a hint toast and sends no request.
            if (searchEdit.getText().length() == 0)
                Toast.makeText(this, R.string.texto_busqueda, Toast.LENGTH_SHORT).show();
            else {
                // Each new search starts at page 1, so the receiver replaces the current results
                // instead of appending to them.
                searchPage = 1;
                showProgress("");
                // One analytics event is sent per search, before the request is queued.
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                eventBuilder.setCategory("Action");
                eventBuilder.setAction("Busqueda");
                tracker.send(eventBuilder.build());
                // The term is trimmed (for example " cake " becomes "cake") and kept so
                // onSaveInstanceState can store it.
                searchTerm = this.searchEdit.getText().toString().trim();
                MyIntentService.startSearch(this, searchTerm, searchPage);
                // dismiss the keyboard
                InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // getSystemService can return null, so the keyboard is hidden only when the
                // manager exists.
                if (in != null) {
                    in.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }
        } else if (id == R.id.closeSearch) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        tracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        View mainView = findViewById(R.id.searchParent);
        ViewGroup root = (ViewGroup) mainView.getParent();
        cubeMenu = new CubeMenuController(this, root, CubeMenuController.Type.SEARCH);

        // Restores only the term saved by onSaveInstanceState; the page number and the results are
        // not restored.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("term_to_search")) {
                this.searchTerm = savedInstanceState.getString("term_to_search");
            }
        }

        Bundle options = this.getIntent().getExtras();
        if (options != null) {
            String explicitTerm = options.getString("com.tortedex.beqbe.STRING_TO_SEARCH", null);
            // A non-empty term in the launch intent starts a page-1 search at once and replaces
            // any restored term.
            if (!TextUtils.isEmpty(explicitTerm)) {
                searchPage = 1;
                launchedWithTerm = true;
                showProgress("");
                this.searchTerm = options.getString("com.tortedex.beqbe.STRING_TO_SEARCH");
                MyIntentService.startSearch(this, searchTerm, searchPage);
            }
        }

        // Each grid cell is a third of the screen width minus 7.5dp in pixels. For a 1080px-wide
        // screen that is 360px less that margin.
        final int squareSize = cubeMenu.screenWidth / 3 - AppUtils.dpToPx(7.5);
        TextView noResults = findViewById(R.id.noResultsTxt);
        RecyclerView cubesRecycler = findViewById(R.id.customGrid);
        SharedPreferences pref = this.getSharedPreferences("MyApp_Settings", android.content.Context.MODE_PRIVATE);
        int myId = pref.getInt("com.tortedex.beqbe.USER_ID", 0);
        // The adapter gets the same cubes list the receiver edits, plus the stored user id, which
        // is 0 when no one is logged in.
        CubesAdapter languageAdapter = new CubesAdapter(this.cubes, squareSize, myId);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        cubesRecycler.setLayoutManager(layoutManager);
        cubesRecycler.setItemAnimator(new DefaultItemAnimator());
        cubesRecycler.setAdapter(languageAdapter);
        searchEdit = findViewById(R.id.cubeSearchEdit);
        findViewById(R.id.cubeSearchBtn).setOnClickListener(this);
        findViewById(R.id.closeSearch).setOnClickListener(this);
        cubesRecycler.addOnScrollListener(new ScrollPaginationListener(this));
        // Built once with the grid, the no-results label and the adapter. It is registered in
        // onResume and unregistered in onPause.
        resultsReceiver = new SearchResultsReceiver(this, cubesRecycler, noResults, languageAdapter);

        actionBarHelper = new ToolbarController(this, findViewById(R.id.action_bar));
        bottomNavHelper = new NavigationHandler(this,
                findViewById(R.id.bottom_navigation_bar),
                findViewById(R.id.main_categories));
        bottomNavHelper.setCategoryListener(this);
        // The left icon returns to MainCubesActivity, clearing the activities above it, and closes
        // this screen. The right icon opens the user's own profile when logged in, or otherwise
        // shows a login ConfirmDialog.
        actionBarHelper.setClickListener(viewId -> {
            if (viewId == R.id.left_icon) {
                Intent i = new Intent(SearchActivity.this, MainCubesActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else if (viewId == R.id.right_icon) {
                if (isLoggedIn()) {
                    Intent i = new Intent(this, ProfileActivityMain.class);
                    i.putExtra("com.tortedex.beqbe.IS_MINE", true);
                    this.startActivity(i);
                } else {
                    ConfirmDialog.newInstance(R.string.need_login_title, R.string.need_login_msg).show(getSupportFragmentManager(), "log in");
                }
            }
        });


        actionBarHelper.showLeftIcon(R.drawable.ic_logo_beqbe);
        actionBarHelper.showTitleResource(R.string.searcher);
        loadProfileThumbnail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is dismissed and the receiver unregistered, so search broadcasts sent while
        // paused do not reach this screen.
        dismissProgress();
        if (cubeMenu != null) {
            // The menu position saved here is restored in onResume.
            cubeMenu.savePosition();
            cubeMenu.setOpen(false);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        cubeMenu.restorePosition();
        // Only search-result broadcasts are passed to the receiver.
        IntentFilter intentFilter = new IntentFilter("com.tortedex.beqbe.services.action.SEARCH");
        LocalBroadcastManager.getInstance(this).registerReceiver(resultsReceiver, intentFilter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the term survives recreation; onCreate reads it back under the same key.
        outState.putString("term_to_search", searchTerm);
    }

    @Override
    public void onLoginRequested() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void onPositionSelected(int position) {
        // Closes the panel first. It then maps the chosen position to a Category through
        // CategoriesRepository and passes it to CategoriesActivity.
        this.bottomNavHelper.hideCategories();
        CategoriesRepository repository = CategoriesRepository.getInstance(this);
        Category selected = repository.findCategory(position);
        Intent i = new Intent(this, CategoriesActivity.class);
        i.putExtra("com.tortedex.beqbe.CATEGORY", selected);
        startActivity(i);
    }
}
