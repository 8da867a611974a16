/*
 * Shows a video in the K4LVideoTrimmer next to an editable title, and hands the trimmed file and
 * title to the hosting activity. The arguments set by one of the newInstance factories supply the
 * source video, a title and a too-long flag. onCreateView binds the views, opens a progress dialog
 * and configures the trimmer. The trimmer callbacks then open and close that dialog around loading
 * and trimming. A successful trim within the size limit ends in
 * OnVideoSelectedListener.onVideoSelected. Failures and oversize results are shown through
 * Runnables posted to the UI thread. The progress dialog is a ProgressDialogFragment found again
 * by its "ProgressDialog" tag, so show and dismiss calls pair up through the FragmentManager.
 */
package com.tortedex.beqbe.views;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tortedex.beqbe.callbacks.StateListener;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.videotrimmer.K4LVideoTrimmer;
import com.tortedex.beqbe.videotrimmer.interfaces.OnK4LVideoListener;
import com.tortedex.beqbe.videotrimmer.interfaces.OnTrimVideoListener;

import java.io.File;

public class EditIngredientVideoFragment extends Fragment implements OnTrimVideoListener, OnK4LVideoListener {

    /**
     * Set in onAttach from the host activity, which must implement the interface; every result and
     * the delete action go through it.
     */
    private OnVideoSelectedListener listener;
    private String title;

    K4LVideoTrimmer mVideoTrimmer;

    EditText ingTitleEdit;

    private Uri fileUri;
    /**
     * Read from the "video_too_long" argument; when it is true, a warning appears once the video
     * is prepared.
     */
    private boolean videoTooLong;
    /**
     * The last trimmed result, kept even when it is too big to be passed on.
     */
    Uri videoUri;
    private Unbinder unbinder;

    public interface OnVideoSelectedListener extends StateListener {
        void onVideoSelected(String title, String videoPath);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The trimmer is destroyed before unbinding, because unbind sets mVideoTrimmer to null.
        mVideoTrimmer.destroy();
        unbinder.unbind();
        dismissProgressDialog();
    }

    @Override
    public void onTrimCancelled() {
        dismissProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard that the title field may have opened, so it does not stay up after
        // the fragment leaves the screen.
        if (ingTitleEdit != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(ingTitleEdit.getWindowToken(), 0);
            }
        }
        dismissProgressDialog();
    }

    @Override
    public void onTrimStarted() {
        showProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Bound to the delete button by the view binding; it reports an error to the listener instead
     * of returning a video.
     */
    public void deleteAction() {
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onVideoLoading() {
        showProgressDialog();
    }

    @Override
    public void onVideoPrepared() {
        dismissProgressDialog();
        // videoTooLong comes from the arguments. When it is set, the warning is posted. The editor
        // stays open either way: onSuccess would close it (the host treats it as cancel).
        if (videoTooLong) {
            getActivity().runOnUiThread(new ShowVideoTooLongRunnable(this));
        }
    }

    public void dismissProgressDialog() {
        // Returns early when the fragment is detached or has no manager, so trimmer callbacks that
        // arrive late do nothing.
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // The dialog is looked up by the tag used in showProgressDialog. When showProgressDialog
        // has run several times, only one instance is removed per call.
        ProgressDialogFragment dialog = (ProgressDialogFragment) fragmentManager.findFragmentByTag("ProgressDialog");
        if (dialog != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(dialog);
            // Allowing state loss lets this run from onPause or onDestroyView after the state has
            // been saved, without an exception.
            transaction.commitAllowingStateLoss();
        }
    }

    public void showProgressDialog() {
        // Adds a new dialog on every call and does not check for one already showing.
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(dialog, "ProgressDialog");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String localFilePath = getArguments().getString("file_path");
            Uri parcelableUri = getArguments().getParcelable("file_uri");

            // Exactly one of the two sources must be present; if both or neither are present,
            // fileUri stays null and the trimmer gets a null URI.
            if (localFilePath != null && parcelableUri == null) {
                fileUri = Uri.fromFile(new File(localFilePath));
            } else if (localFilePath == null && parcelableUri != null) {
                fileUri = parcelableUri;
            }

            videoTooLong = getArguments().getBoolean("video_too_long", false);
            title = getArguments().getString("titulo");
        }
    }

    @Override
    public void onTrimResult(Uri contentUri, long size) {
        dismissProgressDialog();
        videoUri = contentUri;

        // With no listener, the trimmed file is kept in videoUri but nothing is reported.
        if (listener != null) {
            // 20 MB upload limit
            if (size > 20971520L) {
                getActivity().runOnUiThread(new VideoTooBigRunnable(this));
            } else {
                // Passes the file path of the trimmer's output URI, along with whatever title the
                // user typed, not the title from the arguments.
                listener.onVideoSelected(ingTitleEdit.getText().toString(), contentUri.getPath());
            }
        }
    }

    @Override
    public void onTrimError(String message) {
        dismissProgressDialog();
        getActivity().runOnUiThread(new ShowToastRunnable(this, message));
    }

    // Parameters: Video file (URI or local reference) and title (Optional)
    public static EditIngredientVideoFragment newInstance(String localFilePath, String title, boolean videoTooLong) {
        // Stores only "file_path", so onCreate builds a file URI from the path.
        EditIngredientVideoFragment fragment = new EditIngredientVideoFragment();
        Bundle args = new Bundle();
        args.putString("file_path", localFilePath);
        args.putString("titulo", title);
        args.putBoolean("video_too_long", videoTooLong);
        fragment.setArguments(args);
        return fragment;
    }

    public static EditIngredientVideoFragment newInstance(Uri localFileUri, String title, boolean videoTooLong) {
        // Stores only "file_uri", so onCreate uses the URI as it is.
        EditIngredientVideoFragment fragment = new EditIngredientVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable("file_uri", localFileUri);
        args.putString("titulo", title);
        args.putBoolean("video_too_long", videoTooLong);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_ingredient_video, container, false);

        unbinder = ButterKnife.bind(this, view);

        // The dialog stays up while the video loads and is removed by onVideoPrepared or by
        // onDestroyView.
        showProgressDialog();

        if (!TextUtils.isEmpty(title)) {
            // An empty or null title leaves the field as the layout defines it.
            ingTitleEdit.setText(title);
        }

        setupTrimmer(fileUri);

        return view;
    }

    private void setupTrimmer(Uri mVideoUri) {
        // The check guards against a layout where the trimmer view was not bound.
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            // Trimmed output goes into the app's private files directory; the trailing slash is
            // part of the path handed to the trimmer.
            mVideoTrimmer.setDestinationPath(getActivity().getFilesDir().getAbsolutePath() + "/");
            mVideoTrimmer.setVideoURI(mVideoUri);
            mVideoTrimmer.setVideoInformationVisibility(true);
            mVideoTrimmer.setMaxDuration(20);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnVideoSelectedListener) {
            listener = (OnVideoSelectedListener) context;
        } else {
            // Attaching to any host that does not implement OnVideoSelectedListener fails at once,
            // so listener is never left null because of a wrong host.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

}
