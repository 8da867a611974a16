/*
 * Connects the text fragment's two input fields and its footer to its fields, and attaches click
 * listeners to the save and cancel buttons. Per the lookup messages, those buttons lead to
 * createIngText and closeActivity. The buttons are kept only as Views here because the fragment
 * has no field for them. unbind clears the fragment's fields and removes both listeners, and it
 * may run only once.
 */
package com.tortedex.beqbe.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class CubeFragmentText_ViewBinding implements Unbinder {
  private CubeFragmentText target;

  private View saveTextButtonView;

  private View cancelTextButtonView;

  public CubeFragmentText_ViewBinding(final CubeFragmentText target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing from the layout or the view has another type.
    target.ingTitle = Utils.findRequiredViewAsType(source, R.id.ingTextTitle, "field 'ingTitle'", TextView.class);
    target.ingText = Utils.findRequiredViewAsType(source, R.id.ingTextCont, "field 'ingText'", TextView.class);
    target.footerParent = Utils.findRequiredViewAsType(source, R.id.footer_parent, "field 'footerParent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.saveTextBtn, "method 'createIngText'");
    saveTextButtonView = view;
    view.setOnClickListener(new TextIngredientListener(this, target));
    view = Utils.findRequiredView(source, R.id.cancelTextBtn, "method 'closeActivity'");
    cancelTextButtonView = view;
    view.setOnClickListener(new CloseButtonListener(this, target));
  }

  @Override
  public void unbind() {
    CubeFragmentText target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ingTitle = null;
    target.ingText = null;
    target.footerParent = null;

    saveTextButtonView.setOnClickListener(null);
    saveTextButtonView = null;
    cancelTextButtonView.setOnClickListener(null);
    cancelTextButtonView = null;
  }
}
