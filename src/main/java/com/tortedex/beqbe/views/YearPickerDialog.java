package com.tortedex.beqbe.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.l;
import androidx.fragment.app.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.adapters.YearAdapter;
import com.tortedex.beqbe.callbacks.GridItemTouchListener;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.decorations.ItemDividerDecoration;

import java.util.Calendar;

/**
 * The host context must implement NoticeDialogListener. Selection reports a list position, not a
 * year.
 */
public class YearPickerDialog extends c_2 {
    NoticeDialogListener listener;
    private YearAdapter yearAdapter;

    public static YearPickerDialog newInstance() {
        YearPickerDialog yearPickerDialog = new YearPickerDialog();
        yearPickerDialog.m(new Bundle());
        return yearPickerDialog;
    }

    // current year down to 100 years ago, inclusive
    private int[] buildYearList() {
        Calendar instance = Calendar.getInstance();
        // 101 slots hold the current year plus the 100 before it, newest first, and the loop fills
        // exactly that many.
        int[] years = new int[101];
        int year = instance.get(1);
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
    public void a(Context context) {
        super.a(context);
        try {
            this.listener = (NoticeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public void c(Bundle bundle) {
        super.c(bundle);
        // The year list is built once here and reused by n(Bundle), so it reflects the year at
        // creation.
        this.yearAdapter = new YearAdapter(buildYearList());
    }

    @Override
    public Dialog n(Bundle bundle) {
        super.n(bundle);
        l.a_2 builder = new l.a_2(n(), R.style.AppCompatAlertDialogStyleDos);
        View view = n().getLayoutInflater().inflate(R.layout.custom_year_picker, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.yearRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(n()));
        recyclerView.setAdapter(this.yearAdapter);
        recyclerView.a(new ItemDividerDecoration(u()));
        // Picks come from the touch listener. The builder gets a custom view instead of a list.
        recyclerView.a(new GridItemTouchListener(n(), new YearSelectListener(this)));
        builder.b(view);
        return builder.a();
    }

    interface NoticeDialogListener {
        void onYearSelected(int year);
    }
}
