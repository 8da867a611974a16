/*
 * Stand-in for country-picker-android's CountryPicker (com.mukesh.countrypicker, which no registry
 * serves), written from the app's profile editor: a dialog listing every country (see Country) under
 * its title, with a search box that narrows the list to the names containing what is typed. Picking
 * a country tells the listener and closes the dialog. Its views are made in code.
 */
package com.mukesh.countrypicker;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryPicker extends DialogFragment {
    private static final String ARG_TITLE = "dialogTitle";
    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, 0);

        TextView titleView = new TextView(getContext());
        titleView.setText(getArguments().getString(ARG_TITLE));
        titleView.setTextSize(20);
        root.addView(titleView);

        EditText search = new EditText(getContext());
        search.setHint(android.R.string.search_go);
        search.setSingleLine(true);
        root.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        final List<Country> countries = Country.all();
        final ArrayAdapter<Country> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, new ArrayList<>(countries));
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        int listHeight = Math.round(getResources().getDisplayMetrics().heightPixels * 0.6f);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim().toLowerCase(Locale.getDefault());
                adapter.clear();
                for (Country country : countries) {
                    if (country.getName().toLowerCase(Locale.getDefault()).contains(query))
                        adapter.add(country);
                }
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            Country country = adapter.getItem(position);
            // Unlike the library, which checks for a listener before calling it and passes the
            // country's dial code and flag resource, this stub calls the listener without a null
            // check, so a listener must be set before a country is picked, and it always sends ""
            // and 0.
            listener.onSelectCountry(country.getName(), country.code, "", 0);
            dismiss();
        });
        return root;
    }
}
