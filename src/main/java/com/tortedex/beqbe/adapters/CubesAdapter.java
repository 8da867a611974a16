/*
 * Sizes cells on creation when a size is given, picks a thumbnail source for each cube on bind,
 * and on tap starts the cube screen. The intent carries only the cube id and an ownership flag.
 * Ownership comes from the cube's creator fields and the fixed ownerId given at construction, not
 * from stored settings.
 */
package com.tortedex.beqbe.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Cubes;
import com.tortedex.beqbe.views.CubeActivityWebView;

/**
 * Square cells of cubes (thumbnail and name) for search results, a box's cubes and related
 * cubes. A tap opens the cube.
 */
public class CubesAdapter extends RecyclerView.Adapter<CubesAdapter.CubeHolder> {

    /**
     * The host's own list: hosts clear and refill it, then notify.
     */
    private final Cubes cubes;
    /**
     * The side length in pixels for each cell.
     */
    private final int itemSize;
    /**
     * The viewer's user or profile id (0 when logged out); a cube created under it opens as mine.
     */
    private final int ownerId;
    private final RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(R.drawable.default_picture)
            .error(R.drawable.default_picture);

    public CubesAdapter(Cubes cubes, int itemSize, int ownerId) {
        this.cubes = cubes;
        this.itemSize = itemSize;
        this.ownerId = ownerId;
    }

    @Override
    public CubeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cube, parent, false);
        // Only a positive size overrides the layout. A size of 0 or less keeps item_cube's own
        // dimensions.
        if (itemSize > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            view.setLayoutParams(params);
        }
        return new CubeHolder(view);
    }

    @Override
    public void onBindViewHolder(CubeHolder holder, int position) {
        Cube cube = cubes.get(position);
        holder.title.setText(cube.name);
        String thumbnail = null;
        if (cube.thumbnail != null) {
            // A local filePath wins over the server crop, so a cube with a file path shows that
            // file instead of fetching the crop URL. A cube with no thumbnail loads null, which
            // shows default_picture through the error image.
            thumbnail = cube.thumbnail.filePath != null ? cube.thumbnail.filePath : cube.thumbnail.getThumbUrlCrop();
        }
        Glide.with(holder.image.getContext()).load(thumbnail).apply(requestOptions).into(holder.image);
        // Captures this bind's cube. Rebinding replaces the listener, so taps follow the recycled
        // cell's content.
        holder.itemView.setOnClickListener(view -> openCube(view.getContext(), cube));
    }

    private void openCube(Context context, Cube cube) {
        // Example: ownerId 12 with creator_user_id 3 and creator_profile_id 12 gives true. An
        // ownerId of 0 always gives false, whatever the creator ids are.
        boolean isMine = ownerId != 0 && (cube.creator_user_id == ownerId || cube.creator_profile_id == ownerId);
        Intent intent = new Intent(context, CubeActivityWebView.class);
        intent.putExtra("com.tortedex.beqbe.CUBE_ID", cube.id);
        // Only the id and the flag are sent, not the Cube object.
        intent.putExtra("com.tortedex.beqbe.IS_MINE", isMine);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return cubes.size();
    }

    static class CubeHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        CubeHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cube_image);
            title = itemView.findViewById(R.id.cube_title);
        }
    }
}
