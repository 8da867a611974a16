package com.tortedex.beqbe.views;

import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

/**
 * Runs after an ingredient is added: it opens the left menu if it is closed, confirms with a toast
 * and refreshes the adapter.
 */
class IngredientAddedTask implements Runnable {
    final CubeFragmentActivity activity;

    IngredientAddedTask(CubeFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isLeftMenuOpen) {
            activity.toggleLeftMenu();
        }
        Toast.makeText(activity, R.string.exito_ingrediente_anadido, Toast.LENGTH_SHORT).show();
        // Only the last position is notified, so the new ingredient must already be appended to
        // the ingredients list.
        activity.ingredientsAdapter.notifyItemInserted(activity.ingredients.size() - 1);
    }
}
