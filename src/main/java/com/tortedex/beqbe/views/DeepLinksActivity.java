package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.tortedex.beqbe.services.MyIntentService;

import java.util.List;

public class DeepLinksActivity extends ProgressDialogActivity {
  private BroadcastReceiver receiver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The progress dialog shows until the lookup replies or the activity pauses, stops or
    // finishes.
    showProgress("");
    Intent intent = getIntent();
    intent.getAction();
    Uri data = intent.getData();
    // With no URI, no path segments or a "p" without a slug there is nothing to look up, so the
    // activity closes at once.
    if (data == null) {
      dismissProgress();
      finish();
      return;
    }
    List<String> paths = data.getPathSegments();
    if (paths.size() == 0 || "p".equals(paths.get(0)) && paths.size() == 1) {
      dismissProgress();
      finish();
      return;
    }
    String id = paths.get(0);
    // "p" links point to a profile slug in the second segment, anything else is a cube slug
    if ("p".equals(id)) {
      MyIntentService.startGetProfileBySlug(this, data.getPathSegments().get(1));
    } else {
      MyIntentService.startGetCubeBySlug(this, id);
    }
    // The receiver is created here but only registered in onResume and removed in onPause, for both slug actions.
    receiver = new DeepLinkReceiver(this);
  }

  @Override
  protected void onPause() {
    // Dismissed on pause and again on stop, so the dialog never outlives the visible activity.
    super.onPause();
    dismissProgress();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    IntentFilter filter = new IntentFilter("com.tortedex.beqbe.services.action.GET_PROFILE_BYSLUG");
    filter.addAction("com.tortedex.beqbe.services.action.GET_CUBE_BYSLUG");
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
  }

  @Override
  protected void onStop() {
    super.onStop();
    dismissProgress();
  }
}
