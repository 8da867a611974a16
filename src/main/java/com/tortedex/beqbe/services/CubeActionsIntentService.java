/*
 * Runs cube writes on IntentService's single worker thread, one intent at a time in arrival order.
 * A create posts the cube, stores it locally under its new id, tells the screen, then hands over
 * to uploadAndSend. An update first deletes the removed ingredients, then does the same.
 * uploadAndSend uploads the cover and media, writes their URLs into the cube and sends it with
 * updateCube. Every step uses MyIntentService's client and execute, so replies carry the same
 * ERROR and text extras.
 */
package com.tortedex.beqbe.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortedex.beqbe.controllers.CreationsRepository;
import com.tortedex.beqbe.controllers.CubeController;
import com.tortedex.beqbe.model.Asset;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Ingredient;
import com.tortedex.beqbe.retrofit.BeqbeClient;
import com.tortedex.beqbe.utils.IngredientKind;

import java.io.File;
import java.util.ArrayList;

/**
 * Creates, changes and deletes the user's cubes on the server. The local photo, video and audio
 * files of the ingredients and the cover are uploaded, and one ING_UPLOADED with the server's cube
 * goes out when all are done.
 */
public class CubeActionsIntentService extends IntentService {
    /**
     * The action strings share MyIntentService's prefix, so the same broadcast receivers can match
     * them.
     */
    private static final String ACTION_CUBE_CREATE = MyIntentService.PREFIX + "CUBE_CREATE";
    private static final String ACTION_UPDATE_CUBE = MyIntentService.PREFIX + "UPDATE_CUBE";
    private static final String ACTION_DELETE_CUBE = MyIntentService.PREFIX + "DELETE_CUBE";
    private static final String ACTION_ING_UPLOADED = MyIntentService.PREFIX + "ING_UPLOADED";
    private static final String ERROR = MyIntentService.ERROR;
    /**
     * These are MyIntentService's own extra keys, so a receiver reads both services' answers the
     * same way.
     */
    private static final String CUBE = MyIntentService.CUBE;

    private BeqbeClient client;
    private String authToken;

    public CubeActionsIntentService() {
        super("CubeActionsIntentService");
    }

    /** Answers CUBE_CREATE with the new id and slug, then ING_UPLOADED with the finished cube. */
    public static void startActionCubeCreate(Context context, Cube cube) {
        context.startService(new Intent(context, CubeActionsIntentService.class).setAction(ACTION_CUBE_CREATE)
                .putExtra(CUBE, cube));
    }

    /** Sends the cube's changes and deletes the removed ingredients; answers ING_UPLOADED. */
    public static void startActionUpdateCube(Context context, Cube cube, ArrayList<Ingredient> removed) {
        context.startService(new Intent(context, CubeActionsIntentService.class).setAction(ACTION_UPDATE_CUBE)
                .putExtra(CUBE, cube).putExtra("removed", removed));
    }

    public static void deleteCube(Context context, int cubeId) {
        context.startService(new Intent(context, CubeActionsIntentService.class).setAction(ACTION_DELETE_CUBE)
                .putExtra("com.tortedex.beqbe.CUBE_ID", cubeId));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;
        if (client == null)
            client = MyIntentService.client(this);
        // Read again for each intent, so a token saved by a later log-in applies at once.
        authToken = getSharedPreferences("MyApp_Settings", MODE_PRIVATE).getString("auth_token", null);
        switch (intent.getAction()) {
            case ACTION_CUBE_CREATE:
                create((Cube) intent.getSerializableExtra(CUBE));
                break;
            case ACTION_UPDATE_CUBE:
                update((Cube) intent.getSerializableExtra(CUBE), (ArrayList<Ingredient>) intent.getSerializableExtra("removed"));
                break;
            case ACTION_DELETE_CUBE: {
                int cubeId = intent.getIntExtra("com.tortedex.beqbe.CUBE_ID", 0);
                Intent reply = new Intent(ACTION_DELETE_CUBE);
                // A delete has no body, so success is read from ERROR, which counts as true if the
                // extra is missing.
                MyIntentService.execute(client.deleteCube(cubeId, authToken), reply);
                // The local copy of the cube is removed only after the server has deleted it.
                if (!reply.getBooleanExtra(ERROR, true))
                    new File(getFilesDir(), "cube_" + cubeId + ".json").delete();
                broadcast(reply);
                break;
            }
        }
    }

