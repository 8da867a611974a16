/*
 * Connects a CubeFragmentAudio to its layout. The constructor finds each required view in source,
 * writes it to the target's field, and attaches click listeners to the record, play, save and
 * cancel image buttons. Each clicked view is also kept in a field of this binding so unbind can
 * detach its listener after the target's fields are cleared. unbind works once; calling it again
 * throws IllegalStateException.
 */
package com.tortedex.beqbe.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class CubeFragmentAudio_ViewBinding implements Unbinder {
  private CubeFragmentAudio target;

  /**
   * References to the four buttons that carry listeners, still needed by unbind after the target's
   * own button fields have been nulled.
   */
  private View recordBtnView;

  private View playBtnView;

  private View saveBtnView;

  private View cancelBtnView;

  public CubeFragmentAudio_ViewBinding(final CubeFragmentAudio target, View source) {
    this.target = target;

    target.timerView = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timerView'", TextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentLayout'", RelativeLayout.class);

    // The description names both the field and the handler method; it is used only in the
    // exception thrown when the ID is missing or the view has the wrong type.
    View view = Utils.findRequiredView(source, R.id.record, "field 'recordView' and method 'toggleRecording'");
    target.recordView = Utils.castView(view, R.id.record, "field 'recordView'", AppCompatImageButton.class);
    recordBtnView = view;
    view.setOnClickListener(new RecordClickListener(this, target));

    view = Utils.findRequiredView(source, R.id.play, "field 'playView' and method 'togglePlaying'");
    target.playView = Utils.castView(view, R.id.play, "field 'playView'", AppCompatImageButton.class);
    playBtnView = view;
    view.setOnClickListener(new PlayClickListener(this, target));

    view = Utils.findRequiredView(source, R.id.saveBtn, "field 'saveBtn' and method 'selectAudio'");
    target.saveBtn = Utils.castView(view, R.id.saveBtn, "field 'saveBtn'", AppCompatImageButton.class);
    saveBtnView = view;
    view.setOnClickListener(new SaveClickListener(this, target));

    view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'closeActivity'");
    target.cancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'cancelBtn'", AppCompatImageButton.class);
    cancelBtnView = view;
    view.setOnClickListener(new CubeAudioCancelClickListener(this, target));

    // footerParent is looked up after the buttons; each lookup stands alone, so the order only
    // decides which missing view is reported first.
    target.footerParent = Utils.findRequiredViewAsType(source, R.id.footer_parent, "field 'footerParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CubeFragmentAudio target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target before clearing anything else makes any later unbind fail the check
    // above.
    this.target = null;

    target.timerView = null;
    target.contentLayout = null;
    target.recordView = null;
    target.playView = null;
    target.saveBtn = null;
    target.cancelBtn = null;
    target.footerParent = null;

    // Each listener was built with the target, so removing it stops the button from keeping a
    // reference to the fragment through its listener.
    recordBtnView.setOnClickListener(null);
    recordBtnView = null;
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
