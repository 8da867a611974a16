/*
 * Handles profile and box results broadcast by the background service for the profile screen. Any
 * broadcast it receives stops the refresh spinner. A profile result also hides the progress
 * dialog, then either shows an error toast or stores the profile and redraws the header. A boxes
 * result replaces the activity's box list and refreshes the adapter when the list has changed.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortedex.beqbe.adapters.BoxesAdapter;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.BoxesNew;
import com.tortedex.beqbe.model.Profile;

class ProfileDataReceiver extends BroadcastReceiver {
  final ProfileActivity2 activity;

  final BoxesAdapter adapter;

  ProfileDataReceiver(ProfileActivity2 activity, BoxesAdapter adapter) {
    this.activity = activity;
    this.adapter = adapter;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The spinner is stopped before the action is checked, so a broadcast with any other action
    // also ends the refresh.
    activity.refreshLayout.setRefreshing(false);
    if ("com.tortedex.beqbe.services.action.GET_PROFILE".equals(intent.getAction())) {
      activity.dismissProgress();
      if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
        Toast.makeText(context, R.string.error_obtener_perfil, Toast.LENGTH_SHORT).show();
      } else {
        activity.profile = (Profile) intent.getSerializableExtra("com.tortedex.beqbe.PROFILE");
        // A missing profile extra leaves the header as it was, but the field is still set to null.
        if (activity.profile != null) {
          activity.updateHeader();
        }
      }
    } else if ("com.tortedex.beqbe.services.action.GET_BOXES".equals(intent.getAction())) {
      if (!intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
        BoxesNew boxes = (BoxesNew) intent.getSerializableExtra("boxes");
        // The list is replaced and the adapter notified only when the boxes differ. A failed box
        // fetch or an answer without boxes leaves the list as it is.
        if (boxes != null && !activity.boxes.equals(boxes)) {
          activity.boxes.clear();
          activity.boxes.addAll(boxes);
          adapter.notifyDataSetChanged();
        }
      }
    }
  }
}