    private void create(Cube cube) {
        Intent reply = new Intent(ACTION_CUBE_CREATE);
        Cube created = MyIntentService.execute(client.createCube(cube, authToken), reply);
        if (created == null) {
            broadcast(reply);
            return;
        }
        CreationsRepository.getInstance(this).assignNewId(created.id);
        cube.id = created.id;
        cube.slug = created.slug;
        // The cube saved here is the one that was sent, still holding its local media paths, now
        // under the server's id and slug.
        CubeController.getInstance(this).saveCube(cube);
        // CUBE_CREATE goes out before any upload, so the screen has the id while the media is
        // still uploading; ING_UPLOADED follows later.
        broadcast(reply.putExtra("com.tortedex.beqbe.CUBE_ID", created.id).putExtra("cube_slug", created.slug));
        // The server keeps the sent rows in order: each gets the media of the row it came from
        for (int i = 0; i < created.ingredients.size(); i++) {
            created.ingredients.get(i).filePath = cube.ingredients.get(i).filePath;
            created.ingredients.get(i).videoPath = cube.ingredients.get(i).videoPath;
            // Setting uploaded to false makes uploadAndSend upload every row's media, since the
            // server's rows have none yet.
            created.ingredients.get(i).uploaded = false;
        }
        // The server's cube lacks the local cover path, so the cover that was sent is put back for
        // upload.
        created.thumbnail = cube.thumbnail;
        uploadAndSend(created);
    }

    private void update(Cube cube, ArrayList<Ingredient> removed) {
        // The editor's header row holds the cube's own name and cover, which the server keeps apart
        cube.ingredients.removeIf(ingredient -> "header".equals(ingredient.kind));
        // All deletion results share one reply; the first failure is broadcast as ING_UPLOADED,
        // and nothing else is sent.
        Intent reply = new Intent(ACTION_ING_UPLOADED);
        if (removed != null)
            for (Ingredient ingredient : removed) {
                // An ingredient with id 0 was never on the server, so there is nothing to delete.
                if (ingredient.id == 0)
                    continue;
                MyIntentService.execute(client.deleteIngredient(cube.id, ingredient.id, authToken), reply);
                if (reply.getBooleanExtra(ERROR, true)) {
                    broadcast(reply);
                    return;
                }
            }
        uploadAndSend(cube);
    }

    /**
     * Uploads the cover and every ingredient's new local media, puts each URL in its place and sends
     * the cube; answers ING_UPLOADED with the server's cube.
     */
    private void uploadAndSend(Cube cube) {
        Intent reply = new Intent(ACTION_ING_UPLOADED);
        // Only a cover with a local file is uploaded; a cover already on the server keeps its
        // Asset.
        if (cube.thumbnail != null && !TextUtils.isEmpty(cube.thumbnail.filePath)) {
            Asset cover = MyIntentService.upload(client, new File(cube.thumbnail.filePath), authToken, reply);
            if (cover == null) {
                broadcast(reply);
                return;
            }
            cube.thumbnail = cover;
        }
        for (Ingredient ingredient : cube.ingredients) {
            // A video row uploads its video when it has one, and its filePath otherwise.
            String media = IngredientKind.VIDEO.equals(ingredient.kind) && !TextUtils.isEmpty(ingredient.videoPath)
                    ? ingredient.videoPath : ingredient.filePath;
            // Text rows, rows without media, and rows uploaded before with no new media are
            // skipped.
            if (IngredientKind.TEXT.equals(ingredient.kind) || TextUtils.isEmpty(media)
                    || (ingredient.uploaded && !ingredient.updateMedia))
                continue;
            Asset uploaded = MyIntentService.upload(client, new File(media), authToken, reply);
            // Any failed upload stops here: files uploaded before it stay on the server, and the
            // cube is not sent.
            if (uploaded == null) {
                broadcast(reply);
                return;
            }
            // The row's text becomes the uploaded file's URL before the cube is sent.
            ingredient.text = uploaded.url;
        }
        // One reply collects every step, so when all uploads succeed, ERROR ends up holding the
        // result of this last call.
        Cube saved = MyIntentService.execute(client.updateCube(cube.id, cube, authToken), reply);
        if (saved != null) {
            // Only a cube the server accepted replaces the local copy.
            CubeController.getInstance(this).saveCube(saved);
            reply.putExtra(CUBE, saved);
        }
        broadcast(reply);
    }

    private void broadcast(Intent reply) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
    }
}
