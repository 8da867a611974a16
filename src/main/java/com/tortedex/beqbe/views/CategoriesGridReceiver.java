/*
 * Handles the GET_GRID broadcast for the categories screen. It first ends the progress display,
 * then either reports an error or hands the first row's cubes to the activity's grid list. The
 * activity's loading flag is cleared on error, on success and on exception. A missing or empty
 * grid instead clears hasMoreResults and leaves loading as it was.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Grid;

class CategoriesGridReceiver extends BroadcastReceiver {
    final CategoriesActivity activity;

    CategoriesGridReceiver(CategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.tortedex.beqbe.services.action.GET_GRID".equals(intent.getAction())) {
            activity.dismissProgress();
            // An error broadcast shows a toast and stops here, so no grid is read.
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_obtener_grid, Toast.LENGTH_SHORT).show();
                activity.loading.set(false);
                return;
            }

            try {
                Grid grid = (Grid) intent.getSerializableExtra("grid");
                // Only row 0 is used. A null grid, a grid with no rows or an empty first row all
                // count as having no further results.
                if (grid == null || grid.getRows().isEmpty() || grid.getRows().get(0).getCubes().isEmpty()) {
                    activity.hasMoreResults.set(false);
                    return;
                }

                activity.cubeGridList.setCubeGrids(grid.getRows().get(0).getCubes());
                activity.loading.set(false);
            } catch (Exception ignore) {
                activity.loading.set(false);
            }
        }
    }
}
