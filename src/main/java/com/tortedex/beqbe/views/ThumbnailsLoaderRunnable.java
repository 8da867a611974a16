/*
 * Builds the filter previews for the fragment's current bitmap. Six thumbnail items share that
 * bitmap: the first has no filter and each of the rest has one sample filter. They are queued in
 * the static ThumbnailsManager, processed against the fragment's context and shown through a new
 * ThumbnailAdapter on the fragment's recycler view.
 */
package com.tortedex.beqbe.views;

import com.zomato.photofilters.SampleFilters;

import com.tortedex.beqbe.adapters.ThumbnailAdapter;
import com.tortedex.beqbe.model.ThumbnailItem;
import com.tortedex.beqbe.model.ThumbnailsManager;

import java.util.List;

class ThumbnailsLoaderRunnable implements Runnable {
    final ChoseCubeImageActivityFragment fragment;

    ThumbnailsLoaderRunnable(ChoseCubeImageActivityFragment choseCubeImageActivityFragment) {
        this.fragment = choseCubeImageActivityFragment;
    }

    @Override
    public void run() {
        ThumbnailItem t1 = new ThumbnailItem();
        ThumbnailItem t2 = new ThumbnailItem();
        ThumbnailItem t3 = new ThumbnailItem();
        ThumbnailItem t4 = new ThumbnailItem();
        ThumbnailItem t5 = new ThumbnailItem();
        ThumbnailItem t6 = new ThumbnailItem();
        t1.image = fragment.bitmap;
        t2.image = fragment.bitmap;
        t3.image = fragment.bitmap;
        t4.image = fragment.bitmap;
        t5.image = fragment.bitmap;
        t6.image = fragment.bitmap;
        // The manager's list is static and shared, so it is cleared first; otherwise thumbnails
        // from an earlier image would remain in it.
        ThumbnailsManager.clearThumbs();
        // t1 gets no filter, so the unfiltered image is always the first entry, followed by the
        // five filtered ones in this order.
        ThumbnailsManager.addThumb(t1);
        t2.filter = SampleFilters.getStarLitFilter();
        ThumbnailsManager.addThumb(t2);
        t3.filter = SampleFilters.getBlueMessFilter();
        ThumbnailsManager.addThumb(t3);
        t4.filter = SampleFilters.getAweStruckVibeFilter();
        ThumbnailsManager.addThumb(t4);
        t5.filter = SampleFilters.getLimeStutterFilter();
        ThumbnailsManager.addThumb(t5);
        t6.filter = SampleFilters.getNightWhisperFilter();
        ThumbnailsManager.addThumb(t6);
        List<ThumbnailItem> filters = ThumbnailsManager.processThumbs(fragment.getContext());
        ThumbnailAdapter adapter = new ThumbnailAdapter(filters);
        // setAdapter changes a view, so this runnable must run on the UI thread.
        fragment.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
