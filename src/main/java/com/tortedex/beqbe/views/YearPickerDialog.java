/*
 * A dialog that lists years in a RecyclerView and reports the tapped one to the host. onCreate
 * builds the list once, onAttach casts the host into the listener, and onCreateDialog binds the
 * prebuilt adapter. A touch listener passes taps to YearSelectListener, which calls the listener
 * and dismisses.
 */
package com.tortedex.beqbe.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.adapters.YearAdapter;
import com.tortedex.beqbe.callbacks.GridItemTouchListener;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.decorations.ItemDividerDecoration;

import java.util.Calendar;

/**
 * The host context must implement NoticeDialogListener. Selection reports the tapped year (YearAdapter
 * turns the list position into its year).
 */
public class YearPickerDialog extends DialogFragment {
    /**
     * Set from the host context in onAttach; YearSelectListener calls it on every pick.
     */
    NoticeDialogListener listener;
    private YearAdapter yearAdapter;

    public static YearPickerDialog newInstance() {
        YearPickerDialog yearPickerDialog = new YearPickerDialog();
        // An empty argument bundle: the dialog takes no settings.
        yearPickerDialog.setArguments(new Bundle());
        return yearPickerDialog;
    }

    // current year down to 100 years ago, inclusive
    private int[] buildYearList() {
        // Field 1 is Calendar.YEAR.
        Calendar instance = Calendar.getInstance();
        // 101 slots hold exactly the current year and the 100 years before it. With current year
        // Y, index 0 holds Y and index 100 holds Y-100.
        int[] years = new int[101];
        int year = instance.get(1);
        // Subtracting 100 years gives the oldest year while year keeps the current one.
        instance.add(1, -100);
        int oldestYear = instance.get(1);
        int index = 0;
        for (; year >= oldestYear; year--) {
            years[index] = year;
            index++;
        }
        return years;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (NoticeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The year list is built once here and reused by onCreateDialog, so it reflects the year at
        // creation.
        this.yearAdapter = new YearAdapter(buildYearList());
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The dialog from super is not used; a new AlertDialog is built below.
        super.onCreateDialog(bundle);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyleDos);
        // Inflated with a null root, because the AlertDialog supplies the container when setView
        // adds it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_year_picker, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.yearRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(this.yearAdapter);
        recyclerView.addItemDecoration(new ItemDividerDecoration(getContext()));
        // Taps go through GridItemTouchListener to YearSelectListener, which calls the listener
        // and closes the dialog.
        recyclerView.addOnItemTouchListener(new GridItemTouchListener(getActivity(), new YearSelectListener(this)));
        builder.setView(view);
        return builder.create();
    }

    interface NoticeDialogListener {
        void onYearSelected(int year);
    }
}
