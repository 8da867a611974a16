/*
 * Shows a confirm dialog telling the user a login is needed. It is shaped as a Runnable so the web
 * interface can post it to run on the UI thread.
 */
package com.tortedex.beqbe.views;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ConfirmDialog;

class ShowLoginDialogRunnable implements Runnable {
    final CubeActivityWebView.CubeJsInterface jsInterface;

    ShowLoginDialogRunnable(CubeActivityWebView.CubeJsInterface cubeJsInterface) {
        this.jsInterface = cubeJsInterface;
    }

    @Override
    public void run() {
        // The dialog is shown through the activity's support fragment manager, with "log in" as
        // its tag.
        ConfirmDialog.newInstance(R.string.need_login_title, R.string.need_login_msg).show(this.jsInterface.activity.getSupportFragmentManager(), "log in");
    }
}
