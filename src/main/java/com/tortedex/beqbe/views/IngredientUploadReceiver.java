/*
 * Takes the result of an ingredient upload for EditCubeActivity. It refreshes the ingredient list
 * only when it changed, then stores the returned cube as current and saves it through
 * CubeController.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortedex.beqbe.controllers.CubeController;
import com.tortedex.beqbe.model.Cube;

class IngredientUploadReceiver extends BroadcastReceiver {
    final EditCubeActivity activity;

    IngredientUploadReceiver(EditCubeActivity editCubeActivity) {
        this.activity = editCubeActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Progress closes for every broadcast, even errors or other actions.
        this.activity.dismissProgress();
        // An error result does nothing beyond closing progress, leaving the current cube and list
        // untouched.
        if ("com.tortedex.beqbe.services.action.ING_UPLOADED".equals(intent.getAction()) && !intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
            Cube cube = (Cube) intent.getSerializableExtra("com.tortedex.beqbe.CUBE");
            if (cube == null) {
                return;
            }
            // compare against the previous cube before replacing it
            if (this.activity.cube == null || !cube.ingredients.equals(this.activity.cube.ingredients)) {
                this.activity.adapter.setIngredients(cube.ingredients);
            }
            this.activity.cube = cube;
            // The saved cube is the one just received, so the stored copy matches what the service
            // returned.
            CubeController.getInstance(this.activity).saveCube(this.activity.cube);
        }
    }
}
