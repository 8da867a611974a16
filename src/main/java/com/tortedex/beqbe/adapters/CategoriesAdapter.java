/*
 * The mode is fixed at construction, the list can be swapped, and one bind method wires taps
 * differently per mode. Selection lives in each Category's selected flag, not in the adapter, so
 * both getSelectedCategoryIds and a re-bind after scrolling read back what the user ticked. Every
 * mode other than MODE_MENU gets the same selectable layout and tap handling; the number itself
 * sets no column count.
 */
package com.tortedex.beqbe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.utils.DefaultListener;
import com.tortedex.beqbe.views.GridViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of categories by their translated names. Without a mode it is the categories sheet's
 * menu, where a tap reports the category id. In mode 0 (a list) and mode 1 (a two-column grid) a
 * tap toggles the category's selected flag on the host's own Category objects.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryHolder> {

    /**
     * Set only by the no-argument constructor. It is the only mode value the code tests, so modes
     * 0 and 1 behave alike here.
     */
    private static final int MODE_MENU = -1;

    /**
     * Not final because the menu form starts with an empty list and receives its real list through
     * setCategories.
     */
    private List<Category> categories;
    private final int mode;
    /**
     * Read when a menu cell is tapped, not when it is bound, so setListener also takes effect on
     * cells already on screen.
     */
    private GridViewController.PositionListener listener = new DefaultListener();

    public CategoriesAdapter() {
        this.categories = new ArrayList<>();
        this.mode = MODE_MENU;
    }

    /**
     * Keeps the host's list instance, which the host refills in place before notifying.
     */
    public CategoriesAdapter(Context context, List<Category> categories, int mode) {
        this.categories = categories;
        this.mode = mode;
    }

    /**
     * Replaces the list reference and redraws every cell. Later changes the host makes to the
     * previous list no longer reach the adapter.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setListener(GridViewController.PositionListener listener) {
        this.listener = listener;
    }

    /**
     * Walks the list in order and collects the ids whose flag is set. It returns an empty list,
     * never null, when nothing is ticked. Example: ids 4, 9, 2 with flags false, true, true give
     * [9, 2].
     */
    public List<Integer> getSelectedCategoryIds() {
        List<Integer> ids = new ArrayList<>();
        for (Category category : categories) {
            if (category.selected)
                ids.add(category.id);
        }
        return ids;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the menu gets the plain item layout; every other mode gets the checkable one.
        int layout = mode == MODE_MENU ? R.layout.item_category : R.layout.item_category_selectable;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        Category category = categories.get(position);
        holder.name.setText(category.getTranslation());
        if (mode == MODE_MENU) {
            // Reports category.id, not the adapter position, so the receiver gets an id rather
            // than an index.
            holder.name.setOnClickListener(view -> listener.onPositionSelected(category.id));
        } else {
            // The check mark is reset from the flag on every bind, because a recycled cell still
            // shows the previous row's state.
            holder.name.setChecked(category.selected);
            holder.name.setOnClickListener(view -> {
                // Toggles the host's own Category and updates only this cell. No notify is needed,
                // since no other cell shows this category.
                category.selected = !category.selected;
                holder.name.setChecked(category.selected);
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final CheckedTextView name;

        CategoryHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.category_name);
        }
    }
}
