/*
 * Binds the text-edit layout into an EditIngredientTextFragment: the content and title EditTexts
 * plus four click-handled buttons. Each clicked view is kept so that unbind can detach its
 * listener. unbind also clears the fragment's two field references and throws if it is called
 * twice.
 */
package com.tortedex.beqbe.views;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class EditIngredientTextFragment_ViewBinding implements Unbinder {
  private EditIngredientTextFragment target;

  private View viewGoBack;

  private View viewDelIngredient;

  private View viewCancelBtn;

  private View viewSaveBtn;

  public EditIngredientTextFragment_ViewBinding(final EditIngredientTextFragment target,
      View source) {
    this.target = target;

    View view;
    // Both EditTexts are required, and a missing id makes findRequiredViewAsType throw.
    target.ingContent = Utils.findRequiredViewAsType(source, R.id.ingContentEdit, "field 'ingContent'", EditText.class);
    target.ingTitle = Utils.findRequiredViewAsType(source, R.id.ingTitleEdit, "field 'ingTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.goBack, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new EditIngredientTextBackListener(this, target));
    view = Utils.findRequiredView(source, R.id.delIngredient, "method 'delIngredient'");
    viewDelIngredient = view;
    view.setOnClickListener(new EditIngredientTextDeleteListener(this, target));
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'cancelEdit'");
    viewCancelBtn = view;
    view.setOnClickListener(new EditIngredientTextCancelListener(this, target));
    // The saveBtn view is wired to the listener labelled for updateIngText.
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'updateIngText'");
    viewSaveBtn = view;
    view.setOnClickListener(new EditIngredientTextUpdateListener(this, target));
  }

  @Override
  public void unbind() {
    EditIngredientTextFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ingContent = null;
    target.ingTitle = null;

    // Listeners are cleared before the view references are dropped, so no view keeps a path back
    // to the fragment.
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
