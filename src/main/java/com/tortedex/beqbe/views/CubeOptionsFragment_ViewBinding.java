/*
 * Binds the cube options fragment's views and click handlers from an inflated layout, and clears
 * them again. The constructor finds each required view by id, stores it in the fragment's fields,
 * and gives each clickable view its own listener object, built from this binding and the fragment.
 * Clickable views are also kept in private fields so that unbind can detach their listeners.
 * Unbind may run once: it nulls the fragment's view fields and removes every listener, and a
 * second call throws.
 */
package com.tortedex.beqbe.views;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

import me.kaede.tagview.TagView;

public class CubeOptionsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the binding as already released.
   */
  private CubeOptionsFragment target;

  /**
   * The private view fields exist so that unbind can remove click listeners, including from the
   * five views the fragment keeps no field for.
   */
  private View viewCategoryCheck;

  private View viewCardDeleteCube;

  private View viewCubeTitle;

  private View viewCubeSubtitle;

  private View viewBodyParent;

  private View viewSelectCubeImage;

  private View viewSelectCubeImageTitle;

  private View viewCancelBtn;

  private View viewSaveBtn;

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, and the quoted text
   * names the field or method in the error message.
   */
  public CubeOptionsFragment_ViewBinding(final CubeOptionsFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tagView = Utils.findRequiredViewAsType(source, R.id.tagview, "field 'tagView'", TagView.class);
    // This view is both stored on the fragment and given a click listener, so it is found once as
    // a plain view and then cast separately.
    view = Utils.findRequiredView(source, R.id.categoryCheck, "field 'categoryCheck' and method 'onCheckedChanged'");
    target.categoryCheck = Utils.castView(view, R.id.categoryCheck, "field 'categoryCheck'", CheckedTextView.class);
    viewCategoryCheck = view;
    // Every listener object here is built from this binding and the fragment; the clicks it
    // handles reach the fragment through that object.
    view.setOnClickListener(new CubeOptionsCheckedChangeListener(this, target));
    target.cubeImage = Utils.findRequiredViewAsType(source, R.id.cubeImage, "field 'cubeImage'", AppCompatImageView.class);
    target.cardCubeTitle = Utils.findRequiredViewAsType(source, R.id.cardCubeTitle, "field 'cardCubeTitle'", CardView.class);
    view = Utils.findRequiredView(source, R.id.cardDeleteCube, "field 'cardDeleteCube' and method 'onDeleteCubeClicked'");
    target.cardDeleteCube = Utils.castView(view, R.id.cardDeleteCube, "field 'cardDeleteCube'", CardView.class);
    viewCardDeleteCube = view;
    view.setOnClickListener(new CubeOptionsDeleteListener(this, target));
    view = Utils.findRequiredView(source, R.id.cubeTitle, "field 'cubeTitle' and method 'onCubeTitleClicked'");
    target.cubeTitle = Utils.castView(view, R.id.cubeTitle, "field 'cubeTitle'", TextView.class);
    viewCubeTitle = view;
    view.setOnClickListener(new CubeOptionsTitleClickListener(this, target));
    target.cubeTitleEdit = Utils.findRequiredViewAsType(source, R.id.cubeTitleEdit, "field 'cubeTitleEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cubeSubTitle, "field 'cubeSubtitle' and method 'onCubeSubtitleClicked'");
    target.cubeSubtitle = Utils.castView(view, R.id.cubeSubTitle, "field 'cubeSubtitle'", TextView.class);
    viewCubeSubtitle = view;
    view.setOnClickListener(new CubeOptionsSubtitleClickListener(this, target));
    target.cubeSubtitleEdit = Utils.findRequiredViewAsType(source, R.id.cubeSubTitleEdit, "field 'cubeSubtitleEdit'", EditText.class);
    target.cubeTagsEdit = Utils.findRequiredViewAsType(source, R.id.cubeTagsEdit, "field 'cubeTagsEdit'", EditText.class);
    // This view and the four after it only get a click listener; the fragment keeps no reference
    // to them.
    view = Utils.findRequiredView(source, R.id.bodyParent, "method 'closeKyBoardInput'");
    viewBodyParent = view;
    view.setOnClickListener(new CubeOptionsKeyboardClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.selectCubeImage, "method 'onSelectCubeImageClicked'");
    viewSelectCubeImage = view;
    view.setOnClickListener(new CubeOptionsImageClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.selectCubeImageTitle, "method 'onSelectCubeImageClicked'");
    viewSelectCubeImageTitle = view;
    view.setOnClickListener(new CubeOptionsImageTapListener(this, target));
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelOptionsButtonClicked'");
    viewCancelBtn = view;
    view.setOnClickListener(new CubeOptionsCancelListener(this, target));
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'onSaveOptionsButtonClicked'");
    viewSaveBtn = view;
    view.setOnClickListener(new CubeOptionsSaveListener(this, target));
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so a second unbind call
    // finds null and throws.
    CubeOptionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields on the fragment drops its references to the bound views.
    target.recyclerView = null;
    target.tagView = null;
    target.categoryCheck = null;
    target.cubeImage = null;
    target.cardCubeTitle = null;
    target.cardDeleteCube = null;
    target.cubeTitle = null;
    target.cubeTitleEdit = null;
    target.cubeSubtitle = null;
    target.cubeSubtitleEdit = null;
    target.cubeTagsEdit = null;

    // Each listener is removed before the view reference is dropped; none of these fields can be
    // null here, because the constructor throws for any missing view.
    viewCategoryCheck.setOnClickListener(null);
    viewCategoryCheck = null;
    viewCardDeleteCube.setOnClickListener(null);
    viewCardDeleteCube = null;
    viewCubeTitle.setOnClickListener(null);
    viewCubeTitle = null;
    viewCubeSubtitle.setOnClickListener(null);
    viewCubeSubtitle = null;
    viewBodyParent.setOnClickListener(null);
    viewBodyParent = null;
    viewSelectCubeImage.setOnClickListener(null);
    viewSelectCubeImage = null;
    viewSelectCubeImageTitle.setOnClickListener(null);
    viewSelectCubeImageTitle = null;
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewSaveBtn.setOnClickListener(null);
    viewSaveBtn = null;
  }
}
