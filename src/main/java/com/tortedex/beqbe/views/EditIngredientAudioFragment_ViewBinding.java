/*
 * Binds views from the audio-edit layout into the fields of an EditIngredientAudioFragment and
 * attaches a click listener to each clickable view. The constructor looks up every view by id in
 * the inflated source view, casting it where the fragment field needs a specific type. It keeps
 * each clicked view in its own field so that unbind can later detach the listener. unbind clears
 * the fragment's view fields and those listeners. It works only once, because a second call finds
 * the target already cleared and throws.
 */
package com.tortedex.beqbe.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.customviews.MarkerView;
import com.tortedex.beqbe.customviews.WaveformView;

public class EditIngredientAudioFragment_ViewBinding implements Unbinder {
  private EditIngredientAudioFragment target;

  /**
   * Clicked views are held here only so unbind can remove their listeners. The fragment's own
   * fields for the same views are nulled separately.
   */
  private View viewEndMarker;

  private View viewStartMarker;

  private View viewPlayButton;

  private View viewGoBack;

  private View viewSaveBtn;

  private View viewDelIngredient;

  private View viewCancelBtn;

  public EditIngredientAudioFragment_ViewBinding(final EditIngredientAudioFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws when the id is absent from the layout. The description
    // string is used only in that error message.
    view = Utils.findRequiredView(source, R.id.endmarker, "field 'mEndMarker' and method 'endMarkerClicked'");
    // castView checks that the found view has the given class before it is stored. The uncast view
    // is still kept for listener removal.
    target.mEndMarker = Utils.castView(view, R.id.endmarker, "field 'mEndMarker'", MarkerView.class);
    viewEndMarker = view;
    // Each listener is built with both this binding and the fragment, so it can reach the
    // fragment's handler.
    view.setOnClickListener(new AudioEndMarkerListener(this, target));
    view = Utils.findRequiredView(source, R.id.startmarker, "field 'mStartMarker' and method 'startMarkerClicked'");
    target.mStartMarker = Utils.castView(view, R.id.startmarker, "field 'mStartMarker'", MarkerView.class);
    viewStartMarker = view;
    view.setOnClickListener(new AudioStartMarkerListener(this, target));
    // Views without a click handler are found and cast in one call, and no extra view field is
    // kept for them.
    target.mWaveformView = Utils.findRequiredViewAsType(source, R.id.waveform, "field 'mWaveformView'", WaveformView.class);
    target.mWaveformViewPlay = Utils.findRequiredViewAsType(source, R.id.waveform_play, "field 'mWaveformViewPlay'", WaveformView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mInfo'", TextView.class);
    target.textTimeSelection = Utils.findRequiredViewAsType(source, R.id.textTimeSelection, "field 'textTimeSelection'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icon_video_play, "field 'mPlayButton' and method 'onPlayClicked'");
    target.mPlayButton = Utils.castView(view, R.id.icon_video_play, "field 'mPlayButton'", AppCompatImageView.class);
    viewPlayButton = view;
    view.setOnClickListener(new AudioPlayListener(this, target));
    target.ingTitleEdit = Utils.findRequiredViewAsType(source, R.id.ingTitleEdit, "field 'ingTitleEdit'", EditText.class);
    // These four views have no fragment field. Only the saved view and its listener are bound.
    view = Utils.findRequiredView(source, R.id.goBack, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new AudioBackListener(this, target));
    view = Utils.findRequiredView(source, R.id.delIngredient, "method 'delIngredient'");
    viewDelIngredient = view;
    view.setOnClickListener(new AudioDeleteListener(this, target));
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'cancelEdit'");
    viewCancelBtn = view;
    view.setOnClickListener(new AudioCancelListener(this, target));
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'saveTrimmedAudio'");
    viewSaveBtn = view;
    view.setOnClickListener(new AudioSaveListener(this, target));
  }

  @Override
  public void unbind() {
    EditIngredientAudioFragment target = this.target;
    // Guards against a second unbind. The first call nulls this.target, so any later call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEndMarker = null;
    target.mStartMarker = null;
    target.mWaveformView = null;
    target.mWaveformViewPlay = null;
    target.mInfo = null;
    target.textTimeSelection = null;
    target.mPlayButton = null;
    target.ingTitleEdit = null;

    // Each listener is removed before the view reference is dropped, so the views no longer hold
    // objects that point back to the fragment.
    viewEndMarker.setOnClickListener(null);
    viewEndMarker = null;
    viewStartMarker.setOnClickListener(null);
    viewStartMarker = null;
    viewPlayButton.setOnClickListener(null);
    viewPlayButton = null;
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewDelIngredient.setOnClickListener(null);
    viewDelIngredient = null;
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewSaveBtn.setOnClickListener(null);
    viewSaveBtn = null;
  }
}
