/*
 * Runs the photo-edit screen for an ingredient: a crop view, a horizontal strip of filter
 * thumbnails and a title field. onCreate reads the path and title arguments. A path starting with
 * "http" is treated as remote. Any other non-null path goes through AppUtils.prepareImageFile and
 * is decoded into a bitmap. onViewCreated loads a local file straight into the crop view, or
 * downloads a remote one through Glide into an IngredientPhotoTarget. Picking a thumbnail filter
 * writes a new filtered file and reloads the crop view. Button actions are reported to the host
 * activity, which must implement OnIngredientFotoEditedListener.
 */
package com.tortedex.beqbe.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortedex.beqbe.callbacks.StateListener;
import com.tortedex.beqbe.callbacks.ThumbnailTouchListener;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.recycler.ItemSpacingDecoration;
import com.tortedex.beqbe.utils.AppUtils;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;

public class EditIngredientFotoFragment extends Fragment implements ThumbnailTouchListener.FilterListener {

    /**
     * These view fields are filled by EditIngredientFotoFragment_ViewBinding when ButterKnife.bind
     * runs, and are set back to null by unbind.
     */
    CropImageView mCropView;
    RecyclerView recyclerView;
    EditText ingTitleEdit;
    CardView cardCropImageview;
    RelativeLayout cropImageViewParent;

    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is null while the
     * fragment is detached.
     */
    OnIngredientFotoEditedListener listener;
    public interface OnIngredientFotoEditedListener extends StateListener {
        void onIngredientFotoSaved(String title, String filepath);
    }

    /**
     * Stays true unless the path starts with "http". A null path also leaves it true.
     */
    private boolean localImage = true;
    String filePath;
    Bitmap bitmap;
    private String title;
    /**
     * Copied from the crop view after each rotation, so it follows the crop view's own total
     * rather than counting steps here.
     */
    int rotation = 0;
    /**
     * Holds the crop rectangle that was in effect just before a filtered image replaced the
     * current one.
     */
    Rect cropRect;

    private Unbinder unbinder;

