/*
 * Feeds a RecyclerView that edits a cube's ingredients: row 0 is the header with cover image,
 * title and subtitle, and each later row is drawn by one of six holder classes picked by the
 * ingredient's kind string. getItemViewType turns the kind into a number, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder hands the row's swipe layout to the helper
 * and calls the holder's bind. Row taps and deletes read the ingredient at the holder's current
 * adapter position and pass it to IngredientActionListener, choosing the callback from isNew and
 * id. Drags go through onItemMove, which reorders the shared list and recomputes gap and position;
 * header typing is copied into row 0 by text watchers.
 */
package com.tortedex.beqbe.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortedex.beqbe.callbacks.MoveListener;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.customviews.SimpleWaveformView;
import com.tortedex.beqbe.customviews.SwipeRevealLayout;
import com.tortedex.beqbe.customviews.SwipeStateHelper;
import com.tortedex.beqbe.model.CheapSoundFile;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Cubes;
import com.tortedex.beqbe.model.Gallery;
import com.tortedex.beqbe.model.GalleryItem;
import com.tortedex.beqbe.model.Ingredient;
import com.tortedex.beqbe.model.ListingItems;
import com.tortedex.beqbe.utils.IngredientKind;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements MoveListener so drag handling can call onItemMove; the list it reorders is the same
 * object that getIngredients hands out.
 */
public class EditCubeIngredientsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements MoveListener {

    /**
     * Rows in display order. Index 0 is treated as the header: onItemMove never moves it, and
     * setHeaderFilePath, setIngredients and CubeTitleWatcher read or write it by index.
     */
    private ArrayList<Ingredient> ingredients = new ArrayList<>();
    private final IngredientActionListener listener;
    private final Cube cube;
    private final RequestOptions imageOptions;
    private final int thumbWidth;
    private final int thumbHeight;
    /**
     * Receives every swipeable row's layout in onBindViewHolder, keyed by the bound ingredient's
     * hashCode as a string.
     */
    private final SwipeStateHelper swipeHelper;
    EditText titleEdit;

