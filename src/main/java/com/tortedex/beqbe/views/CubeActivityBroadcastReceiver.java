/*
 * Applies the results of background service actions, received as local broadcasts, to the shared
 * fields of the cube web view activity. Each broadcast first dismisses the progress, then branches
 * on its action. A slug lookup reopens the cube activity with the fetched cube. A fetch by id
 * decides ownership, sorts and draws the cube and sets the menu type. Save and unsave results
 * toggle saved_by_user, an ingredient upload stores and redraws the returned cube, and a profile
 * slug lookup opens the matching profile screen.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortedex.beqbe.controllers.CubeController;
import com.tortedex.beqbe.controllers.CubeMenuController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Ingredient;

import java.util.Collections;

/**
 * Keeps no state of its own: every field it reads or changes belongs to the activity passed in.
 */
class CubeActivityBroadcastReceiver extends BroadcastReceiver {
    final CubeActivityWebView activity;

    CubeActivityBroadcastReceiver(CubeActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before any branch or early return, so each reply, even one that is ignored, closes
        // the progress shown for its request.
        activity.dismissProgress();

        // Once any broadcast runs to the end, loaded stays true and every later cube answer stops
        // here until a cube link clears it. Early returns leave it false, so a later result is
        // still handled.
        if (activity.loaded && ("com.tortedex.beqbe.services.action.GET_CUBE".equals(intent.getAction())
                || "com.tortedex.beqbe.services.action.GET_CUBE_BYSLUG_NOTOKEN".equals(intent.getAction()))) {
            // Ya se ha vuelto a cargar el cubo
            return;
        }

        // With the no-token slug lookup the cube isn't drawn here; it is handed to a new
        // CubeActivityWebView.
        if ("com.tortedex.beqbe.services.action.GET_CUBE_BYSLUG_NOTOKEN".equals(intent.getAction())) {
            // Recuperar el cubo obtenido a partir del slug
            Cube remote = (Cube) intent.getSerializableExtra("com.tortedex.beqbe.CUBE");

            if (remote == null) {
                // Hubo un fallo al obtener el objeto
                return;
            }

            // Guardar los nuevos datos
            activity.cube = remote;

            // Volver a llamar al Activity Cube
            Intent i = new Intent(activity, CubeActivityWebView.class);
            i.putExtra("com.tortedex.beqbe.CUBE", activity.cube);
            // Unregistered before the new activity starts, so later broadcasts no longer reach
            // this activity.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
            activity.startActivity(i);
        } else if ("com.tortedex.beqbe.services.action.GET_CUBE".equals(intent.getAction())) {

            // ERROR defaults to false, so a reply without that extra counts as success.
            boolean error = intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false);
            // Recuperar el cubo obtenido a partir del id
            if(error) {
                // On error nothing is drawn, but the menu type below is still set from the current
                // isMine value.
                Toast.makeText(context, R.string.error_obtener_cubo, Toast.LENGTH_SHORT).show();
            } else {
                Cube remote = (Cube) intent.getSerializableExtra("com.tortedex.beqbe.CUBE");

                if (remote == null) {
                    // Hubo un fallo al obtener el objeto
                    return;
                }
                // Guardar los nuevos datos
                activity.cube = remote;

                // Ownership comes from the first non-zero creator field, in this order:
                // creator_user_id against the stored USER_ID, then creator_profile_id, then
                // creator.id. If none is set, isMine keeps its previous value. Example:
                // creator_user_id 0 and creator_profile_id 15 with a stored PROFILE_ID of 15 gives
                // isMine true.
                if (activity.cube.creator_user_id != 0) {
                    activity.isMine = activity.cube.creator_user_id == activity.preferences.getInt("com.tortedex.beqbe.USER_ID", 0);
                } else if (activity.cube.creator_profile_id != 0) {
                    activity.isMine = activity.cube.creator_profile_id == activity.preferences.getInt("com.tortedex.beqbe.PROFILE_ID", -2);
                } else if (activity.cube.creator != null) {
                    // The profile ids are compared with PROFILE_ID, default -2, not USER_ID.
                    activity.isMine = activity.cube.creator.id == activity.preferences.getInt("com.tortedex.beqbe.PROFILE_ID", -2);
                }

                activity.titleText.setText(activity.cube.name);

                if (activity.isMine) {
                    // Buscar el primer ingrediente que todavía no se ha subido
                    for (Ingredient ingredient : activity.cube.ingredients) {
                        if ("header".equals(ingredient.kind)) {
                            continue;
                        } else if ("title".equals(ingredient.kind)) {
                            continue;
                        } else if ("subtitle".equals(ingredient.kind)) {
                            continue;
                        }
                        if (!ingredient.uploaded) {
                            break;
                        }
                    }
                }

                // Ingredients are sorted by their natural order before loadCubeHtml draws them.
                Collections.sort(activity.cube.ingredients);

                // Drawing runs after the sort and before the thumbnails and date text, all from
                // the newly stored activity.cube.
                activity.loadCubeHtml(activity.cube);

                activity.loadThumbnails();

                activity.updateDateText(1);

                // Only own cubes are stored. remote is the same object as activity.cube, so the
                // list stored here is already sorted.
                if (activity.isMine) {
                    // Guardar el cubo
                    CubeController.getInstance(activity).saveCube(remote);
                }
            }

            // Reached on both the error and success paths, but not after a missing cube, which
            // returns early.
            if (activity.isMine){
                activity.cubeMenu.setType(CubeMenuController.Type.USER_CUBE);
            } else {
                activity.cubeMenu.setType(CubeMenuController.Type.OTHER_CUBE);
            }
        } else if ("com.tortedex.beqbe.services.action.SAVE_CUBE".equals(intent.getAction())) {
            boolean error = intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false);
            if(error) {
                // A cube_exists extra carries a ready message that is shown as is for the long
                // duration; other errors show the generic save error text.
                if (intent.hasExtra("cube_exists")) {
                    String msg = intent.getStringExtra("cube_exists");
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.error_guardar_cubo, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Only the flag on the in-memory cube changes; nothing is redrawn or stored here.
                activity.cube.saved_by_user = true;
            }
        } else if ("com.tortedex.beqbe.services.action.UNSAVE_CUBE".equals(intent.getAction())) {
            boolean error = intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false);
            if(error) {
                Toast.makeText(context, R.string.error_guardar_cubo, Toast.LENGTH_SHORT).show();
            } else {
                activity.cube.saved_by_user = false;
            }
        } else if ("com.tortedex.beqbe.services.action.ING_UPLOADED".equals(intent.getAction())) {
            boolean error = intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false);
            if(!error) {
                // On success the reply's cube replaces the current one, is stored and is redrawn.
                // Unlike the fetch path, it is stored without an ownership check and without
                // sorting.
                Cube remote = (Cube) intent.getSerializableExtra("com.tortedex.beqbe.CUBE");
                if(remote != null) {
                    activity.cube = remote;
                    // Guardar el cubo
                    CubeController.getInstance(activity).saveCube(remote);
                    // Buscar el primer ingrediente que todavía no se ha subido
                    for (Ingredient ingredient : activity.cube.ingredients) {
                        if ("header".equals(ingredient.kind)) {
                            continue;
                        } else if ("title".equals(ingredient.kind)) {
                            continue;
                        } else if ("subtitle".equals(ingredient.kind)) {
                            continue;
                        }
                        if (!ingredient.uploaded) {
                            break;
                        }
                    }
                    activity.loadCubeHtml(activity.cube);
                }
            }
        } else if ("com.tortedex.beqbe.services.action.GET_PROFILE_BYSLUG".equals(intent.getAction())) {
            // Recuperar user_id a partir del slug
            // Recibir el id y el estado: error o no error
            boolean error = intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false);
            Intent i;
            if(error) {
                Toast.makeText(context, R.string.error_obtener_perfil, Toast.LENGTH_SHORT).show();
            } else {
                // A missing or zero USER_ID means no profile was found, and the method returns
                // before loaded is set.
                int orig_id = intent.getIntExtra("com.tortedex.beqbe.USER_ID", 0);
                if (orig_id == 0) return;

                // The stored id is read from the MyApp_Settings file opened here with mode 0
                // (MODE_PRIVATE). With no stored id it reads as 0, which can't match, because
                // orig_id is non-zero at this point.
                SharedPreferences settings = activity.getSharedPreferences("MyApp_Settings", 0);
                int userId = settings.getInt("com.tortedex.beqbe.USER_ID", 0);
                boolean isMine = (orig_id == userId);
                // Another user's profile opens OtherProfileActivity with that id, while the user's
                // own profile opens ProfileActivityMain without one. Both get IS_MINE, and the
                // cube activity finishes afterwards.
                if (!isMine){
                    i = new Intent(activity, OtherProfileActivity.class);
                    i.putExtra("com.tortedex.beqbe.USER_ID", orig_id);
                } else {
                    i = new Intent(activity, ProfileActivityMain.class);
                }
                i.putExtra("com.tortedex.beqbe.IS_MINE", isMine);
                activity.startActivity(i);
                activity.finish();
            }
        }

        // Also reached after the save, unsave, upload and profile branches, and for actions that
        // match no branch.
        activity.loaded = true;
    }
}
