/*
 * Hosts the conversation list screen, made of one fragment container, a cube menu and a local
 * broadcast receiver. onCreate builds the menu controller and the receiver and adds the first
 * ConversationsFragment. onResume then restores the menu position and registers the receiver for
 * three service actions. onPause saves the menu position, closes the menu and unregisters the
 * receiver. The two goTo methods swap the fragment in the container, each fragment under its own
 * tag, and showFetchError turns a failed fetch action into a toast.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import butterknife.ButterKnife;

import com.tortedex.beqbe.AnalyticsApplication;
import com.tortedex.beqbe.controllers.CubeMenuController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class ConversationsActivity extends ProgressDialogActivity {

  //--------------------------------------------------------------------
  // member variables
  //-------------------------------------------------------------------

  private CubeMenuController menuController;
  private BroadcastReceiver receiver;


  /**
   * Both known actions show the same error string. Any other action, or null, shows nothing,
   * because equals is called on the literal.
   */
  final void showFetchError(String intentAction) {
    if ("com.tortedex.beqbe.services.action.GET_CONVERSATIONS".equals(intentAction)) {
      Toast.makeText(ConversationsActivity.this, R.string.error_obtener_alertas, Toast.LENGTH_SHORT).show();
    } else if ("com.tortedex.beqbe.services.action.GET_BEQBE_CONTACTS".equals(intentAction)) {
      Toast.makeText(ConversationsActivity.this, R.string.error_obtener_alertas, Toast.LENGTH_SHORT).show();
    }
  }

  void goToContactsView() {
    FriendsFragment fragment = FriendsFragment.newInstance();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // replace removes the fragment currently in the container, so only one of the two lists is
    // shown at a time.
    transaction.replace(R.id.convs_frag, fragment,"FRIENDS_FRAGMENT");
    transaction.commit();
  }

  void  goToConvsView(){
    ConversationsFragment fragment = ConversationsFragment.newInstance();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.convs_frag, fragment,"CONVERSATIONS_FRAGMENT");
    transaction.commit();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_conversations);
    ButterKnife.bind(this);

    AnalyticsApplication application = (AnalyticsApplication) getApplication();
    // The menu is attached to the parent of the fragment container, not to the container itself.
    ViewGroup rootView = (ViewGroup) findViewById(R.id.convs_frag).getParent();
    menuController = new CubeMenuController(this, rootView, CubeMenuController.Type.HOME);

    receiver = new ConversationsReceiver(this);
    if (findViewById(R.id.convs_frag) != null) {
      // After a restore, the fragment manager brings back the fragment that was showing, so adding
      // another one here would stack a second fragment in the container.
      if (savedInstanceState != null) {
        return;
      } else {
        final ConversationsFragment firstFragment = ConversationsFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.convs_frag, firstFragment,"CONVERSATIONS_FRAGMENT");
        transaction.commit();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Saving the position here pairs with restorePosition in onResume.
    if (menuController != null) {
      menuController.savePosition();
      menuController.setOpen(false);
    }

    // Descrip: Unregister the receiver.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    // menuController is created in onCreate, which always runs before the first onResume.
    menuController.restorePosition();

    // Descrip: Create an IntentFilter of broadcasts that we want this activity to receive.
    IntentFilter filter = new IntentFilter("com.tortedex.beqbe.services.action.GET_CONVERSATIONS");
    // These are the same two actions that showFetchError recognises.
    filter.addAction("com.tortedex.beqbe.services.action.GET_BEQBE_CONTACTS");
    filter.addAction("com.tortedex.beqbe.services.action.NEW_MESSAGE_RECEIVED");

    // Descrip: Register the receiver for these broadcasts.
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

  }

}
