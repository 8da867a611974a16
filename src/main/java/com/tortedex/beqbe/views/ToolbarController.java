/*
 * Wraps a screen's toolbar to show a left icon, either a title or a center icon, and a right image
 * loaded from a path. All taps go to one listener, which receives the view id of the tapped icon.
 * Views and Glide options are resolved once in the constructor, and the show methods reuse them.
 */
package com.tortedex.beqbe.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.utils.DefaultListener;

public class ToolbarController {
    private Context context;
    private ImageView leftIcon;
    private ImageView centerIcon;
    private ImageView rightIcon;
    private ImageView rightIconForeground;
    private TextView title;
    private RequestOptions requestOptions;

    /**
     * The initial DefaultListener lets icon taps work before a listener is set.
     */
    private OnIconClickListener clickListener = new DefaultListener();

    /**
     * The iconId is the tapped view's resource id: R.id.left_icon, R.id.center_icon or
     * R.id.right_icon.
     */
    public interface OnIconClickListener {
        void onIconClick(int iconId);
    }

    public ToolbarController(Context context, View rootView) {
        bindViews(context, rootView);
    }

    private void bindViews(Context context, View rootView) {
        this.context = context;
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        leftIcon = (ImageView) toolbar.findViewById(R.id.left_icon);
        centerIcon = (ImageView) toolbar.findViewById(R.id.center_icon);
        rightIcon = (ImageView) toolbar.findViewById(R.id.right_icon);
        title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        rightIconForeground = (ImageView) toolbar.findViewById(R.id.right_icon_foreground);

        // The default picture is shown while the right image loads and again if the load fails.
        // AUTOMATIC lets Glide choose the disk caching.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture);
    }

    private Drawable loadDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Showing the left icon does not hide the title or the other icons.
     */
    public void showLeftIcon(int resId) {
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setImageDrawable(loadDrawable(resId));
        leftIcon.setOnClickListener(view -> clickListener.onIconClick(R.id.left_icon));
    }

    public void showTitleResource(int titleId) {
        showTitle(context.getString(titleId));
    }

    /**
     * The title and the center icon share one slot: showing one hides the other.
     */
    public void showTitle(String title) {
        this.title.setText(title);
        this.title.setVisibility(View.VISIBLE);
        centerIcon.setVisibility(View.GONE);
    }

    public void showCenterIcon(int resId) {
        centerIcon.setImageDrawable(loadDrawable(resId));
        centerIcon.setOnClickListener(view -> clickListener.onIconClick(R.id.center_icon));
        title.setVisibility(View.GONE);
        centerIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The foreground overlay is shown together with the right image, which loads asynchronously
     * into rightIcon.
     */
    public void showRightImage(String imagePath) {
        RequestBuilder<Drawable> requestBuilder =
                Glide.with(context)
                        .load(imagePath);

        requestBuilder.apply(requestOptions);
        requestBuilder.into(rightIcon);
        rightIcon.setVisibility(View.VISIBLE);
        rightIconForeground.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(view -> clickListener.onIconClick(R.id.right_icon));
    }

    public void setClickListener(OnIconClickListener clickListener) {
        // A null listener is replaced by DefaultListener, so the icon lambdas never call a null
        // listener.
        if (clickListener == null) {
            this.clickListener = new DefaultListener();
        } else {
            this.clickListener = clickListener;
        }
    }
}
