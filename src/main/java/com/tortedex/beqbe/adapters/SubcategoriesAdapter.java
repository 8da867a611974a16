/*
 * Copies the given child categories and shows each one as a button labelled with getTranslation. A
 * tap reports that category's id through a PositionListener, which starts as a DefaultListener so
 * early taps still have a target. The listener field is read when the tap happens, so setListener
 * also covers buttons already bound.
 */
package com.tortedex.beqbe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.utils.DefaultListener;
import com.tortedex.beqbe.views.GridViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * The child categories of the category header, one button each; a tap reports the child's id.
 */
public class SubcategoriesAdapter extends RecyclerView.Adapter<SubcategoriesAdapter.SubcategoryHolder> {

    private final LayoutInflater inflater;
    /**
     * Holds a copy of the last input to setCategories. The copy is replaced whole on each call,
     * followed by a full refresh.
     */
    private final List<Category> categories = new ArrayList<>();
    private GridViewController.PositionListener listener = new DefaultListener();

    public SubcategoriesAdapter(Context context) {
        // The inflater is built once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    public void setCategories(List<Category> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public void setListener(GridViewController.PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public SubcategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubcategoryHolder(inflater.inflate(R.layout.item_subcategory, parent, false));
    }

    @Override
    public void onBindViewHolder(SubcategoryHolder holder, int position) {
        Category category = categories.get(position);
        holder.button.setText(category.getTranslation());
        // The listener is set again on every bind, so a recycled button reports the id of the
        // category it now shows.
        holder.button.setOnClickListener(view -> listener.onPositionSelected(category.id));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class SubcategoryHolder extends RecyclerView.ViewHolder {
        final Button button;

        SubcategoryHolder(View itemView) {
            super(itemView);
            // The root of item_subcategory is the Button itself. The cast throws
            // ClassCastException if that root ever becomes another view type.
            button = (Button) itemView;
        }
    }
}
