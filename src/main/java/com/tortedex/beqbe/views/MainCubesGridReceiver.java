/*
 * Handles the GET_GRID broadcast for the main cubes screen. It ends the progress display, then
 * shows a toast on error. Otherwise the received grid goes to the activity to have its empty rows
 * removed and then to the cube view for display.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Grid;

class MainCubesGridReceiver extends BroadcastReceiver {
    final MainCubesActivity activity;

    MainCubesGridReceiver(MainCubesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.tortedex.beqbe.services.action.GET_GRID".equals(intent.getAction())) {
            activity.dismissProgress();
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_obtener_grid, Toast.LENGTH_SHORT).show();
            } else {
                Grid grid = (Grid) intent.getSerializableExtra("grid");
                // removeEmptyRows runs before showGrid, so the cube view receives the grid as it
                // is after that step.
                activity.removeEmptyRows(grid);
                activity.cubeView.showGrid(grid);
            }
        }
    }
}
