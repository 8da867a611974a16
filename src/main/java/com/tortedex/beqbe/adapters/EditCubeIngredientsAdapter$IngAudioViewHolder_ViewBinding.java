/*
 * Connects an IngAudioViewHolder to its row. swipeLayout and loadingAudio are stored as plain
 * fields, while the title, the waveform view and the delete area each get a click listener and are
 * also kept here. unbind clears the holder's four view fields, then removes the three listeners,
 * and throws if called a second time.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.customviews.SimpleWaveformView;
import com.tortedex.beqbe.customviews.SwipeRevealLayout;

public class EditCubeIngredientsAdapter$IngAudioViewHolder_ViewBinding implements Unbinder {
    private EditCubeIngredientsAdapter.IngAudioViewHolder target;

    private View ingredientTitleView;

    private View cubeIngAudioView;

    private View deleteLayoutView;

    public EditCubeIngredientsAdapter$IngAudioViewHolder_ViewBinding(final EditCubeIngredientsAdapter.IngAudioViewHolder target, View source) {
        this.target = target;

        View view;
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRevealLayout.class);
        // The title and waveform description strings both name onIngImageClicked, so a tap on
        // either is described as the same action.
        view = Utils.findRequiredView(source, R.id.ingredientTitle, "field 'ingredientTitle' and method 'onIngImageClicked'");
        target.ingredientTitle = Utils.castView(view, R.id.ingredientTitle, "field 'ingredientTitle'", TextView.class);
        ingredientTitleView = view;
        view.setOnClickListener(new AudioTitleClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.cubeIngAudio, "field 'cubeIngAudio' and method 'onIngImageClicked'");
        target.cubeIngAudio = Utils.castView(view, R.id.cubeIngAudio, "field 'cubeIngAudio'", SimpleWaveformView.class);
        cubeIngAudioView = view;
        view.setOnClickListener(new AudioWaveformClickListener(this, target));
        // Only stored; IngAudioViewHolder.bind shows it before starting a load and hides it again.
        target.loadingAudio = Utils.findRequiredViewAsType(source, R.id.loadingAudio, "field 'loadingAudio'", ProgressBar.class);
        // delete_layout has no holder field; the reference exists only here so unbind can detach
        // its listener.
        view = Utils.findRequiredView(source, R.id.delete_layout, "method 'onIngDeleted'");
        deleteLayoutView = view;
        view.setOnClickListener(new AudioDeleteClickListener(this, target));
    }

    @Override
    public void unbind() {
        EditCubeIngredientsAdapter.IngAudioViewHolder target = this.target;
        // A second unbind sees the nulled target and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeLayout = null;
        target.ingredientTitle = null;
        target.cubeIngAudio = null;
        target.loadingAudio = null;

        ingredientTitleView.setOnClickListener(null);
        ingredientTitleView = null;
        cubeIngAudioView.setOnClickListener(null);
        cubeIngAudioView = null;
        deleteLayoutView.setOnClickListener(null);
        deleteLayoutView = null;
    }
}
