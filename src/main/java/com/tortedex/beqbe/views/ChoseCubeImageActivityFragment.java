/*
 * Loads a picture from the path passed to newInstance into a CropImageView, with a horizontal
 * strip of filter thumbnails below it. A filter tap decodes the file again, saves the filtered
 * result as a new JPEG in the app's files and reloads the crop view from it, while the rotate
 * buttons turn the crop view by 90 degrees. The save button shows a progress dialog and starts the
 * asynchronous crop, and dismissProgressDialog removes that dialog again.
 */
package com.tortedex.beqbe.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tortedex.beqbe.callbacks.ThumbnailTouchListener;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.recycler.ItemSpacingDecoration;
import com.tortedex.beqbe.utils.AppUtils;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;

/**
 * Crops, turns and filters the picture chosen for a cube's cover or a profile. The cropped picture
 * is saved by CropResultListener and handed to the host's OnImageCroppedListener.
 */
public class ChoseCubeImageActivityFragment extends Fragment implements ThumbnailTouchListener.FilterListener {

    CropImageView mCropView;
    RecyclerView recyclerView;

    /**
     * Stays null when the host does not implement OnImageCroppedListener, and is cleared on
     * detach.
     */
    OnImageCroppedListener listener;
    /**
     * Decoded once from filePath; BitmapFactory gives null for an unreadable file, and then no
     * filter strip is built.
     */
    Bitmap bitmap;
    Rect cropRect;
    private String filePath;
    private Unbinder unbinder;

    public interface OnImageCroppedListener {
        void onImageCropped(String path);
    }

    /**
     * @param filePath a local copy of the chosen picture
     */
    public static ChoseCubeImageActivityFragment newInstance(String filePath) {
        ChoseCubeImageActivityFragment fragment = new ChoseCubeImageActivityFragment();
        Bundle args = new Bundle();
        args.putString("file_path", filePath);
        fragment.setArguments(args);
        return fragment;
    }

    public ChoseCubeImageActivityFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnImageCroppedListener) {
            listener = (OnImageCroppedListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only newInstance sets this argument, so the fragment must be made through it.
        filePath = getArguments().getString("file_path");
        bitmap = BitmapFactory.decodeFile(filePath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chose_cube_image, container, false);
        unbinder = ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        recyclerView.addOnItemTouchListener(new ThumbnailTouchListener(getContext(), this));
        // The filter strip needs the decoded picture; it is built after this view is returned.
        if (bitmap != null) {
            // The Handler is bound to the calling thread's looper, here the main one, so the
            // thumbnails are built on a later pass of the main thread.
            new Handler().post(new ThumbnailsLoaderRunnable(this));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both listeners are set before the image load starts, so its completion cannot arrive
        // unheard.
        mCropView.setOnSetImageUriCompleteListener(new CropStateListener(this));
        mCropView.setOnCropImageCompleteListener(new CropResultListener(this));
        mCropView.setImageUriAsync(Uri.fromFile(new File(filePath)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Each filter starts again from the chosen picture, so filters never stack; the first
     * thumbnail's identity filter brings the picture back as it was. The crop rectangle is kept
     * across the change by CropStateListener.
     */
    @Override
    public void onFilterSelected(Filter filter) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The filter is handed a mutable decode, since processFilter works on the bitmap it
        // receives.
        options.inMutable = true;
        Bitmap filtered = filter.processFilter(BitmapFactory.decodeFile(filePath, options));
        // Every filter tap writes a new file named by the current milliseconds; earlier filtered
        // files stay where they are.
        File source = AppUtils.saveBitmapToFile(filtered, getActivity().getFilesDir().getPath() + File.separator + System.currentTimeMillis() + ".jpg");
        // Read before the new load, which replaces the image and its crop window.
        cropRect = mCropView.getCropRect();
        mCropView.setImageUriAsync(Uri.fromFile(source));
    }

    void rotateLeft() {
        mCropView.rotateImage(-90);
    }

    void rotateRight() {
        mCropView.rotateImage(90);
    }

    void cropImage() {
        showProgressDialog();
        mCropView.getCroppedImageAsync();
    }

    /**
     * Leaves without a picture; the host's result stays RESULT_CANCELED.
     */
    void cancelEdition() {
        getActivity().finish();
    }

    private void showProgressDialog() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(ProgressDialogFragment.newInstance(), "ProgressDialog");
        // commitAllowingStateLoss does not throw when the state has already been saved, at the
        // cost of the dialog possibly not being restored.
        transaction.commitAllowingStateLoss();
    }

    public void dismissProgressDialog() {
        // Crop results can arrive after the fragment has left its activity, when
        // getFragmentManager would have nothing to search.
        if (!isAdded()) return;
        FragmentManager fragmentManager = getFragmentManager();
        // Found by the same tag showProgressDialog adds it under; nothing is removed when no
        // dialog is showing.
        ProgressDialogFragment progressDialog = (ProgressDialogFragment) fragmentManager.findFragmentByTag("ProgressDialog");
        if (progressDialog != null) {
            fragmentManager.beginTransaction().remove(progressDialog).commitAllowingStateLoss();
        }
    }
}
