/*
 * Edits the signed-in user's profile (name, description, gender, type, birth year, country, city
 * and avatar) and starts related screens for preferences and social links. onCreate loads any
 * cached Profile, starts a background fetch of the profile and fills the form.
 * ProfileUpdateReceiver handles the service's replies while the activity is resumed. Picker
 * dialogs and sub-activities write their choices either into the form or straight into the
 * profile. Saving copies the non-empty form fields into the profile, stores it through
 * ProfileController and sends it to MyIntentService. Image changes are copied into a local file
 * and uploaded at once, apart from the save button.
 */
package com.tortedex.beqbe.views;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.controllers.ProfileController;
import com.tortedex.beqbe.model.Asset;
import com.tortedex.beqbe.model.PersonalData;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener, YearPickerDialog.NoticeDialogListener,
        SexPickerDialog.SexPickerListener {

    private EditText nameEdit;
    private EditText descriptionEdit;
    private EditText genderEdit;
    private EditText typeEdit;
    private EditText birthdateEdit;
    private EditText cityEdit;
    EditText countryEdit;
    private AppCompatImageView avatarView;
    /**
     * Created lazily by showProgress and reused; dismissProgress hides it without clearing it.
     */
    private ProgressDialog progressDialog;
    /**
     * The avatar picked most recently, holding only its local file path.
     */
    Asset selectedAsset;
    /**
     * Null until ProfileController returns a cached profile or a fetched one arrives. onClick
     * guards several actions on this, and the picker callbacks assume it is set.
     */
    Profile profile;
    /**
     * Set from the "open_grid" extra; it changes back navigation and hides the log-out entry.
     */
    boolean openedFromGrid = false;
    private BroadcastReceiver receiver;
    private RequestOptions requestOptions;

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    private void openImageChooser() {
        Intent intent = new Intent(this, ChoseCubeImageActivity.class);
        startActivityForResult(intent, 7777);
    }

    /**
     * Copies each non-empty field into the profile, so clearing a field keeps the old value rather
     * than erasing it.
     */
    private void applyFormToProfile() {
        if (!TextUtils.isEmpty(nameEdit.getText())) {
            profile.name = nameEdit.getText().toString();
        }
        if (!TextUtils.isEmpty(descriptionEdit.getText())) {
            profile.description = descriptionEdit.getText().toString();
        }
        if (!TextUtils.isEmpty(birthdateEdit.getText())) {
            try {
                // A birth year that does not parse is only logged, and the previous value stays.
                profile.personalData.birthyear = Integer.parseInt(birthdateEdit.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(cityEdit.getText())) {
            profile.personalData.city = cityEdit.getText().toString();
        }

        // The profile is stored locally before the save button sends it to the service.
        ProfileController controller = ProfileController.getInstance(this);
        controller.saveProfile(profile);
    }

    private void initRequestOptions() {
        if (requestOptions == null) {
            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.default_picture)
                    .error(R.drawable.default_picture);
        }
    }

    final void populateFields() {
        if (!TextUtils.isEmpty(profile.name)) {
            nameEdit.setText(profile.name);
        }
        if (!TextUtils.isEmpty(profile.description)) {
            descriptionEdit.setText(profile.description);
        }

        // Creates personalData when it is missing, so later writes to its fields cannot fail on
        // null.
        if (profile.personalData == null) {
            profile.personalData = new PersonalData();
        }

        if (!TextUtils.isEmpty(profile.personalData.country)) {
            Country userCountry;
            // A country value longer than two characters is looked up as a name, otherwise as an
            // ISO code. "ES" goes through getCountryByISO and "Spain" through getCountryByName; a
            // value that matches nothing leaves the field untouched.
            if (profile.personalData.country.length() > 2) {
                userCountry = Country.getCountryByName(profile.personalData.country);
            } else {
                userCountry = Country.getCountryByISO(profile.personalData.country);
            }
            if (userCountry != null) {
                countryEdit.setText(userCountry.getName());
            }
        }

        if (!TextUtils.isEmpty(profile.personalData.city)) {
            cityEdit.setText(profile.personalData.city);
        }

        if (!TextUtils.isEmpty(profile.personalData.gender)) {
            // Any gender value other than female or male, compared without case, leaves the field
            // blank.
            if ("female".equalsIgnoreCase(profile.personalData.gender)) {
                genderEdit.setText(R.string.femenino);
            } else if ("male".equalsIgnoreCase(profile.personalData.gender)) {
                genderEdit.setText(R.string.masculino);
            }
        }

        if (!TextUtils.isEmpty(profile.person_type)) {
            if ("legal".equalsIgnoreCase(profile.person_type)) {
                typeEdit.setText(R.string.empresa);
            } else if ("natural".equalsIgnoreCase(profile.person_type)) {
                typeEdit.setText(R.string.persona);
            }
        }

        // Zero is read as no birth year, so the field stays empty.
        if (profile.personalData.birthyear != 0) {
            birthdateEdit.setText(String.valueOf(profile.personalData.birthyear));
        }

        initRequestOptions();
        RequestBuilder<Drawable> thumbnailRequest =
                Glide.with(this)
                        .load(profile.thumbnail);
        thumbnailRequest.apply(requestOptions);
        // The placeholder and error drawable come from requestOptions, so a null or broken
        // thumbnail shows the default picture.
        thumbnailRequest.into(avatarView);
    }

    void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(message);
        // Calling this again while the dialog is open only changes its message.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancel result is ignored. Results other than OK and 1114 are ignored as well.
        if (resultCode != RESULT_CANCELED) {
            if (resultCode == RESULT_OK) {
                // 10011 is the gallery pick offered by the chooser's 1114 result.
                if (requestCode == 7777 || requestCode == 10011) {
                    // Without an intent, a chooser that returned OK does nothing.
                    if (intent != null) {
                        String path;
                        Uri dataUri = intent.getData();
                        if (dataUri != null) {
                            try {
                                // A content URI is copied into app storage, so that the upload and
                                // Glide get a plain file path.
                                File file = toLocalFile(dataUri);
                                path = file.getPath();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // If the copy fails, the raw path from the URI is used instead,
                                // and it may not point at a readable file.
                                path = dataUri.getPath();
                            }
                        } else {
                            // With no URI, the chooser is expected to return the path in the
                            // "image_path" extra.
                            path = intent.getStringExtra("image_path");
                        }
                        selectedAsset = new Asset();
                        selectedAsset.filePath = path;
                        // The upload starts as soon as the image is picked, before any save, and
                        // the progress dialog waits for the receiver's reply.
                        MyIntentService.startUpdateProfileImage(EditProfileActivity.this, selectedAsset);
                        RequestBuilder<Drawable> thumbnailRequest =
                                Glide.with(EditProfileActivity.this)
                                        .load(path);
                        thumbnailRequest.apply(requestOptions);
                        thumbnailRequest.into(avatarView);
                        showProgress(getString(R.string.actualizando_imagen));
                    }
                } else if (requestCode == 7997) {
                    if (intent.hasExtra("cube_cats")) {
                        // Preferences and links returned from the sub-activities change only the
                        // in-memory profile until the user saves.
                        profile.category_ids = intent.getIntegerArrayListExtra("cube_cats");
                    }
                } else if (requestCode == 7998) {
                    if (intent.hasExtra("user_links")) {
                        profile.links = (ArrayList) intent.getSerializableExtra("user_links");
                    }
                }
            } else if (resultCode == 1114) {
                // 1114 is a non-OK result from the chooser that asks for the system gallery; the
                // pick comes back under request code 10011, which the branch above handles.
                Intent pickIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickIntent, 10011);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From the grid, going back starts MainCubesActivity in a cleared task, so the user does
        // not land on an earlier screen.
        if (openedFromGrid) {
            Intent intent = new Intent(this, MainCubesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Until a profile is cached or fetched, the taps that edit it do nothing.
        if (profile == null && Arrays.asList(R.id.saveProfile, R.id.misGustos, R.id.redesSociales,
                R.id.sexo, R.id.tipo_usuario, R.id.pais_usuario).contains(v.getId()))
            return;
        switch (v.getId()) {
            // fecha_nacimiento, imagePerfilBtn, cancel, log-out and conditions are not in the
            // guard above, so they work before a profile is loaded.
            case R.id.cancelEditProfile:
                this.finish();
                break;
            case R.id.saveProfile:
                // The form is applied and stored before the progress dialog opens and the update
                // service starts.
                applyFormToProfile();
                showProgress(getString(R.string.guardando_perfil));
                MyIntentService.startUpdateProfile(EditProfileActivity.this, profile);
                break;
            case R.id.misGustos:
                Intent intent = new Intent(EditProfileActivity.this, UserPrefsActivity.class);
                // The current category ids and links are passed in, and the results come back in
                // onActivityResult under 7997 and 7998.
                intent.putExtra("user_prefs", profile.category_ids);
                startActivityForResult(intent, 7997);
                break;
            case R.id.redesSociales:
                Intent intentRedes = new Intent(EditProfileActivity.this, UserRedesActivity.class);
                intentRedes.putExtra("user_links", profile.links);
                startActivityForResult(intentRedes, 7998);
                break;
            case R.id.imagePerfilBtn:
                openImageChooser();
                break;
            case R.id.sexo:
                // One dialog class serves both gender and user type; the host gets the choice back
                // through onSexSelected or onTypeSelected.
                SexPickerDialog sexoPickerDialog = SexPickerDialog.newInstance(R.array.sexos, R.string.pick_gender);
                sexoPickerDialog.show(getSupportFragmentManager(), "CustomPickerFragment");
                break;
            case R.id.tipo_usuario:
                SexPickerDialog tipoPickerDialog = SexPickerDialog.newInstance(R.array.tipos, R.string.user_type);
                tipoPickerDialog.show(getSupportFragmentManager(), "CustomPickerFragment");
                break;
            case R.id.fecha_nacimiento:
                YearPickerDialog yearDialog = YearPickerDialog.newInstance();
                yearDialog.show(getSupportFragmentManager(), "DatePicker");
                break;
            case R.id.pais_usuario:
                CountryPicker countryPicker = CountryPicker.newInstance("Elige País");
                countryPicker.setStyle(0, R.style.AppCompatAlertDialogStyleTres);
                // The chosen country is handled by CountrySelectListener, which holds this
                // activity.
                countryPicker.setListener(new CountrySelectListener(this));
                countryPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
                break;
            case R.id.cerrarSesionTxt:
                showProgress(getString(R.string.closing_sesion));
                // The result arrives as a CLOSE_SESSION broadcast to the receiver.
                MyIntentService.closeSession(EditProfileActivity.this);
                break;
            case R.id.txtConditionsProfile:
                // The terms are requested by slug through the service, and the reply comes back as
                // the GET_CUBE_BYSLUG_NOTOKEN broadcast.
                MyIntentService.getCubeBySlug(EditProfileActivity.this, getString(R.string.termsAndConditionsUrl));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_profile);

        initRequestOptions();

        // The cached profile can be null; then the form stays empty until the receiver gets the
        // fetch result.
        profile = ProfileController.getInstance(this).getProfile();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            openedFromGrid = extras.getBoolean("open_grid", false);
        }

        if (openedFromGrid) {
            // Hiding the log-out entry when opened from the grid means its click listener, set
            // below, cannot be reached.
            findViewById(R.id.cerrarSesionTxt).setVisibility(View.GONE);
        }

        //query for data
        SharedPreferences sharedPrefs = getSharedPreferences(
                "MyApp_Settings", Context.MODE_PRIVATE);
        // 0 is used when no user id has been stored, and it is still sent to the fetch.
        int userId = sharedPrefs.getInt("com.tortedex.beqbe.USER_ID", 0);
        MyIntentService.startActionGetProfile(this, userId, true);

        findViewById(R.id.cancelEditProfile).setOnClickListener(this);
        findViewById(R.id.saveProfile).setOnClickListener(this);
        findViewById(R.id.redesSociales).setOnClickListener(this);
        findViewById(R.id.misGustos).setOnClickListener(this);
        findViewById(R.id.imagePerfilBtn).setOnClickListener(this);
        findViewById(R.id.cerrarSesionTxt).setOnClickListener(this);
        findViewById(R.id.txtConditionsProfile).setOnClickListener(this);

        avatarView = (AppCompatImageView) findViewById(R.id.userAvatar);

        nameEdit = (EditText) findViewById(R.id.nombre_usuario);
        descriptionEdit = (EditText) findViewById(R.id.descripcion);
        genderEdit = (EditText) findViewById(R.id.sexo);
        typeEdit = (EditText) findViewById(R.id.tipo_usuario);
        birthdateEdit = (EditText) findViewById(R.id.fecha_nacimiento);
        countryEdit = (EditText) findViewById(R.id.pais_usuario);
        cityEdit = (EditText) findViewById(R.id.ciudad_usuario);

        // The cached profile is shown only when one exists.
        if (profile != null) {
            populateFields();
        }

        // These fields open pickers when tapped instead of taking typed input for their values.
        birthdateEdit.setOnClickListener(this);
        typeEdit.setOnClickListener(this);
        genderEdit.setOnClickListener(this);
        countryEdit.setOnClickListener(this);

        // Only created here; it is registered in onResume and unregistered in onPause, so replies
        // that arrive while paused are not received.
        receiver = new ProfileUpdateReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed on pause because the broadcast that would close it can no longer
        // arrive.
        dismissProgress();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers every reply this screen waits for: profile fetch and update, image update,
        // log-out and the terms page.
        IntentFilter intentFilter = new IntentFilter("com.tortedex.beqbe.services.action.GET_PROFILE");
        intentFilter.addAction("com.tortedex.beqbe.services.action.UPDATE_PROFILE");
        intentFilter.addAction("com.tortedex.beqbe.services.action.CLOSE_SESSION");
        intentFilter.addAction("com.tortedex.beqbe.services.action.UPDATE_PROFILE_IMAGE");
        intentFilter.addAction("com.tortedex.beqbe.services.action.GET_CUBE_BYSLUG_NOTOKEN");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onSexSelected(String value, int position) {
        // Position 0 maps to female and 1 to male, in the order of R.array.sexos; any other
        // position leaves the gender unchanged but still updates the text.
        if (position == 0) {
            profile.personalData.gender = "female";
        } else if (position == 1) {
            profile.personalData.gender = "male";
        }
        if (genderEdit != null) {
            genderEdit.setText(value);
        }
    }

    @Override
    public void onYearSelected(int year) {
        // Only the text is updated; the year reaches the profile when applyFormToProfile parses it
        // on save.
        if (birthdateEdit != null) {
            birthdateEdit.setText(String.valueOf(year));
        }
    }

    /**
     * Copies the content behind the URI into a new file with a random UUID name, keeping the
     * extension from AppUtils, inside the app's files directory.
     */
    private File toLocalFile(Uri imageUri) throws IOException {
        InputStream imageStream = getContentResolver().openInputStream(imageUri);
        File file = new File(getFilesDir(), UUID.randomUUID().toString() + "." + AppUtils.getFileExtension(this, imageUri));
        file.createNewFile();
        AppUtils.copyStreamToFile(imageStream, file);
        return file;
    }

    @Override
    public void onTypeSelected(String value, int position) {
        // Position 0 maps to natural and 1 to legal, in the order of R.array.tipos, the reverse of
        // how populateFields pairs persona and empresa with those values.
        if (position == 0) {
            profile.person_type = "natural";
        } else if (position == 1) {
            profile.person_type = "legal";
        }
        if (typeEdit != null) {
            typeEdit.setText(value);
        }
    }

}
