/*
 * Fills a category header with three parts: a button leading to the parent category, the trimmed
 * category name and a horizontal list of child categories. Parent lookups go through the
 * CategoriesRepository singleton. One PositionListener serves both the parent button and the child
 * adapter, and it falls back to a DefaultListener so it is never null.
 */
package com.tortedex.beqbe.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.adapters.SubcategoriesAdapter;
import com.tortedex.beqbe.controllers.CategoriesRepository;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.decorations.SpacingItemDecoration;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.utils.DefaultListener;

public class CategoryHeaderView {

    private SubcategoriesAdapter adapter;
    private Context context;
    private Button parentButton;
    private TextView nameView;
    /**
     * Starts as a DefaultListener, so a click on the parent button works before setListener is
     * ever called.
     */
    private GridViewController.PositionListener listener = new DefaultListener();

    public CategoryHeaderView(Context context, View view) {
        init(context, view);
    }

    private void init(Context context, View headerView) {
        this.context = context;
        parentButton = (Button) headerView.findViewById(R.id.parent);
        nameView = (TextView) headerView.findViewById(R.id.name);
        adapter = new SubcategoriesAdapter(context);

        RecyclerView categories = (RecyclerView) headerView.findViewById(R.id.categories);
        categories.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        categories.addItemDecoration(new SpacingItemDecoration(10, 0, 10, 0));
        categories.setAdapter(adapter);
    }

    public void bind(Category category) {
        bindParent(category.parentId);

        // A blank or whitespace-only translation hides the label rather than showing empty text.
        if (category.getTranslation().trim().isEmpty()) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setText(category.getTranslation().trim());
            nameView.setVisibility(View.VISIBLE);
        }

        adapter.setCategories(category.children);
    }

    private void bindParent(int id) {
        Category parent = CategoriesRepository.getInstance(context).findCategory(id);

        // Category.EMPTY marks a missing parent. The button is hidden and its click handler
        // dropped, so a parent id from an earlier bind cannot fire.
        if (Category.EMPTY.equals(parent)) {
            parentButton.setOnClickListener(null);
            parentButton.setVisibility(View.GONE);
        } else {
            parentButton.setText(parent.getTranslation());
            // The lambda reads the listener field when clicked, so a later setListener also
            // applies to this button.
            parentButton.setOnClickListener(view -> listener.onPositionSelected(parent.id));
            parentButton.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(GridViewController.PositionListener listener) {
        // A null listener is replaced by a DefaultListener, and the same instance is passed to the
        // subcategory adapter.
        if (listener == null)
            this.listener = new DefaultListener();
        else
            this.listener = listener;

        adapter.setListener(this.listener);
    }
}
