package com.tortedex.beqbe.views;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.CubeGrid;
import com.tortedex.beqbe.utils.DefaultListener;

/**
 * Fills one grid cell from a CubeGrid: it sets the name text, loads the thumbnail with Glide and
 * wires taps to a replaceable listener. Views and load options are resolved once in the
 * constructor, and each bind call reuses them.
 */
public class CubeGridViewHolder {
    private View itemView;
    private ImageView cubeImage;
    private TextView titleView;
    private TextView subtitleView;
    private Button joystickButton;
    private RequestOptions requestOptions;

    /**
     * The initial DefaultListener lets clicks work before setClickListener is called.
     */
    private GridViewController.GridListener clickListener = new DefaultListener();

    public CubeGridViewHolder(View rootView) {
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        this.itemView = rootView;
        cubeImage = (ImageView) rootView.findViewById(R.id.main_cube_image);
        titleView = (TextView) rootView.findViewById(R.id.main_cube_title);
        subtitleView = (TextView) rootView.findViewById(R.id.main_cube_subtitle);
        joystickButton = (Button) rootView.findViewById(R.id.closed_joystick);
        // RESOURCE caches the decoded image on disk. The default picture is shown when the
        // thumbnail is null or the load fails.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_picture)
                .error(R.drawable.default_picture);
    }

    public void bind(CubeGrid cubeGrid) {
        // Null grids and grids with id -1 return early, so the cell keeps its previous content and
        // visibility.
        if (cubeGrid == null || cubeGrid.id == -1) {
            // Ignore it
            return;
        }

        titleView.setText(cubeGrid.name);
        // The subtitle shows the same name as the title.
        subtitleView.setText(cubeGrid.name);

        RequestBuilder<Drawable> requestBuilder =
                Glide.with(cubeImage.getContext())
                        .load(cubeGrid.thumbnail);

        requestBuilder.apply(requestOptions);
        requestBuilder.into(cubeImage);

        // Both the whole cell and the joystick button report the same grid. The lambdas read
        // clickListener at tap time, so a later setClickListener still takes effect.
        itemView.setOnClickListener(view -> clickListener.onGridChanged(cubeGrid));
        joystickButton.setOnClickListener(view -> clickListener.onGridChanged(cubeGrid));

        // The cell becomes visible only after a valid bind.
        itemView.setVisibility(View.VISIBLE);
    }

    public void setClickListener(GridViewController.GridListener clickListener) {
        this.clickListener = clickListener;
    }
}