    /**
     * cube may be null, which leaves the list empty; the carousel and related-qubes holders read
     * cube.galleries and cube.listings while binding, so those rows need a cube.
     */
    public EditCubeIngredientsAdapter(Cube cube, IngredientActionListener listener, int thumbWidth, int thumbHeight){
        this.swipeHelper = new SwipeStateHelper();
        this.listener = listener;
        // One options object is applied to every Glide load in the holders, so all of them use the
        // automatic disk cache and show default_picture while loading and on error.
        this.imageOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture);
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        if (cube != null){
            ingredients.addAll(cube.ingredients);
        }
        this.cube = cube;
    }

    /**
     * Both stay null until the header's edit fields change; CubeTitleWatcher then overwrites them
     * on every keystroke, and the header row with them, so a redrawn header keeps what was typed.
     */
    private String cubeTitle;
    private String cubeSubtitle;

    public String getCubeTitle(){
        return cubeTitle;
    }

    // Reassigns gap and position values after an item has been moved
    private void updateGapPositions(int gapStart){
        // The moved row, now at gapStart.
        Ingredient moved = ingredients.get(gapStart);
        // Moving a row to index 1, directly under the header, always puts it in gap 1 at position
        // 0; the loop then numbers the other gap-1 rows from 1 in list order. Example: [header, A
        // g1, B g1, C g2] with C dragged to 1 becomes [header, C, A, B], giving C gap 1 pos 0, A
        // pos 1 and B pos 2.
        if (gapStart == 1){
            moved.gap = 1;
            moved.position = 0;
            int last = 1;

            for (int i = 2; i < ingredients.size(); i++) {
                if (ingredients.get(i).gap == 1){
                    ingredients.get(i).position = last;
                    last++;
                }
            }
        } else {
            // Anywhere else, the row takes the gap of the row above it. Only that gap is
            // renumbered; rows of the gap it left keep their old positions. Example: [header, A g1
            // p0, B g2 p0, C g2 p1] with A dragged to 2 becomes [header, B, A, C]; A takes gap 2,
            // and B, A and C get positions 0, 1 and 2.
            moved.gap = ingredients.get(gapStart-1).gap;
            int last = 0;

            // The moved row joins the gap of the row above it; every row past the header in that
            // gap is renumbered from 0 in list order.
            for (int i = 1; i < ingredients.size(); i++) {
                if (ingredients.get(i).gap == moved.gap){
                    ingredients.get(i).position = last;
                    last++;
                }
            }
        }

        // Fired after the new gap and position values are in place; the null check lets this path
        // run without a listener.
        if (listener != null){
            listener.onIngredientsReordered();
        }
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it are not announced to the
     * RecyclerView.
     */
    public ArrayList<Ingredient> getIngredients() {
        return ingredients;
    }

    public EditText getTitleEdit() {
        return titleEdit;
    }

    public String getCubeSubtitle(){
        return cubeSubtitle;
    }

    /**
     * True when any gallery in cube.galleries has this id and at least one file name; false when
     * cube.galleries is null or no matching gallery has files. cube itself must be non-null.
     */
    private boolean hasGalleryFiles(int galleryId){
        if (cube.galleries == null)
            return false;
        for (GalleryItem item : cube.galleries) {
            if (item.gallery.id == galleryId){
                if (item.gallery.file_names.size() > 0){
                    return true;
                }
            }
        }
        return false;
    }


@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    RecyclerView.ViewHolder result;
    // Type numbers come from getItemViewType: 0 header, 1 text, 2 video, 3 carousel, 4 audio, 5
    // related-qubes. Type 6 and any other number get DefaultViewHolder, which inflates the same
    // layout as the carousel row.
    switch (type) {
        case 0: {
            result = new EditCubeHeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_edit_cube_header, parent, false));
            break;
        }
        case 1: {
            result = new IngTextViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_edit_cube_ingredient_text, parent, false));
            break;
        }
        case 2: {
            result = new IngVideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_edit_cube_ingredient_video, parent, false));
            break;
        }
        case 3: {
            result = new IngImgViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_edit_cube_ingredient, parent, false));
            break;
        }
        case 4: {
            result = new IngAudioViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_edit_cube_ingredient_audio, parent, false));
            break;
        }
        case 5: {
            result = new RelatedViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_edit_cube_ingredient_related, parent, false));
            break;
        }
        default: {
            result = new DefaultViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_edit_cube_ingredient, parent, false));
            break;
        }
    }
    return result;
}

    /**
     * The new list must hold at least one item, since its first element's kind is checked;
     * carrying over the current header also needs the current list to be non-empty.
     */
    public void setIngredients(List<Ingredient> ingredients) {

        Ingredient headerIng = null;

        // Keeps the current header when the new list does not start with one
        if (!"header".equals(ingredients.get(0).kind)) {
            // Read before clear so it survives the reset; this is whatever row is first now,
            // whether or not it has the header kind.
            headerIng = this.ingredients.get(0);
        }

        this.ingredients.clear();

        if (headerIng != null) {
            this.ingredients.add(headerIng);
        }

        this.ingredients.addAll(ingredients);
        // Rebinds every row, since the list may differ anywhere.
        notifyDataSetChanged();
    }

    /**
     * Appends after the last row, so once the add is done the inserted index is size minus one.
     */
    public void addIngredient(Ingredient item){
        ingredients.add(item);
        notifyItemInserted(ingredients.size() - 1);
    }

    /**
     * Removes the first element equal to item and announces the given position, so the caller must
     * pass the index that item actually had.
     */
    public void removeIngredient(Ingredient item, int position){
        ingredients.remove(item);
        notifyItemRemoved(position);
    }

    /**
     * Writes to row 0; the header's bind loads filePath before looking at the asset, so this path
     * wins over the asset image.
     */
    public void setHeaderFilePath(String filePath){
        ingredients.get(0).filePath = filePath;
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        return ingredients.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        Ingredient ingredient = ingredients.get(position);

        if (holder instanceof IngAudioViewHolder){
            // The swipe key comes from the ingredient's hashCode rather than from the row
            // position.
            swipeHelper.bind(((IngAudioViewHolder) holder).swipeLayout, String.valueOf(ingredient.hashCode()));
            ((IngAudioViewHolder) holder).bind(ingredient);
        } else if (holder instanceof EditCubeHeaderViewHolder){
            ((EditCubeHeaderViewHolder) holder).bind(ingredient);
        } else if (holder instanceof IngTextViewHolder){
            swipeHelper.bind(((IngTextViewHolder) holder).swipeLayout, String.valueOf(ingredient.hashCode()));
            ((IngTextViewHolder) holder).bind(ingredient);
        } else if (holder instanceof IngVideoViewHolder){
            swipeHelper.bind(((IngVideoViewHolder) holder).swipeLayout, String.valueOf(ingredient.hashCode()));
            ((IngVideoViewHolder) holder).bind(ingredient);
        } else if (holder instanceof IngImgViewHolder){
            swipeHelper.bind(((IngImgViewHolder) holder).swipeLayout, String.valueOf(ingredient.hashCode()));
            ((IngImgViewHolder) holder).bind(ingredient);
        } else if (holder instanceof RelatedViewHolder){
            swipeHelper.bind(((RelatedViewHolder) holder).swipeLayout, String.valueOf(ingredient.hashCode()));
            ((RelatedViewHolder) holder).bind(ingredient);
        } else if (holder instanceof DefaultViewHolder){
            swipeHelper.bind(((DefaultViewHolder) holder).swipeLayout, String.valueOf(ingredient.hashCode()));
            ((DefaultViewHolder) holder).bind(ingredient);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Index 0 holds the header, so it can neither be dragged nor be dropped on; returning
        // false rejects the move.
        if ((toPosition == 0 || fromPosition == 0)){
            return false;
        }
        // Repeated neighbour swaps carry the row to its target and shift the rows in between by
        // one. Example: moving from 2 to 5 swaps 2-3, 3-4 and 4-5, so the row ends at 5 and the
        // rows formerly at 3, 4 and 5 move up to 2, 3 and 4.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(ingredients, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(ingredients, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        // Runs after the swaps because it reads the moved row at toPosition.
        updateGapPositions(toPosition);
        return true;
    }

    /**
     * Row for kinds that have no type of their own; its thumbnail shows a fixed icon per kind
     * instead of loaded media.
     */
    class DefaultViewHolder extends RecyclerView.ViewHolder {

        SwipeRevealLayout swipeLayout;

        TextView ingredientTitle;

        AppCompatImageView thumb;

        /**
         * Kept as the context source for the toast in onIngImageClicked.
         */
        View rootView;

        private DefaultViewHolder(View view) {
            super(view);
            this.rootView = view;
            ButterKnife.bind(this, view);
        }

        public void bind(Ingredient ingredient) {
            // An empty title leaves the text the view already shows.
            if (!TextUtils.isEmpty(ingredient.title)) {
                ingredientTitle.setText(ingredient.title);
            }

            // thumb is null when the layout has no cubeIngImg, since the binding looks that view
            // up optionally.
            if (thumb == null){
                return;
            }
            thumb.setScaleType(ImageView.ScaleType.CENTER);
            // AUDIO and AUDIO_URL share the audio icon; any other kind keeps the current image,
            // though the scale type is still set to CENTER above.
            if (IngredientKind.AUDIO.equals(ingredient.kind)) {
                thumb.setImageResource(R.drawable.ic_audio);
            } else if (IngredientKind.AUDIO_URL.equals(ingredient.kind)) {
                thumb.setImageResource(R.drawable.ic_audio);
            } else if (IngredientKind.SOCIAL.equals(ingredient.kind)) {
                thumb.setImageResource(R.drawable.ic_rrss);
            } else if (IngredientKind.MAP.equals(ingredient.kind)) {
                thumb.setImageResource(R.drawable.ic_map);
            } else if (IngredientKind.SLIDESHARE.equals(ingredient.kind)) {
                thumb.setImageResource(R.drawable.ic_slideshare);
            }
        }

        /**
         * Routes a delete by flags: an ingredient that isNew or has a nonzero id goes to
         * onIngredientRemoved, and one with neither goes to onSavedIngredientDeleted. The
         * ingredient is read at the holder's current adapter position, so the holder must still be
         * attached to a row. The other holders repeat this routing.
         */
        void onIngDeleted() {

            int pos = getAdapterPosition();
            Ingredient ingredient = ingredients.get(pos);
            if (ingredient.isNew || ingredient.id != 0) {
                listener.onIngredientRemoved(ingredient, pos);
            } else {
                listener.onSavedIngredientDeleted(ingredient, pos);
            }
        }

        @Optional
        void onIngImageClicked() {
            Toast.makeText(rootView.getContext(), R.string.error_unavailable_to_edit, Toast.LENGTH_LONG).show();
        }
    }

    class IngTextViewHolder extends RecyclerView.ViewHolder {

        SwipeRevealLayout swipeLayout;

        TextView ingredientTitle;

        TextView ingredientContent;

        private IngTextViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Unlike the other rows, an empty title or text resets the view to an empty string, so a
         * recycled row does not keep the previous row's words.
         */
        public void bind(Ingredient ingredient) {
            if (!TextUtils.isEmpty(ingredient.title)) {
                ingredientTitle.setText(ingredient.title);
            } else {
                ingredientTitle.setText("");
            }

            if (!TextUtils.isEmpty(ingredient.text)) {

                // From API 24 the overload with flags is used; earlier versions only have the
                // one-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ingredientContent.setText(Html.fromHtml(ingredient.text, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    ingredientContent.setText(Html.fromHtml(ingredient.text));
                }
                // Makes links in the HTML text respond to taps.
                ingredientContent.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                ingredientContent.setText("");
            }
        }

        void onIngDeleted() {

            int pos = getAdapterPosition();
            Ingredient ingredient = ingredients.get(pos);
            if (ingredient.isNew || ingredient.id != 0) {
                listener.onIngredientRemoved(ingredient, pos);
            } else {
                listener.onSavedIngredientDeleted(ingredient, pos);
            }
        }

        /**
         * Same flag test as onIngDeleted: a new or nonzero-id ingredient goes to
         * onIngredientImageClicked; otherwise onSavedGalleryIngredientDeleted is called with a
         * null gallery.
         */
        void onIngImageClicked() {

            int pos = getAdapterPosition();
            Ingredient ingredient = ingredients.get(pos);
            if (ingredient.isNew || ingredient.id != 0) {
                listener.onIngredientImageClicked(ingredient, pos);
            } else {
                listener.onSavedGalleryIngredientDeleted(ingredient, null, pos);
            }
        }
    }

    class IngVideoViewHolder extends RecyclerView.ViewHolder {

        SwipeRevealLayout swipeLayout;

        TextView ingredientTitle;

        AppCompatImageView thumb;

        private IngVideoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(Ingredient ingredient) {

            if (!TextUtils.isEmpty(ingredient.title)) {
                ingredientTitle.setText(ingredient.title);
            }

            // Source order: the local filePath, then the URL that getOriginalUrl derives from
            // text, then the default picture.
            if (!TextUtils.isEmpty(ingredient.filePath)) {
                Glide.with(itemView.getContext())
                        .load(ingredient.filePath)
                        .apply(imageOptions)
                        .into(thumb);
            } else if (!TextUtils.isEmpty(ingredient.text)) {
                Glide.with(itemView.getContext())
                        .load(ingredient.getOriginalUrl(ingredient.text))
                        .apply(imageOptions)
                        .into(thumb);
            } else {
                // clear cancels any load still pending for this recycled view, so it cannot
                // replace the default picture set next.
                Glide.with(itemView.getContext()).clear(thumb);
                thumb.setImageResource(R.drawable.default_picture);
            }
        }

        void onIngDeleted() {

            int pos = getAdapterPosition();
            Ingredient ingredient = ingredients.get(pos);
            if (ingredient.isNew || ingredient.id != 0) {
                listener.onIngredientRemoved(ingredient, pos);
            } else {
                listener.onSavedIngredientDeleted(ingredient, pos);
            }
        }

        void onIngImageClicked() {

            int pos = getAdapterPosition();
            Ingredient ingredient = ingredients.get(pos);
            if (ingredient.isNew || ingredient.id != 0) {
                listener.onIngredientImageClicked(ingredient, pos);
            } else {
                listener.onSavedGalleryIngredientDeleted(ingredient, null, pos);
            }
        }
    }

    class IngAudioViewHolder extends RecyclerView.ViewHolder {

        SwipeRevealLayout swipeLayout;

        TextView ingredientTitle;

        SimpleWaveformView cubeIngAudio;

        ProgressBar loadingAudio;

        /**
         * Posts to the main looper, so it may be called from any thread; the runnable receives
         * this holder and soundFile.
         */
        void setWaveform(CheapSoundFile soundFile) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new AudioWaveformRunnable(this, soundFile));
        }


        void onIngDeleted() {

            int pos = getAdapterPosition();
            Ingredient ingredient = ingredients.get(pos);
            if (ingredient.isNew || ingredient.id != 0) {
                listener.onIngredientRemoved(ingredient, pos);
            } else {
                listener.onSavedIngredientDeleted(ingredient, pos);
            }
        }

        void onIngImageClicked() {

            int pos = getAdapterPosition();
            Ingredient ingredient = ingredients.get(pos);
            if (ingredient.isNew || ingredient.id != 0) {
                listener.onIngredientImageClicked(ingredient, pos);
            } else {
                listener.onSavedGalleryIngredientDeleted(ingredient, null, pos);
            }
        }

        private IngAudioViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(Ingredient ingredient) {

            if (!TextUtils.isEmpty(ingredient.title)) {
                ingredientTitle.setText(ingredient.title);
            }

            // Every branch ends with the spinner GONE; in the two load branches that happens as
            // soon as Glide starts the request, because into returns without waiting for it.
            loadingAudio.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ingredient.filePath)) {

                // downloadOnly fetches the source without decoding it as an image and hands the
                // cached File to the listener; a local path is wrapped in File, and a remote one
                // comes from getOriginalUrl(text).
                Glide.with(itemView.getContext())
                        .downloadOnly()
                        .load(new File(ingredient.filePath))
                        .apply(imageOptions)
                        .into(new AudioFileLoadListener(this));
                loadingAudio.setVisibility(View.GONE);

            } else if (!TextUtils.isEmpty(ingredient.text)) {

                Glide.with(itemView.getContext())
                        .downloadOnly()
                        .load(ingredient.getOriginalUrl(ingredient.text))
                        .apply(imageOptions)
                        .into(new AudioUrlLoadListener(this));
                loadingAudio.setVisibility(View.GONE);
            } else {
                loadingAudio.setVisibility(View.GONE);
            }
        }
    }

    class IngImgViewHolder extends RecyclerView.ViewHolder {

        SwipeRevealLayout swipeLayout;

        TextView ingredientTitle;

        AppCompatImageView thumb;

        private IngImgViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(Ingredient ingredient) {

            if (!TextUtils.isEmpty(ingredient.title)) {
                ingredientTitle.setText(ingredient.title);
            }

            // The local file wins when it is set and either updateMedia is true or the gallery
            // named by element_id has no files. Example: with filePath set, updateMedia false and
            // the gallery holding two files, the code skips to the gallery's first file instead.
            if ((!TextUtils.isEmpty(ingredient.filePath) && ingredient.updateMedia)
                    || !TextUtils.isEmpty(ingredient.filePath) && !hasGalleryFiles(ingredient.element_id)) {

                Glide.with(itemView.getContext())
                        .load(ingredient.filePath)
                        .apply(imageOptions)
                        .into(thumb);
            } else {
                // Cleared first, so a row whose gallery has no files shows no recycled image
                Glide.with(itemView.getContext()).clear(thumb);
                thumb.setImageResource(R.drawable.default_picture);
                // Loads the first file of the first matching gallery that has any; matching
                // galleries without files are passed over.
                if (cube.galleries != null){
                    for (GalleryItem galleryItem : cube.galleries) {
                        if (galleryItem.gallery.id == ingredient.element_id) {
                            if (galleryItem.gallery.file_names.size() > 0) {
                                Glide.with(itemView.getContext())
                                        .load(galleryItem.gallery.file_names.get(0).getOriginalUrl())
                                        .apply(imageOptions)
                                        .into(thumb);
                                break;
                            }
                        }
                    }
                } else {
                    Glide.with(itemView.getContext()).clear(thumb);
                    thumb.setImageResource(R.drawable.default_picture);
                }

            }
        }

        void onIngDeleted() {

            int pos = getAdapterPosition();
            Ingredient ingredient = ingredients.get(pos);
            if (ingredient.isNew || ingredient.id != 0) {
                listener.onIngredientRemoved(ingredient, pos);
            } else {
                listener.onSavedIngredientDeleted(ingredient, pos);
            }
        }

        /**
         * Finds the first gallery with this element_id that holds files. More than one file ends
         * the tap with onGalleryMultipleFiles and no removal callback; exactly one file makes that
         * gallery existentGallery; no such gallery leaves it null.
         */
        void onIngImageClicked() {

            int pos = getAdapterPosition();
            Ingredient ingredient = ingredients.get(pos);

            Gallery existentGallery = null;

            if (cube.galleries != null) {

                for (GalleryItem galleryItem : cube.galleries) {
                    Gallery gallery = galleryItem.gallery;
                    if (gallery.id == ingredient.element_id) {
                        if (gallery.file_names.size() > 0) {
                            if (galleryItem.gallery.file_names.size() > 1) {
                                listener.onGalleryMultipleFiles();
                                return;
                            } else {
                                existentGallery = galleryItem.gallery;
                                break;
                            }
                        }
                    }
                }
            }

            // Same flag test as the delete handlers, but the chosen gallery travels with the
            // callback.
            if (ingredient.isNew || ingredient.id != 0) {
                listener.onGalleryIngredientRemoved(ingredient, existentGallery, pos);
            } else {
                listener.onSavedGalleryIngredientDeleted(ingredient, existentGallery, pos);
            }
        }
    }

    class EditCubeHeaderViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView cubeImage;

        TextView cubeTitle;

        EditText cubeTitleEdit;

        TextView cubeSubtitle;

        EditText cubeSubtitleEdit;

        /**
         * Listeners are attached once here rather than in bind, so a recycled header keeps a
         * single watcher per field.
         */
        private EditCubeHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            cubeTitleEdit.setOnFocusChangeListener(new TitleFocusChangeListener(this,
                    EditCubeIngredientsAdapter.this));
            cubeSubtitleEdit.setOnFocusChangeListener(new SubtitleFocusChangeListener(this,
                    EditCubeIngredientsAdapter.this));

            // The view id tells the shared watcher class which field a change belongs to.
            cubeTitleEdit.addTextChangedListener(new CubeTitleWatcher(R.id.cubeTitleEdit));
            cubeSubtitleEdit.addTextChangedListener(new CubeTitleWatcher(R.id.cubeSubTitleEdit));
        }

        /**
         * Image source order: the ingredient's filePath, then its asset's filePath, then, when the
         * asset has a thumb URL, the asset's max URL. With none of these, the image is not
         * touched.
         */
        public void bind(Ingredient ingredient) {
            if (!TextUtils.isEmpty(ingredient.filePath)) {
                Glide.with(itemView.getContext())
                        .load(ingredient.filePath)
                        .apply(imageOptions)
                        .into(cubeImage);
            } else {
                if (ingredient.asset != null) {
                    if (!TextUtils.isEmpty(ingredient.asset.filePath)) {

                        Glide.with(itemView.getContext())
                                .load(ingredient.asset.filePath)
                                .apply(imageOptions)
                                .into(cubeImage);
                    } else if (!TextUtils.isEmpty(ingredient.asset.getThumbUrl())) {

                        Glide.with(itemView.getContext())
                                .load(ingredient.asset.getMaxUrl())
                                .apply(imageOptions)
                                .into(cubeImage);
                    }
                }
            }

            // setText on the edit fields fires the CubeTitleWatchers, so binding also copies the
            // text into cubeSubtitle, cubeTitle and row 0. Empty values leave both views as they
            // were.
            if (!TextUtils.isEmpty(ingredient.text)){
                cubeSubtitle.setText(ingredient.text);
                cubeSubtitleEdit.setText(ingredient.text);
            }
            if (!TextUtils.isEmpty(ingredient.title)){
                cubeTitle.setText(ingredient.title);
                cubeTitleEdit.setText(ingredient.title);
            }
        }

        /**
         * Closes the title editor, first carrying any typed title into the label, then opens the
         * subtitle editor and raises the keyboard.
         */
        void onCubeSubtitleClicked(){

            if (!TextUtils.isEmpty(cubeTitleEdit.getText())) {
                cubeTitle.setText(cubeTitleEdit.getText());
            }
            // isShown is true only when the view and all its ancestors are visible.
            if (cubeTitleEdit.isShown()){
                cubeTitleEdit.setVisibility(View.GONE);
                cubeTitle.setVisibility(View.VISIBLE);
            }

            cubeSubtitle.setVisibility(View.GONE);
            cubeSubtitleEdit.setVisibility(View.VISIBLE);
            cubeSubtitleEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) cubeSubtitleEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            // The posted runnable runs on the UI queue after this handler returns.
            cubeSubtitleEdit.post(new CubeSubtitleFocusRunnable(this));
        }

        /**
         * Mirror of onCubeSubtitleClicked, with the roles of title and subtitle swapped.
         */
        void onCubeTitleClicked(){

            if (!TextUtils.isEmpty(cubeSubtitleEdit.getText())) {
                cubeSubtitle.setText(cubeSubtitleEdit.getText());
            }
            if (cubeSubtitleEdit.isShown()){
                cubeSubtitleEdit.setVisibility(View.GONE);
                cubeSubtitle.setVisibility(View.VISIBLE);
            }

            cubeTitle.setVisibility(View.GONE);
            cubeTitleEdit.setVisibility(View.VISIBLE);
            cubeTitleEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) cubeTitleEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            cubeTitleEdit.post(new CubeTitleFocusRunnable(this));
        }

        void onSelectCubeImageClicked(){
            if (listener != null){
                listener.onSelectCubeImage();
            }
        }

        private class CubeTitleWatcher implements TextWatcher {

            /**
             * Id of the EditText this watcher listens to; onTextChanged writes nothing for any id
             * other than the two header fields.
             */
            private final int viewId;

            public CubeTitleWatcher(int viewId) {
                this.viewId = viewId;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Row 0 is written by index, not through the bound ingredient, so the header must
                // stay first in the list.
                switch (viewId){
                    case R.id.cubeTitleEdit:
                        EditCubeIngredientsAdapter.this.cubeTitle = s.toString();
                        ingredients.get(0).title = s.toString();
                        break;
                    case R.id.cubeSubTitleEdit:
                        EditCubeIngredientsAdapter.this.cubeSubtitle = s.toString();
                        ingredients.get(0).text = s.toString();
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }

    }

    class RelatedViewHolder extends RecyclerView.ViewHolder {

        SwipeRevealLayout swipeLayout;

        TextView ingredientTitle;

        RecyclerView recycler;

        private RelatedViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(Ingredient ingredient) {

            if (!TextUtils.isEmpty(ingredient.title)) {
                ingredientTitle.setText(ingredient.title);
            }

            Cubes cubes = new Cubes();
            // Collects the attached_qube of each entry in the first listing whose id equals
            // element_id; no match leaves the grid empty. cube.listings must not be null.
            for (ListingItems listingItems : cube.listings) {
                if (listingItems.listing.id == ingredient.element_id) {
                    for (int i = 0; i < listingItems.listing.qubes.size(); i++){
                        cubes.add(listingItems.listing.qubes.get(i).attached_qube);
                    }
                    break;
                }
            }

            // A new adapter, a three-column GridLayoutManager and an animator are set on every
            // bind, replacing whatever the recycled row showed.
            CubesAdapter adapter = new CubesAdapter(cubes,
                    thumbWidth, thumbHeight);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(recycler.getContext(), 3);
            recycler.setLayoutManager(gridLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(adapter);
        }

        void onIngDeleted() {

            int pos = getAdapterPosition();
            Ingredient ingredient = ingredients.get(pos);
            if (ingredient.isNew || ingredient.id != 0) {
                listener.onIngredientRemoved(ingredient, pos);
            } else {
                listener.onSavedIngredientDeleted(ingredient, pos);
            }
        }
    }

    /**
     * Maps the kind string to the type numbers that onCreateViewHolder switches on. Any other
     * kind, including a null one, gives 6 and the default row.
     */
    @Override
    public int getItemViewType(int position) {
        Ingredient ingredient = ingredients.get(position);
        if ("header".equals(ingredient.kind)) {
            return 0;
        }

        if ("text".equals(ingredient.kind)) {
            return 1;
        }

        if ("video".equals(ingredient.kind)) {
            return 2;
        }

        if ("carousel".equals(ingredient.kind)) {
            return 3;
        }

        if ("audio".equals(ingredient.kind)) {
            return 4;
        }

        if ("related-qubes".equals(ingredient.kind)) {
            return 5;
        }

        return 6;
    }

    /**
     * Callbacks the rows fire. onIngredientsReordered follows every accepted drag;
     * onGalleryMultipleFiles replaces any removal callback when a tapped carousel row's gallery
     * holds more than one file; onSelectCubeImage comes from either header image view.
     */
    public interface IngredientActionListener {
        void onIngredientRemoved(Ingredient ingredient, int position);

        void onGalleryIngredientRemoved(Ingredient ingredient, Gallery existentGallery, int position);

        void onSavedIngredientDeleted(Ingredient ingredient, int position);

        void onSavedGalleryIngredientDeleted(Ingredient ingredient, Gallery existentGallery, int position);

        void onIngredientImageClicked(Ingredient ingredient, int position);

        void onGalleryMultipleFiles();

        void onIngredientsReordered();

        void onSelectCubeImage();
    }
}
