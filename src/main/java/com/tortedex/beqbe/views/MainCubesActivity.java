/*
 * Home screen that shows the cube grid, a toolbar with a profile shortcut, a bottom bar with a
 * categories sheet, and a cube menu. onCreate builds the views, shows any cached grid from
 * grid_cache.json or a progress dialog, and always asks the service for a fresh grid, whose
 * GET_GRID broadcast reaches gridReceiver only between onResume and onPause. Cube and category
 * selections from the grid and bottom bar arrive through the listener callbacks and start the
 * matching detail screens.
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

import com.tortedex.beqbe.controllers.CategoriesRepository;
import com.tortedex.beqbe.controllers.CubeMenuController;
import com.tortedex.beqbe.controllers.GridCacheManager;
import com.tortedex.beqbe.controllers.ProfileController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ConfirmDialog;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.model.CubeGrid;
import com.tortedex.beqbe.model.Grid;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.services.MyIntentService;

import java.io.File;
import java.util.Iterator;

public class MainCubesActivity extends ProgressDialogActivity implements GridViewController.PositionListener, GridViewController.GridListener, ConfirmDialog.ConfirmDialogListener {

    GridViewController cubeView;
    private ToolbarController actionBar;
    private NavigationHandler bottomBar;
    private CubeMenuController cubeMenu;

    /**
     * One receiver per activity, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver gridReceiver = new MainCubesGridReceiver(this);

    /**
     * Must run after setContentView, since every controller is built from views found in the
     * inflated layout.
     */
    private void initViews() {
        actionBar = new ToolbarController(this, findViewById(R.id.action_bar));
        cubeView = new GridViewController(findViewById(R.id.main_cube), findViewById(R.id.categories));
        bottomBar = new NavigationHandler(this, findViewById(R.id.bottom_navigation_bar), findViewById(R.id.main_categories));
        cubeView.setPositionListener(this);
        cubeView.setGridListener(this);
        bottomBar.setCategoryListener(this);

        // Show logo
        actionBar.showCenterIcon(R.drawable.ic_logo_beqbe);

        // The right icon opens the user's own profile when logged in; otherwise a confirm dialog
        // appears, and confirming opens HomeActivity through onConfirm.
        actionBar.setClickListener(id -> {
            if (id == R.id.right_icon) {
                if (isLoggedIn()) {
                    Intent intent = new Intent(MainCubesActivity.this, ProfileActivityMain.class);
                    intent.putExtra("com.tortedex.beqbe.IS_MINE", true);
                    startActivity(intent);
                } else {
                    ConfirmDialog.newInstance(R.string.need_login_title, R.string.need_login_msg).show(getSupportFragmentManager(), "log in");
                }
            }
        });
        loadProfileThumbnail();

        // The cube menu is attached to the parent of cubes_container, not to the container itself.
        ViewGroup root = (ViewGroup) findViewById(R.id.cubes_container).getParent();
        cubeMenu = new CubeMenuController(this, root, CubeMenuController.Type.HOME);
    }

    /**
     * Logged in means a stored non-zero user id and a non-empty token; missing keys default to 0
     * and null.
     */
    private boolean isLoggedIn() {
        SharedPreferences preferences = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
        int user_id = preferences.getInt("com.tortedex.beqbe.USER_ID", 0);
        String token = preferences.getString("auth_token", null);

        return user_id != 0 && !TextUtils.isEmpty(token);
    }

    private void loadCachedGrid() {
        // Load cached grid
        File gridCacheFile = new File(getFilesDir(), "grid_cache.json");
        Grid cachedGrid;
        if (gridCacheFile.exists()) {
            cachedGrid = GridCacheManager.getInstance().readGrid(gridCacheFile);
            // A grid that cannot be read (null) or has no rows is treated like a missing cache.
            if (cachedGrid == null || cachedGrid.getRows().isEmpty()) {
                showProgress(getString(R.string.loading));
            } else {
                // Remove empty rows before pass to GridViewController
                removeEmptyRows(cachedGrid);
                cubeView.showGrid(cachedGrid);
            }
        } else {
            showProgress(getString(R.string.loading));
        }

        // Request for new grid download
        requestGridUpdate();
    }

    private void loadProfileThumbnail() {
        ProfileController profileController = ProfileController.getInstance(this);

        Profile profile = profileController.getProfile();
        // With no stored profile the toolbar keeps its default right icon.
        if (profile != null) {
            actionBar.showRightImage(profile.thumbnail);
        }

    }

    private void requestGridUpdate() {
        MyIntentService.startActionGetGrid(this, 0, 1);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open categories sheet, and only then leaves the activity.
        if (bottomBar.isCategoriesShown()) {
            bottomBar.hideCategories();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cubes);

        initViews();
        // Needs cubeView from initViews, so the order of these two calls matters.
        loadCachedGrid();
        // The categories sheet reads categories.json, which the language choice deletes.
        if (CategoriesRepository.getInstance(this).loadCategories().isEmpty())
            MyIntentService.startActionGetCategories(this);
    }

    @Override
    protected void onPause() {
        // Grid broadcasts arriving while paused are not delivered to this receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gridReceiver);

        // Save menu status
        if (cubeMenu != null) {
            // Position is saved before the menu is closed, and restored in onResume.
            cubeMenu.savePosition();
            cubeMenu.setOpen(false);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter updateFilter = new IntentFilter("com.tortedex.beqbe.services.action.GET_GRID");
        // Only the GET_GRID action is let through to gridReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(gridReceiver, updateFilter);

        // Restore menu status
        cubeMenu.restorePosition();
    }

    @Override
    public void onConfirm() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    void removeEmptyRows(Grid grid) {
        // Removing through the iterator avoids a ConcurrentModificationException; rows with cube
        // counts [3,0,2] leave two rows.
        Iterator<Grid.Row> rows = grid.getRows().iterator();
        while (rows.hasNext()) {
            Grid.Row row = rows.next();
            if (row.getCubes().isEmpty()) {
                rows.remove();
            }
        }
    }

    @Override
    public void onGridChanged(CubeGrid grid) {
        // Open the selected cube
        Intent intent = new Intent(this, CubeActivityWebView.class);
        // The selected grid's id becomes the CUBE_ID extra for the web view screen.
        intent.putExtra("com.tortedex.beqbe.CUBE_ID", grid.id);
        startActivity(intent);
    }

    @Override
    public void onPositionSelected(int position) {
        bottomBar.hideCategories();
        // The tapped position is resolved by CategoriesRepository and the found category is passed
        // on as an extra.
        Category category = CategoriesRepository.getInstance(this).findCategory(position);
        Intent intent = new Intent(MainCubesActivity.this, CategoriesActivity.class);
        intent.putExtra("com.tortedex.beqbe.CATEGORY", category);
        startActivity(intent);
    }
}
