/*
 * Looks up the joystick menu's views under the given root, stores the ones the CubeMenuController
 * reads in its fields, and puts a click listener on each fixed button, giving each listener this
 * binding and the target. This binding keeps a reference to every view that has a listener,
 * because several of those buttons have no field on the target and unbind must still reach them.
 * Construct it once per inflated layout; unbind may then be called once.
 */
package com.tortedex.beqbe.controllers;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

/**
 * Butter Knife binding of the joystick menu: its root, the closed button, the ring and the
 * screen-specific buttons, and the clicks of the fixed buttons. unbind reverses both.
 */
public class CubeMenuController_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; finding it null there means the bindings were already cleared.
     */
    private CubeMenuController target;
    /**
     * Kept only so unbind can later remove the listener from this view; the same holds for the six
     * fields below.
     */
    private View openView;
    private View closeView;
    private View backView;
    private View searchView;
    private View profileView;
    private View alertsView;
    private View convsView;

    public CubeMenuController_ViewBinding(final CubeMenuController target, View source) {
        this.target = target;
        target.relLay = Utils.findRequiredView(source, R.id.joystick, "field 'relLay'");
        target.menuButtons = Utils.findRequiredView(source, R.id.menu_buttons, "field 'menuButtons'");
        target.btnTop = Utils.findRequiredViewAsType(source, R.id.btn_top, "field 'btnTop'", Button.class);
        target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", Button.class);

        // The open button is both a field and a click target, so one lookup feeds both and the
        // same view is stored twice.
        View view = Utils.findRequiredView(source, R.id.btn_open, "field 'closedJoystick' and method 'onBtnOpenCLicked'");
        target.closedJoystick = view;
        this.openView = view;
        view.setOnClickListener(new OpenClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onBtnCloseCLicked'");
        this.closeView = view;
        view.setOnClickListener(new CloseClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackCLicked'");
        this.backView = view;
        view.setOnClickListener(new BackClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.btn_search, "method 'onBtnSearchCLicked'");
        this.searchView = view;
        view.setOnClickListener(new SearchClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.btn_profile, "field 'btnProfile' and method 'onBtnProfileCLicked'");
        // The view found above is checked to be a Button before the typed field gets it; the
        // untyped reference is the one kept for unbinding.
        target.btnProfile = Utils.castView(view, R.id.btn_profile, "field 'btnProfile'", Button.class);
        this.profileView = view;
        view.setOnClickListener(new ProfileClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.btn_alerts, "method 'startActivityAlerts'");
        this.alertsView = view;
        view.setOnClickListener(new AlertsClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.btn_convs, "method 'startActivityConvs'");
        this.convsView = view;
        view.setOnClickListener(new ConvsClickListener(this, target));
    }

    @Override
    public void unbind() {
        // Held in a local so its fields can still be cleared after this.target is nulled; a second
        // call finds null and throws.
        CubeMenuController target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.relLay = null;
        target.menuButtons = null;
        target.btnTop = null;
        target.btnLeft = null;
        target.closedJoystick = null;
        target.btnProfile = null;

        // Each listener is removed before its view reference is dropped, since nothing here could
        // reach that view afterwards.
        this.openView.setOnClickListener(null);
        this.openView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.searchView.setOnClickListener(null);
        this.searchView = null;
        this.profileView.setOnClickListener(null);
        this.profileView = null;
        this.alertsView.setOnClickListener(null);
        this.alertsView = null;
        this.convsView.setOnClickListener(null);
        this.convsView = null;
    }
}
