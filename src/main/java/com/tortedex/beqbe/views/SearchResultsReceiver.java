/*
 * Applies search results broadcast by MyIntentService to SearchActivity. It ends the progress
 * indicator and shows a toast on error. Otherwise it replaces the grid contents for page 1 or
 * appends for later pages, switching between the grid and a no-results label.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.adapters.CubesAdapter;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Cubes;

class SearchResultsReceiver extends BroadcastReceiver {
    final SearchActivity activity;
    final RecyclerView recyclerView;
    final TextView noResultsText;
    final CubesAdapter adapter;

    SearchResultsReceiver(SearchActivity parent, RecyclerView recyclerView, TextView noResults, CubesAdapter languageAdapter) {
        this.activity = parent;
        this.recyclerView = recyclerView;
        this.noResultsText = noResults;
        this.adapter = languageAdapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.tortedex.beqbe.services.action.SEARCH".equals(intent.getAction())) {
            activity.dismissProgress();
            // Every reply, including an error, clears launchedWithTerm.
            activity.launchedWithTerm = false;
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_busqueda, Toast.LENGTH_SHORT).show();
            } else {

                Cubes searchCubes = (Cubes) intent.getSerializableExtra("com.tortedex.beqbe.CUBES");
                // An empty or missing page clears hasMoreResults, whatever the page number.
                if (searchCubes == null || searchCubes.isEmpty()) {
                    activity.hasMoreResults = false;
                }

                if (activity.searchPage == 1) {
                    // For page 1, no results empties the list and shows the no-results label in
                    // place of the grid.
                    if (searchCubes == null || searchCubes.isEmpty()) {
                        activity.cubes.clear();

                        recyclerView.setVisibility(View.GONE);
                        noResultsText.setVisibility(View.VISIBLE);

                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultsText.setVisibility(View.GONE);
                        // The list is rebuilt only when the new page differs from the shown list,
                        // as judged by Cubes.equals.
                        if (!searchCubes.equals(activity.cubes)) {
                            activity.cubes.clear();
                            activity.cubes.addAll(searchCubes);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Later pages append. For example, 24 shown cubes plus a page of 12 gives 36;
                    // a null page adds nothing.
                    if (searchCubes != null) {
                        activity.cubes.addAll(searchCubes);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
