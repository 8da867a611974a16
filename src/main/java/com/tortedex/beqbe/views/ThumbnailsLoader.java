/*
 * Builds the filter preview list for EditIngredientFotoFragment. It makes six thumbnails of the
 * fragment's bitmap: the first unfiltered, five with photofilters sample filters. These are
 * registered with ThumbnailsManager, processed, and shown through a new ThumbnailAdapter on the
 * fragment's RecyclerView.
 */
package com.tortedex.beqbe.views;

import com.zomato.photofilters.SampleFilters;

import com.tortedex.beqbe.adapters.ThumbnailAdapter;
import com.tortedex.beqbe.model.ThumbnailItem;
import com.tortedex.beqbe.model.ThumbnailsManager;

import java.util.List;

class ThumbnailsLoader implements Runnable {
    final EditIngredientFotoFragment fragment;

    ThumbnailsLoader(EditIngredientFotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ThumbnailItem t1 = new ThumbnailItem();
        ThumbnailItem t2 = new ThumbnailItem();
        ThumbnailItem t3 = new ThumbnailItem();
        ThumbnailItem t4 = new ThumbnailItem();
        ThumbnailItem t5 = new ThumbnailItem();
        ThumbnailItem t6 = new ThumbnailItem();
        // All six items hold the same bitmap reference; only the filter set on each one differs.
        t1.image = fragment.bitmap;
        t2.image = fragment.bitmap;
        t3.image = fragment.bitmap;
        t4.image = fragment.bitmap;
        t5.image = fragment.bitmap;
        t6.image = fragment.bitmap;
        ThumbnailsManager.clearThumbs();
        ThumbnailsManager.addThumb(t1); // Original Image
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

        // Setting the adapter touches a view, which Android allows only on the main thread, so
        // this Runnable has to run there.
        List<ThumbnailItem> filters = ThumbnailsManager.processThumbs(fragment.getActivity());
        ThumbnailAdapter adapter = new ThumbnailAdapter(filters);
        fragment.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
