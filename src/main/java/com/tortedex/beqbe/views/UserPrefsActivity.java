/*
 * Lets the user pick categories and returns the chosen ids to the caller. onCreate starts from the
 * categories stored by CategoriesRepository and marks those whose ids appear in the user_prefs
 * extra. If that gives nothing, it shows all stored categories, or downloads them through
 * MyIntentService behind a progress dialog when none are stored. The list shown by the adapter is
 * the one CategoriesReceiver refills, and that receiver is registered only between onResume and
 * onPause. Saving returns the selected ids under cube_cats with RESULT_OK.
 */
package com.tortedex.beqbe.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.adapters.CategoriesAdapter;
import com.tortedex.beqbe.controllers.CategoriesRepository;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Categories;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.services.MyIntentService;

import java.util.ArrayList;

public class UserPrefsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Package-visible so CategoriesReceiver can refresh it after a download.
     */
    CategoriesAdapter categoriesAdapter;
    /**
     * Created only when a download starts; CategoriesReceiver dismisses it.
     */
    ProgressDialog progressDialog;
    private BroadcastReceiver categoriesReceiver;
    /**
     * Replaced in onCreate by the repository's list, or by the list a download fills; onClick
     * reads the selections from it.
     */
    private Categories categories = new Categories();


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reuses the launching intent as the result and adds the id of every selected
            // category. For example, selecting 3 and 7 returns [3, 7]; with nothing selected an
            // empty list is returned.
            case R.id.saveCube: {
                Intent result = getIntent();
                // Add the selected category ids to the intent
                ArrayList<Integer> selected = new ArrayList<>();
                for (Category cc : categories) {
                    if (cc.selected)
                        selected.add(cc.id);
                }
                result.putIntegerArrayListExtra("cube_cats", selected);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
            break;
            // Discard finishes without setResult, so the caller gets the default cancelled result.
            case R.id.discardCube:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_prefs);
        findViewById(R.id.discardCube).setOnClickListener(this);
        findViewById(R.id.saveCube).setOnClickListener(this);

        RecyclerView languageRecycler = findViewById(R.id.recycler_view);

        CategoriesRepository repository = CategoriesRepository.getInstance(this);
        // The result can be null or empty when nothing is stored; both cases are checked below.
        categories = repository.loadCategories();

        Bundle options = this.getIntent().getExtras();
        Categories uiCategories = new Categories();

        // options is used without a null check, so callers must launch this screen with extras.
        if (options.containsKey("user_prefs")) {
            ArrayList<Integer> preferred = options.getIntegerArrayList("user_prefs");
            if (preferred != null && categories != null) {
                for (Category icc : categories) {
                    boolean found = false;
                    for (Integer prefId : preferred) {
                        if (icc.id == prefId) {
                            found = true;
                            break;
                        }
                    }
                    // Every stored category is shown, and only those in the preferred list start
                    // selected. The flag is set on the stored objects themselves.
                    if (found) icc.selected = true;
                    uiCategories.add(icc);
                }
            }
        }

        // Empty here when user_prefs was absent or null, or when no categories were stored.
        if (uiCategories.isEmpty()) {
            // have we already downloaded the categories?
            if (this.categories != null && !this.categories.isEmpty()) {
                uiCategories.addAll(this.categories);
            } else {
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                // The download fills uiCategories in place; onClick reads the selection from it.
                this.categories = uiCategories;
                MyIntentService.startActionGetCategories(this);
            }
        }

        categoriesAdapter = new CategoriesAdapter(this, uiCategories, 0);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        languageRecycler.setLayoutManager(layoutManager);
        languageRecycler.setItemAnimator(new DefaultItemAnimator());
        languageRecycler.setAdapter(categoriesAdapter);
        // The receiver gets uiCategories, the same list as the adapter, so downloaded items appear
        // without rebuilding the adapter.
        categoriesReceiver = new CategoriesReceiver(this, uiCategories);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.categoriesReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("com.tortedex.beqbe.services.action.GET_CATEGORIES");
        LocalBroadcastManager.getInstance(this).registerReceiver(categoriesReceiver, intentFilter);
    }

}
