/*
 * Acts as the bottom navigation's item listener for a host activity and owns that activity's
 * categories bottom sheet. Choosing categories loads them from the CategoriesRepository and
 * expands the sheet. Home and search each start their activity unless the host already is that
 * activity. Profile opens the user's own profile when stored login data exists, and otherwise
 * shows a confirm dialog asking the user to log in.
 */
package com.tortedex.beqbe.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tortedex.beqbe.controllers.CategoriesRepository;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ConfirmDialog;
import com.tortedex.beqbe.model.Categories;

public class NavigationHandler implements BottomNavigationView.OnNavigationItemSelectedListener {

    private AppCompatActivity activity;
    private CategoriesSheet categoriesSheet;

    public NavigationHandler(AppCompatActivity activity, BottomNavigationView navigation, View sheet) {
        setup(activity, navigation, sheet);
    }

    private void setup(AppCompatActivity activity, BottomNavigationView navigation, View sheet) {
        this.activity = activity;
        categoriesSheet = new CategoriesSheet(sheet);
        navigation.setOnNavigationItemSelectedListener(this);
    }

    /**
     * Counts as logged in when the MyApp_Settings preferences, opened in private mode, hold a user
     * id other than 0 and a non-empty auth token.
     */
    private boolean isLoggedIn() {
        SharedPreferences settings = activity.getSharedPreferences("MyApp_Settings", 0);
        int uid = settings.getInt("com.tortedex.beqbe.USER_ID", 0);
        String auth = settings.getString("auth_token", null);
        return uid != 0 && !TextUtils.isEmpty(auth);
    }

    private void showCategories() {
        // Categories are loaded from the repository again each time the sheet is opened, then
        // handed to its adapter before it expands.
        Categories categories = CategoriesRepository.getInstance(activity).loadCategories();
        categoriesSheet.setCategories(categories);
        categoriesSheet.showCategories();
    }

    public boolean isCategoriesShown() {
        return categoriesSheet.isExpanded();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_categories:
                showCategories();
                break;
            case R.id.navigation_home:
                // Tapping home while already on MainCubesActivity starts no new activity.
                if (activity instanceof MainCubesActivity)
                    return false;
                Intent main = new Intent(activity, MainCubesActivity.class);
                activity.startActivity(main);
                break;
            case R.id.navigation_profile:
                // The login check runs on each tap, so it reflects the current stored login data.
                if (isLoggedIn()) {
                    Intent intent = new Intent(activity, ProfileActivityMain.class);
                    intent.putExtra("com.tortedex.beqbe.IS_MINE", true);
                    activity.startActivity(intent);
                } else ConfirmDialog.newInstance(R.string.need_login_title, R.string.need_login_msg)
                        .show(activity.getSupportFragmentManager(), "log in");
                break;
            case R.id.navigation_search:
                // Tapping search while already on SearchActivity starts no new activity.
                if (activity instanceof SearchActivity)
                    return false;
                Intent search = new Intent(activity, SearchActivity.class);
                activity.startActivity(search);
                break;
        }
        // Every path returns false, so the navigation view never marks the tapped item as selected
        // and the highlight stays as it was.
        return false;
    }

    public void hideCategories() {
        categoriesSheet.hideCategories();
    }

    public void setCategoryListener(GridViewController.PositionListener listener) {
        categoriesSheet.setListener(listener);
    }
}
