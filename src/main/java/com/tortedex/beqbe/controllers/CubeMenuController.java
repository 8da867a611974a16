/*
 * Inflates the floating menu into a host's root view, binds its buttons, and keeps open or closed
 * visibility and the type-dependent labels and routing in step. A touch listener drags the closed
 * button within limits that restorePosition loads from JOYSTICK_POS, and a finished drag writes
 * the new place back. Button handlers close the menu and then start a screen, demanding a login
 * for profile, alerts, conversations and creating a cube, or pass the button id to the
 * ButtonListener.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ConfirmDialog;
import com.tortedex.beqbe.views.AlertsActivity;
import com.tortedex.beqbe.views.ConversationsActivity;
import com.tortedex.beqbe.views.CubeFragmentActivity;
import com.tortedex.beqbe.views.ProfileActivityMain;
import com.tortedex.beqbe.views.SearchActivity;

import butterknife.ButterKnife;

/**
 * The floating "joystick" menu every screen adds over its content. Closed, it is one button that
 * can be dragged around and whose place is kept in the JOYSTICK_POS preferences; open, a ring of
 * buttons around it: search, alerts, conversations, back, the own profile, and two buttons whose
 * meaning depends on the screen type (btn_top, btn_left). On a cube or a profile those go to the
 * host's ButtonListener; elsewhere btn_top creates a cube.
 */
public class CubeMenuController {

    /**
     * Picks labels and routing: HOME and SEARCH keep btn_left hidden, while the cube and profile
     * types hand buttons to the host.
     */
    public enum Type {
        HOME, SEARCH, USER_CUBE, OTHER_CUBE, USER_PROFILE, OTHER_PROFILE
    }

    /**
     * Told the id of the screen-specific button tapped: R.id.btn_top, R.id.btn_left or
     * R.id.btn_profile (the last one only on the user's own profile).
     */
    public interface ButtonListener {
        void onButtonClicked(int viewId);
    }

    final AppCompatActivity activity;
    public int screenWidth;
    public int screenHeight;
    /**
     * Drag limits in the parent's coordinates, all 0 until restorePosition loads them; a drag
     * before that pins the menu at 0, 0.
     */
    int minTop, maxTop, minLeft, maxLeft;

    // Bound by CubeMenuController_ViewBinding.
    View relLay;
    View closedJoystick;
    View menuButtons;
    Button btnTop;
    Button btnLeft;
    Button btnProfile;

    private Type type;
    private ButtonListener buttonListener;

    /**
     * Raw screen coordinates of the finger and the menu's x and y at ACTION_DOWN; a move places
     * the menu at its start plus the finger's offset.
     */
    private float touchStartX, touchStartY, viewStartX, viewStartY;
    private boolean dragging;

    /**
     * Adds the menu to root. A host that is a ButtonListener is used as the listener until
     * setButtonListener says otherwise.
     */
    public CubeMenuController(AppCompatActivity activity, ViewGroup root, Type type) {
        // Order matters: the views must be bound before listeners are set, and setType and setOpen
        // use the bound buttons, so they run last and the menu starts closed.
        this.activity = activity;

        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        View menu = LayoutInflater.from(activity).inflate(R.layout.view_cube_menu, root, false);
        root.addView(menu);
        ButterKnife.bind(this, menu);

        if (activity instanceof ButtonListener)
            buttonListener = (ButtonListener) activity;

        btnTop.setOnClickListener(view -> onBtnTopClicked());
        btnLeft.setOnClickListener(view -> onBtnLeftClicked());
        closedJoystick.setOnTouchListener(this::onJoystickTouch);
        relLay.getViewTreeObserver().addOnGlobalLayoutListener(new JoystickLayoutListener(this));

        setType(type);
        setOpen(false);
    }

    public void setType(Type type) {
        this.type = type;
        updateButtons();
    }