    /**
     * The argument keys "file_path" and "titulo" must match the keys that onCreate reads.
     */
    public static EditIngredientFotoFragment newInstance(String ing_filepath, String ing_title) {
        EditIngredientFotoFragment fragment = new EditIngredientFotoFragment();
        Bundle args = new Bundle();
        args.putString("file_path", ing_filepath);
        args.putString("titulo", ing_title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("titulo");
            filePath = getArguments().getString("file_path");
            // A null path skips both branches. In that case the bitmap stays null, so onCreateView
            // schedules no thumbnails.
            if(filePath != null && filePath.startsWith("http")) {
                localImage = false;
            }else if(filePath != null) {
                File in = new File(filePath);
                // When prepareImageFile returns null, filePath keeps the original path and no
                // bitmap is decoded. The image is still loaded into the crop view later, but no
                // thumbnails are scheduled.
                File out = AppUtils.prepareImageFile(in, getContext());
                if(out != null) {
                    filePath = out.getPath();
                    bitmap = BitmapFactory.decodeFile(filePath);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_ingredient_foto, container, false);
        // The bound view fields are null until this call, so it must come before ingTitleEdit or
        // recyclerView is used.
        unbinder = ButterKnife.bind(this, rootView);

        // set the title into the edit text
        if (!TextUtils.isEmpty(title)) {
            ingTitleEdit.setText(title);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        // Touches on the thumbnail strip are routed to ThumbnailTouchListener with this fragment
        // as its FilterListener, which is how onFilterSelected gets called.
        recyclerView.addOnItemTouchListener(new ThumbnailTouchListener(getContext(), this));
        // Thumbnails are scheduled only when a local bitmap was decoded in onCreate. Remote images
        // skip this step.
        if(bitmap != null) {
            scheduleImageLoad();
        }
        return rootView;
    }

    final void scheduleImageLoad() {
        // A Handler created without a looper uses the current thread's looper. Posting to it
        // defers ThumbnailsLoader until after onCreateView has returned.
        Handler handler = new Handler();
        handler.post(new ThumbnailsLoader(this));
    }

    @Override
    public void onFilterSelected(Filter photoFilter) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding as mutable lets the filter change the bitmap's pixels in place.
        options.inMutable = true;
        // The filter is applied to the file at filePath, which this method does not change. The
        // next selection therefore starts from that same file and filters do not stack.
        Bitmap filteredBitmap = photoFilter.processFilter(BitmapFactory.decodeFile(filePath, options));
        // The file name comes from the current time in milliseconds, so each filter choice writes
        // a new file in the app's files directory.
        File filteredImage = AppUtils.saveBitmapToFile(filteredBitmap, getActivity().getFilesDir().getPath() + File.separator + System.currentTimeMillis() + ".jpg");
        // The crop rectangle is read before setImageUriAsync replaces the image.
        cropRect = mCropView.getCropRect();
        mCropView.setImageUriAsync(Uri.fromFile(filteredImage));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        if(localImage) {
            loadImageIntoCropView();
        }else {
            // For a remote path, Glide's downloadOnly fetches the image into a file. The default
            // picture is used as the placeholder and on error, and the target is given a size of
            // 1024 by 1024.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.default_picture)
                    .error(R.drawable.default_picture);
            RequestBuilder<File> requestBuilder = Glide.with(this)
                    .downloadOnly();
            requestBuilder.load(filePath);
            requestBuilder.apply(requestOptions);
            requestBuilder.into(new IngredientPhotoTarget(this, 1024, 1024));
        }
    }

    public void loadImageIntoCropView(){
        mCropView.setImageUriAsync(Uri.fromFile(new File(filePath)));
        // One listener receives the event when the image has finished loading. The other receives
        // the result of getCroppedImageAsync.
        mCropView.setOnSetImageUriCompleteListener(new EditFotoCropListener(this));
        mCropView.setOnCropImageCompleteListener(new EditIngredientFotoCropListener(this));
    }

    /**
     * Swaps the width and height of the crop view after a quarter turn, so a 300 by 200 box
     * becomes 200 by 300. The cast requires the parent to be a RelativeLayout.
     */
    private void swapCropViewDimensions(){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCropView.getLayoutParams();
        //Swap dimensions
        int tmp = lp.height; lp.height = lp.width; lp.width = tmp;
        mCropView.setLayoutParams(lp);
    }

    void rotateLeft() {
        swapCropViewDimensions();
        mCropView.rotateImage(-90);
        rotation = mCropView.getRotatedDegrees();
    }

    void rotateRight() {
        swapCropViewDimensions();
        mCropView.rotateImage(90);
        rotation = mCropView.getRotatedDegrees();
    }

    /**
     * The progress dialog is shown first, and the crop result arrives asynchronously at the
     * crop-complete listener registered in loadImageIntoCropView.
     */
    void cropImage() {
        showProgressDialog();
        mCropView.getCroppedImageAsync();
    }

    /**
     * The three navigation actions reuse StateListener callbacks: back calls onLoading, cancel
     * calls onSuccess and delete calls onError.
     */
    void goBack() {
        if(listener != null){
            listener.onLoading();
        }
    }

    void cancelEdit() {
        if(listener != null){
            listener.onSuccess();
        }
    }

    void delIngredient() {
        listener.onError();
    }

    public void showProgressDialog(){
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance();
        // The dialog is added under the tag "ProgressDialog", which dismissProgressDialog looks
        // up. commitAllowingStateLoss lets the add run even after the state has been saved.
        FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
        fragmentManager.add(progressDialog, "ProgressDialog");
        fragmentManager.commitAllowingStateLoss();
    }

    public void dismissProgressDialog(){
        // The method returns early when the fragment is detached, when there is no manager or when
        // no dialog has that tag, so calling it again does nothing.
        if(!isAdded()) return;
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager == null) return;
        ProgressDialogFragment progressDialog = (ProgressDialogFragment) fragmentManager.findFragmentByTag("ProgressDialog");
        if(progressDialog != null) {
            FragmentTransaction fm = getFragmentManager().beginTransaction();
            fm.remove(progressDialog);
            fm.commitAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here with a RuntimeException as soon
        // as the fragment attaches.
        if (context instanceof EditIngredientFotoFragment.OnIngredientFotoEditedListener) {
            listener = (EditIngredientFotoFragment.OnIngredientFotoEditedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnIngredientFotoEdited");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound view fields, which is why onPause checks ingTitleEdit for null.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard using the title field's window token, but only while the views are
        // still bound.
        if(ingTitleEdit != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(ingTitleEdit.getWindowToken(), 0);
            }
        }
    }
}
