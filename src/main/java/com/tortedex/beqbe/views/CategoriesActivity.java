/*
 * Shows the cubes of one category in a three-column grid, with a header for that category and a
 * bottom navigation that can reveal the category list. The first category comes from the intent;
 * picking another resets the grid and the request counter before loading it. Each load shows a
 * progress dialog and asks the service for the grid under a request id. The GET_GRID reply goes to
 * CategoriesGridReceiver, which is registered only while resumed. Tapping a cube opens
 * CubeActivityWebView, and the toolbar leads home, to the user's profile or to a login prompt.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tortedex.beqbe.controllers.CategoriesRepository;
import com.tortedex.beqbe.controllers.CubeMenuController;
import com.tortedex.beqbe.controllers.ProfileController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.decorations.SpacingItemDecoration;
import com.tortedex.beqbe.dialogs.ConfirmDialog;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.model.CubeGrid;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.services.MyIntentService;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CategoriesActivity extends ProgressDialogActivity implements CategoryListeners.PositionListener, CategoryListeners.GridListener, ConfirmDialog.ConfirmDialogListener {
    private ToolbarController toolbar;
    CategoryHeaderView categoryHeader;
    CubeGridListView cubeGridList;
    private NavigationHandler navigationHandler;
    private CubeMenuController cubeMenu;
    /**
     * Supplies request ids for grid loads. The intent's category gets id 1, leaving the counter at
     * 2; a category picked from the list first resets it to 0, so that request gets id 0.
     */
    private AtomicInteger requestCounter = new AtomicInteger(1);

    AtomicBoolean initialLoad = new AtomicBoolean(true);
    AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Cleared by CategoriesGridReceiver when a reply brings no cubes.
     */
    AtomicBoolean hasMoreResults = new AtomicBoolean(true);
    Category category = null;

    /**
     * Created at field initialisation with this activity, before onCreate runs, and registered
     * only between onResume and onPause.
     */
    private BroadcastReceiver receiver = new CategoriesGridReceiver(this);

    private void loadCategoryFromIntent() {
        // Without extras no category is loaded and the grid stays empty; a null category extra is
        // likewise ignored by loadCategory.
        if (getIntent().getExtras() != null) {
            loadCategory((Category) getIntent().getSerializableExtra("com.tortedex.beqbe.CATEGORY"), this.requestCounter.getAndIncrement());
        }
    }

    private void setupViews() {
        this.toolbar = new ToolbarController(this, findViewById(R.id.action_bar));
        this.categoryHeader = new CategoryHeaderView(this, findViewById(R.id.category_header));
        this.navigationHandler = new NavigationHandler(this, (BottomNavigationView) findViewById(R.id.bottom_navigation_bar), findViewById(R.id.main_categories));
        RecyclerView view = (RecyclerView) findViewById(R.id.cubes);
        view.setLayoutManager(new GridLayoutManager(this, 3));
        view.addItemDecoration(new SpacingItemDecoration(5, 0, 5, 30));
        this.cubeGridList = new CubeGridListView(this, view, true);
        this.categoryHeader.setListener(this);
        this.cubeGridList.setListener(this);
        this.navigationHandler.setCategoryListener(this);
        // The left icon returns to MainCubesActivity and closes this screen. Any other view id
        // opens the user's own profile when logged in, and otherwise a login prompt whose
        // confirmation is handled in onConfirm.
        this.toolbar.setClickListener(viewId -> {
            if (viewId == R.id.left_icon) {
                Intent intent = new Intent(this, MainCubesActivity.class);
                // With CLEAR_TOP, an existing MainCubesActivity in the task is reused and the
                // activities above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (isLoggedIn()) {
                Intent intent = new Intent(this, ProfileActivityMain.class);
                intent.putExtra("com.tortedex.beqbe.IS_MINE", true);
                startActivity(intent);
            } else {
                ConfirmDialog.newInstance(R.string.need_login_title, R.string.need_login_msg).show(getSupportFragmentManager(), "log in");
            }
        });
        this.toolbar.showLeftIcon(R.drawable.ic_logo_beqbe);
        this.toolbar.showTitleResource(R.string.categories);
        loadProfileThumbnail();
        ViewGroup cubeLayout = (ViewGroup) findViewById(R.id.cubes).getParent();
        this.cubeMenu = new CubeMenuController(this, cubeLayout, CubeMenuController.Type.HOME);
    }

    private boolean isLoggedIn() {
        SharedPreferences prefs = getSharedPreferences("MyApp_Settings", 0);
        // Both a nonzero user id and a non-empty auth token are needed; for example, id 42 with no
        // token counts as logged out.
        return (prefs.getInt("com.tortedex.beqbe.USER_ID", 0) == 0 || TextUtils.isEmpty(prefs.getString("auth_token", null))) ? false : true;
    }

    private void loadProfileThumbnail() {
        Profile profile = ProfileController.getInstance(this).getProfile();
        // The toolbar thumbnail appears only when a profile is already cached; nothing here
        // fetches one.
        if (profile != null) {
            this.toolbar.showRightImage(profile.thumbnail);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open category list and only leaves the screen when the list is
        // already hidden.
        if (this.navigationHandler.isCategoriesShown()) {
            this.navigationHandler.hideCategories();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        setupViews();
        loadCategoryFromIntent();
    }

    @Override
    protected void onPause() {
        // The receiver is unregistered before the cube menu saves its state and before the
        // superclass pause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        if (this.cubeMenu != null) {
            this.cubeMenu.savePosition();
            this.cubeMenu.setOpen(false);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("com.tortedex.beqbe.services.action.GET_GRID");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
        // cubeMenu is created in setupViews during onCreate, so it is never null by the time
        // onResume runs.
        this.cubeMenu.restorePosition();
    }

    @Override
    public void onConfirm() {
        // Reached only through the login prompt; HomeActivity is started on top and this screen
        // stays in the back stack.
        startActivity(new Intent(this, HomeActivity.class));
    }

    private void loadCategory(Category category, int requestId) {
        // A null category changes nothing here: no header update, no progress dialog and no
        // request.
        if (category != null) {
            this.category = category;
            this.categoryHeader.bind(category);
            showProgress(getString(R.string.loading));
            MyIntentService.startActionGetGrid(this, this.category.id, requestId);
        }
    }

    @Override
    public void onGridChanged(CubeGrid cubeGrid) {
        Intent intent = new Intent(this, CubeActivityWebView.class);
        intent.putExtra("com.tortedex.beqbe.CUBE_ID", cubeGrid.id);
        startActivity(intent);
    }

    @Override
    public void onPositionSelected(int position) {
        this.navigationHandler.hideCategories();
        // If the lookup gives null, the grid is still cleared and this.category becomes null,
        // because loadCategory then returns without loading.
        Category category = CategoriesRepository.getInstance(this).findCategory(position);
        this.requestCounter.set(0);
        // The old cubes are removed before the new request, so they do not stay visible while the
        // next grid loads.
        this.cubeGridList.setCubeGrids(new ArrayList());
        this.category = category;
        loadCategory(category, this.requestCounter.getAndIncrement());
    }
}
