/*
 * Handles the local broadcast that carries downloaded categories for UserPrefsActivity. It closes
 * the activity's progress dialog and shows a toast on error. Otherwise it copies a non-empty
 * result into the list shared with the activity's adapter.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Categories;

class CategoriesReceiver extends BroadcastReceiver {
    final UserPrefsActivity activity;
    final Categories categories;

    CategoriesReceiver(UserPrefsActivity parent, Categories categories) {
        this.activity = parent;
        this.categories = categories;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.tortedex.beqbe.services.action.GET_CATEGORIES".equals(intent.getAction())) {
            // The dialog is created only when the activity starts a download, so it can be null
            // here.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_categorias, Toast.LENGTH_SHORT).show();
            } else {
                Categories thatCategories = (Categories) intent.getSerializableExtra("categs");
                // A null or empty payload leaves the list untouched. Otherwise the list is
                // refilled in place, so the adapter, which holds the same list, shows the new
                // items.
                if (thatCategories != null && !thatCategories.isEmpty()) {
                    this.categories.clear();
                    this.categories.addAll(thatCategories);
                    activity.categoriesAdapter.notifyDataSetChanged();
                }
            }

        }
    }
}
