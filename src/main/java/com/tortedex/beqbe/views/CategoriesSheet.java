/*
 * Wraps a bottom sheet holding a vertical list of categories, with a close button that hides it.
 * The constructor looks up the views, wires a new adapter and starts the sheet hidden. Callers
 * then pass categories and a position listener through to the adapter and switch the sheet between
 * expanded and hidden.
 */
package com.tortedex.beqbe.views;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.tortedex.beqbe.adapters.CategoriesAdapter;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.decorations.SpacingItemDecoration;
import com.tortedex.beqbe.model.Category;

import java.util.List;

public class CategoriesSheet {

    private CategoriesAdapter adapter;
    private ImageButton closeButton;
    /**
     * Holds the sheet's visible state, which showCategories, hideCategories and isExpanded all
     * read or set.
     */
    private BottomSheetBehavior<View> sheetBehavior;

    public CategoriesSheet(View view) {
        initViews(view);
    }

    private void initViews(View view) {
        sheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.main_categories_container));
        closeButton = (ImageButton) view.findViewById(R.id.close);

        RecyclerView categories = (RecyclerView) view.findViewById(R.id.categories);
        categories.setLayoutManager(new LinearLayoutManager(view.getContext()));
        categories.addItemDecoration(new SpacingItemDecoration(40, 0, 20, 20));

        adapter = new CategoriesAdapter();
        categories.setAdapter(adapter);

        // The close button only hides the sheet and does not clear the adapter's categories.
        closeButton.setOnClickListener(v -> hideCategories());

        // The sheet starts hidden, so it appears only after showCategories is called.
        hideCategories();
    }

    public void showCategories() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void hideCategories() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public void setCategories(List<Category> categories) {
        adapter.setCategories(categories);
    }

    public void setListener(GridViewController.PositionListener listener) {
        adapter.setListener(listener);
    }

    /**
     * Only the fully expanded state counts, so collapsed, dragging or settling states all return
     * false.
     */
    public boolean isExpanded() {
        return sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }
}
