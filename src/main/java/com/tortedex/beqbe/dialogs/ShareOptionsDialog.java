/*
 * Builds a share panel of icons whose taps all go to one onClick, which passes the view id on to
 * the host. onResume then pins the window to the top, sets its height from the arguments and
 * removes the dim behind it. The host activity must implement ShareListener, or attaching throws.
 */
package com.tortedex.beqbe.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

/**
 * Top-anchored share panel. The view id of each tapped option goes to the host's ShareListener.
 */
public class ShareOptionsDialog extends DialogFragment implements View.OnClickListener {

    public interface ShareListener {
        void onShareOptionSelected(int id);
    }

    private ShareListener listener;

    /**
     * height is in pixels and is used as the window height in onResume.
     */
    public static ShareOptionsDialog newInstance(int height) {
        ShareOptionsDialog f = new ShareOptionsDialog();

        Bundle args = new Bundle();
        // This key must match the "height" read when the window is sized.
        args.putInt("height", height);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        // Once attach succeeds, listener is non-null until onDetach, so onClick can call it
        // without a check.
        super.onAttach(context);

        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as listener so we can send events to it
            listener = (ShareListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after the dialog is shown, so the window and its attributes exist here.
        Window window = ((AlertDialog) getDialog()).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        // Window height in pixels. The stored value must be an Integer, and a missing one makes
        // this unboxing cast throw.
        params.height = (int) getArguments().get("height");

        // The mask clears only the dim flag and leaves the other window flags as they were.
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;  // Eliminar el velo negro
        // Changes to the attributes object take effect only once they are set back on the window.
        window.setAttributes(params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog returned by super is not used; the AlertDialog built below replaces it.
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.fragment_share_dialog, null);

        // Nothing here dismisses the dialog. The close button's id reaches the host like any share
        // option.
        view.findViewById(R.id.closeDialog).setOnClickListener(this);
        // Every option shares this handler, and the host tells them apart by view id.
        view.findViewById(R.id.share_twitter).setOnClickListener(this);
        view.findViewById(R.id.share_face).setOnClickListener(this);
        view.findViewById(R.id.share_linkedin).setOnClickListener(this);
        view.findViewById(R.id.share_whatsapp).setOnClickListener(this);

        view.findViewById(R.id.share_beqbe).setOnClickListener(this);

        // INVISIBLE keeps the email option's space in the layout. It still gets a listener but
        // cannot be tapped while hidden.
        view.findViewById(R.id.share_email).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.share_email).setOnClickListener(this);

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        // A tap on any registered view, the close button included, reaches the host only as an id.
        listener.onShareOptionSelected(view.getId());
    }
}
