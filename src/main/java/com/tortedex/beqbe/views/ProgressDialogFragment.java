/*
 * Blocking progress spinner shown as a dialog fragment: a transparent, title-less window holding
 * an indeterminate ProgressBar tinted with colorAccent. It cannot be cancelled or closed by
 * touching outside, and key events go to FollowersKeyListener, so dismissing it is left to code or
 * that listener.
 */
package com.tortedex.beqbe.views;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_progress_dialog, container, false);
        ProgressBar progress = view.findViewById(R.id.progress);
        // SRC_IN recolours the spinner's indeterminate drawable with the accent colour while
        // keeping its shape.
        progress.getIndeterminateDrawable().setColorFilter(getContext().getResources().
                getColor(R.color.colorAccent),  PorterDuff.Mode.SRC_IN);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window gets its content, so it is applied here on
        // the freshly created dialog rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new FollowersKeyListener(this));
        return dialog;
    }
}
