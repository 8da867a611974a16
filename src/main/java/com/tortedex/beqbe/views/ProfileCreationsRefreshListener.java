/*
 * On pull to refresh, requests the cubes of the activity's box when a box id is set, and otherwise
 * the profile's creations, using the activity as context.
 */
package com.tortedex.beqbe.views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortedex.beqbe.services.MyIntentService;

class ProfileCreationsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  final ProfileActivityCreations creations;

  ProfileCreationsRefreshListener(ProfileActivityCreations creations) {
    this.creations = creations;
  }

  @Override
  public void onRefresh() {
    // A box id of zero means no box is set.
    if (creations.boxId != 0) {
      MyIntentService.startGetCubesFromBox(creations, creations.boxId, creations.isMine);
    } else {
      MyIntentService.startGetCreations(creations, creations.profileId);
    }
  }
}
