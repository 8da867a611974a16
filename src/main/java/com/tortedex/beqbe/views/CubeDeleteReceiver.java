/*
 * Reacts to service broadcasts on the ingredient screen by hiding its progress indicator. On a
 * successful cube deletion, it drops the cube from the local creations repository and then closes
 * the screen.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortedex.beqbe.controllers.CreationsRepository;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

class CubeDeleteReceiver extends BroadcastReceiver {
    final AddIngredientActivity activity;

    CubeDeleteReceiver(AddIngredientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The progress indicator is dismissed for every broadcast, including category results,
        // which are otherwise ignored here.
        this.activity.dismissProgress();
        if (!"com.tortedex.beqbe.services.action.GET_CATEGORIES".equals(intent.getAction())) {
            if ("com.tortedex.beqbe.services.action.DELETE_CUBE".equals(intent.getAction())) {
                if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                    Toast.makeText(this.activity, R.string.error_borrar_cubo, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The local copy is removed before finishing, so screens that read
                // CreationsRepository no longer show the deleted cube.
                CreationsRepository.getInstance(this.activity).removeCreation(this.activity.cube.id);
                this.activity.finishAfterDelete();
            }
        }
    }
}