    /**
     * Passing null sends every button back to the default behaviour: btn_top creates, btn_left
     * hides, btn_profile opens the profile.
     */
    public void setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
        updateButtons();
    }

    public void setOpen(boolean open) {
        // INVISIBLE, not GONE, keeps both views in the layout, so the menu's size and place do not
        // change when it opens or closes.
        menuButtons.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
        closedJoystick.setVisibility(open ? View.INVISIBLE : View.VISIBLE);
    }

    public void hide() {
        relLay.setVisibility(View.GONE);
    }

    public void show() {
        relLay.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the current place. Nothing is kept before the menu has been laid out.
     */
    public void savePosition() {
        if (relLay.getWidth() == 0)
            return;
        SharedPreferences.Editor editor = activity.getSharedPreferences("JOYSTICK_POS", Context.MODE_PRIVATE).edit();
        // X and y are cut to whole pixels; apply writes in the background.
        editor.putInt("top", (int) relLay.getY());
        editor.putInt("left", (int) relLay.getX());
        editor.apply();
    }

    /**
     * Moves the menu to its kept place, or to the original corner, within the stored limits.
     * Before JoystickLayoutListener has stored them nothing moves; it calls this again.
     */
    public void restorePosition() {
        SharedPreferences prefs = activity.getSharedPreferences("JOYSTICK_POS", Context.MODE_PRIVATE);
        // -777 marks a missing limit; both min_top and min_left must be stored before anything
        // moves.
        if (prefs.getInt("min_top", -777) == -777 || prefs.getInt("min_left", -777) == -777)
            return;
        minTop = prefs.getInt("min_top", 0);
        maxTop = prefs.getInt("max_top", 0);
        minLeft = prefs.getInt("min_left", 0);
        maxLeft = prefs.getInt("max_left", 0);
        // The kept place wins, then orig_top or orig_left, then 0. Example: kept top 900 with
        // limits 100..700 puts the menu at y 700.
        int top = prefs.getInt("top", prefs.getInt("orig_top", 0));
        int left = prefs.getInt("left", prefs.getInt("orig_left", 0));
        relLay.setY(clamp(top, minTop, maxTop));
        relLay.setX(clamp(left, minLeft, maxLeft));
    }

    private static float clamp(float value, int min, int max) {
        // When max is below min the result is min: clamp(5, 10, 3) gives 10.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Drags the closed menu. A touch that does not move past the touch slop stays a click.
     */
    private boolean onJoystickTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning false lets the view's own handling see the press, so a touch without a
            // drag still ends as a click.
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                viewStartX = relLay.getX();
                viewStartY = relLay.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - touchStartX;
                float dy = event.getRawY() - touchStartY;
                if (!dragging) {
                    // Until the finger leaves the slop square the move is passed on. Example: with
                    // a slop of 8 px, an offset of 5, 3 stays a tap; 10, 0 starts a drag.
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (Math.abs(dx) < slop && Math.abs(dy) < slop)
                        return false;
                    dragging = true;
                    // Clearing the press and any pending long press stops the drag from also
                    // firing a click or long click.
                    view.setPressed(false);
                    view.cancelLongPress();
                }
                relLay.setX(clamp(viewStartX + dx, minLeft, Math.max(minLeft, maxLeft)));
                relLay.setY(clamp(viewStartY + dy, minTop, Math.max(minTop, maxTop)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real drag is saved and consumed; a plain tap returns false so the click
                // goes through.
                if (dragging) {
                    dragging = false;
                    savePosition();
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * btn_top and btn_left go to the host on a cube or another user's profile; btn_left on the own
     * profile too. Elsewhere btn_top creates a cube and btn_left is hidden.
     */
    private boolean topGoesToHost() {
        return buttonListener != null && (type == Type.USER_CUBE || type == Type.OTHER_CUBE || type == Type.OTHER_PROFILE);
    }

    /**
     * True on USER_CUBE, OTHER_CUBE, USER_PROFILE and OTHER_PROFILE, when a listener is set.
     */
    private boolean leftGoesToHost() {
        return buttonListener != null && type != Type.HOME && type != Type.SEARCH;
    }

    private boolean profileGoesToHost() {
        return buttonListener != null && type == Type.USER_PROFILE;
    }

    private void updateButtons() {
        btnTop.setText(topGoesToHost() ? R.string.screens1_share : R.string.screens1_create);
        btnLeft.setVisibility(leftGoesToHost() ? View.VISIBLE : View.INVISIBLE);
        // HOME and SEARCH leave btn_left's text as it was; it is hidden there anyway.
        switch (type) {
            case USER_CUBE:
                btnLeft.setText(R.string.screens1_edit);
                break;
            case OTHER_CUBE:
                btnLeft.setText(R.string.screens1_save);
                break;
            case USER_PROFILE:
                btnLeft.setText(R.string.screens1_share);
                break;
            case OTHER_PROFILE:
                btnLeft.setText(R.string.screens1_follow);
                break;
            default:
                break;
        }
        btnProfile.setText(profileGoesToHost() ? R.string.screens1_edit : R.string.screens1_profile);
    }

    private boolean isLoggedIn() {
        SharedPreferences prefs = activity.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        int userId = prefs.getInt("com.tortedex.beqbe.USER_ID", 0);
        String token = prefs.getString("auth_token", null);
        // Logged in needs both a non-zero user id and a non-empty auth_token in MyApp_Settings.
        return userId != 0 && !TextUtils.isEmpty(token);
    }

    /**
     * Starts the screen when logged in; otherwise the host asks the user to log in.
     */
    private void startIfLoggedIn(Intent intent) {
        if (isLoggedIn()) {
            activity.startActivity(intent);
        } else {
            ConfirmDialog.newInstance(R.string.need_login_title, R.string.need_login_msg)
                    .show(activity.getSupportFragmentManager(), "log in");
        }
    }

    void onBtnOpenCLicked() {
        setOpen(true);
    }

    void onBtnCloseCLicked() {
        setOpen(false);
    }

    void onBtnBackCLicked() {
        setOpen(false);
        // The menu closes before the host handles back, so it is closed if the screen stays.
        activity.onBackPressed();
    }

    void onBtnSearchCLicked() {
        setOpen(false);
        // On the search screen itself the tap only closes the menu.
        if (type != Type.SEARCH)
            activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    void onBtnProfileCLicked() {
        setOpen(false);
        // The host gets btn_profile only on the own profile; elsewhere the own profile screen
        // opens, behind the login check.
        if (profileGoesToHost()) {
            buttonListener.onButtonClicked(R.id.btn_profile);
        } else {
            Intent intent = new Intent(activity, ProfileActivityMain.class);
            intent.putExtra("com.tortedex.beqbe.IS_MINE", true);
            startIfLoggedIn(intent);
        }
    }

    void startActivityAlerts() {
        setOpen(false);
        // Alerts and conversations both need a login; without one only the dialog appears.
        startIfLoggedIn(new Intent(activity, AlertsActivity.class));
    }

    void startActivityConvs() {
        setOpen(false);
        startIfLoggedIn(new Intent(activity, ConversationsActivity.class));
    }

    private void onBtnTopClicked() {
        setOpen(false);
        if (topGoesToHost())
            buttonListener.onButtonClicked(R.id.btn_top);
        else
            // Without extras the cube editor opens on the photo camera.
            startIfLoggedIn(new Intent(activity, CubeFragmentActivity.class));
    }

    private void onBtnLeftClicked() {
        setOpen(false);
        // Without a host route the tap just closes the menu.
        if (leftGoesToHost())
            buttonListener.onButtonClicked(R.id.btn_left);
    }
}
