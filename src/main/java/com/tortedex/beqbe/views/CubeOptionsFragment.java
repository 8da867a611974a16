/*
 * Edits the settings of one cube and passes the result to the host: title, subtitle, tags,
 * categories, a privacy check box and a thumbnail image. onCreate reads the cube from the
 * arguments and builds the category grid with the cube's categories marked. onCreateView binds the
 * views and fills them from the cube. The click handlers and the image picker result all write
 * back into the same cube object. onSaveOptionsButtonClicked copies the grid selection, tags and
 * privacy into the cube, checks the title, and calls saveCube on the host, which must implement
 * OptionsFragmentListener.
 */
package com.tortedex.beqbe.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortedex.beqbe.adapters.CategoriesAdapter;
import com.tortedex.beqbe.controllers.CategoriesRepository;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Asset;
import com.tortedex.beqbe.model.Categories;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;

public class CubeOptionsFragment extends Fragment {

  /**
   * The host, set in onAttach and cleared in onDetach. Every callback checks it for null.
   */
  private OptionsFragmentListener listener;

  CardView cardDeleteCube;

  RecyclerView recyclerView;

  TextView cubeTitle;

  EditText cubeTitleEdit;

  TextView cubeSubtitle;

  EditText cubeSubtitleEdit;

  TagView tagView;

  EditText cubeTagsEdit;

  CheckedTextView categoryCheck;

  AppCompatImageView cubeImage;

  CardView cardCubeTitle;

  private RequestOptions requestOptions;

  private Unbinder unbinder;

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  private Categories categories;
  private CategoriesAdapter adapter;

  /**
   * Starts as an empty Cube and is replaced in onCreate when arguments are present. It is the
   * object passed to saveCube.
   */
  private Cube cube = new Cube();

  /**
   * The texts shown in tagView, each kept once. They are copied into cube.tag_list on save.
   */
  ArrayList<String> tags = new ArrayList<>();

  boolean isTitleEditing = false;
  boolean isSubtitleEditing = false;
  boolean isTagsChanged = false;


  void closeKyBoardInput(View v) {
    hideKeyboard(v);
  }

  void onDeleteCubeClicked() {
    if (listener != null) listener.deleteCube();
  }

  void onCancelOptionsButtonClicked() {
    if (listener != null) listener.cancelOptions();
  }

  /**
   * Flips the check box and sets privacy to match: checked gives 0, unchecked gives 3. For
   * example, an unchecked box becomes checked and privacy_level becomes 0.
   */
  void onCheckedChanged() {

    if (categoryCheck.isChecked()) {
      cube.privacy_level = 3;
      categoryCheck.setChecked(false);
    } else {
      cube.privacy_level = 0;
      categoryCheck.setChecked(true);

    }
  }

  /**
   * Only one of title and subtitle is edited at a time. Any typed title is copied to its label,
   * and the title editor is hidden before the subtitle editor opens.
   */
  void onCubeSubtitleClicked() {
    if (!TextUtils.isEmpty(cubeTitleEdit.getText())) {
      cubeTitle.setText(cubeTitleEdit.getText());
    }
    if (cubeTitleEdit.isShown()) {
      cubeTitleEdit.setVisibility(View.GONE);
      cubeTitle.setVisibility(View.VISIBLE);
    }
    cubeSubtitle.setVisibility(View.GONE);
    cubeSubtitleEdit.setVisibility(View.VISIBLE);
    cubeSubtitleEdit.requestFocus();
    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      // Forces the soft keyboard open so typing can start in the focused editor.
      inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

    }
  }

  /**
   * Mirror of onCubeSubtitleClicked with title and subtitle swapped.
   */
  void onCubeTitleClicked() {
    if (!TextUtils.isEmpty(cubeSubtitleEdit.getText())) {
      cubeSubtitle.setText(cubeSubtitleEdit.getText());
    }
    if (cubeSubtitleEdit.isShown()) {
      cubeSubtitleEdit.setVisibility(View.GONE);
      cubeSubtitle.setVisibility(View.VISIBLE);
    }
    cubeTitle.setVisibility(View.GONE);
    cubeTitleEdit.setVisibility(View.VISIBLE);
    cubeTitleEdit.requestFocus();
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

    }
  }

  void onSelectCubeImageClicked() {
    // The picked image comes back to onActivityResult, which handles any successful result without
    // checking the request code.
    startActivityForResult(new Intent(getActivity(), ChoseCubeImageActivity.class), 7777);
  }


  void onSaveOptionsButtonClicked() {
    // Category ids, tags and privacy are written into the cube before the title is checked. They
    // stay changed on the cube even when saving stops at the title check.
    cube.category_ids.clear();
    cube.category_ids.addAll(adapter.getSelectedCategoryIds());

    cube.tag_list.clear();
    cube.tag_list.addAll(tags);

    // Same mapping as onCheckedChanged: checked means privacy 0, unchecked means 3.
    if (categoryCheck.isChecked()) {
      cube.privacy_level = 0;
    } else {
      cube.privacy_level = 3;
    }
    CharSequence cs = cubeTitleEdit.getText();
    if (cs == null) {
      Toast.makeText(getContext(), R.string.error_titulo_vacio, Toast.LENGTH_LONG).show();
      return;
    }
    // The title is trimmed first, so a title of only spaces counts as empty and shows the error.
    String title = cs.toString().trim();
    if (TextUtils.isEmpty(title)) {
      Toast.makeText(getContext(), R.string.error_titulo_vacio, Toast.LENGTH_LONG).show();
      return;
    }
    Activity activity = getActivity();
    if (activity != null) {
      View currentFocus = activity.getCurrentFocus();
      if (currentFocus != null) {
        hideKeyboard(currentFocus);
      }
    }
    if (!title.equals(cube.name)) {
      cube.name = title;
    }
    String subtitle = cubeSubtitleEdit.getText().toString();
    // An empty subtitle leaves the existing description as it was instead of clearing it.
    if (!TextUtils.isEmpty(subtitle))
      cube.description = subtitle;
    if (listener != null) {
      listener.saveCube(cube);
    }
  }

  public CubeOptionsFragment() {
    // Required empty public constructor
  }

  void addTag(String tagText) {
    // Deletable, coloured tag shown in the tag view
    Tag tag = new Tag(tagText);
    tag.isDeletable = true;
    tag.tagTextColor = Color.parseColor("#FFFFFF");
    tag.layoutColor = Color.parseColor("#1faee5");
    tag.radius = 0;
    tag.tagTextSize = 16;
    tagView.addTag(tag);
    // The tag is always added to the view but kept once in tags, so the saved tag list holds no
    // duplicates.
    if (!tags.contains(tagText)) {
      tags.add(tagText);
    }
  }

  void hideKeyboard(View view) {
    Activity activity = getActivity();
    // Does nothing once the fragment is no longer attached to an activity.
    if (activity == null) return;
    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Declared as an ArrayList but built as Categories. It receives every loaded category either
    // way; only the selected flags differ between the two branches.
    ArrayList<Category> gridCategories = new Categories();
    categories = CategoriesRepository.getInstance(getContext()).loadCategories();
    if (getArguments() != null) {
      cube = (Cube) getArguments().getSerializable("cube");
    }
    // Marks each category whose id appears in the cube's list. For example, ids [2, 5] over
    // categories 1 to 5 mark 2 and 5 and leave the other three unselected.
    ArrayList<Integer> selectedCategories = cube.category_ids;
    if (selectedCategories != null && !selectedCategories.isEmpty()) {
      for (Category category : categories) {
        for (Integer integer : selectedCategories) {
          if (category.id == integer) {
            category.selected = true;
            break;
          }
        }
        gridCategories.add(category);
      }
    } else {
      gridCategories.addAll(categories);
    }

    adapter = new CategoriesAdapter(getContext(), gridCategories, 1);
    // Shared by every thumbnail load. A missing or failing image shows the default picture.
    requestOptions = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .placeholder(R.drawable.default_picture)
        .error(R.drawable.default_picture);
  }

  public static CubeOptionsFragment newInstance(Cube cube) {
    CubeOptionsFragment fragment = new CubeOptionsFragment();
    Bundle args = new Bundle();
    // Stored under the key cube, which onCreate reads back.
    args.putSerializable("cube", cube);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_cube_options, container, false);
    unbinder = ButterKnife.bind(this, view);
    // Listeners that refer to the bound views are set after binding, because those fields are null
    // before it.
    cubeTagsEdit.setOnEditorActionListener(new CubeTagEditorActionListener(this));

    cubeTagsEdit.setOnFocusChangeListener(new CubeOptionsThirdFocusListener(this));
    tagView.setOnTagDeleteListener(new CubeOptionsTagRemoveListener(this));

    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
    // With id 0 the delete card is hidden. INVISIBLE still keeps its space, so the height is also
    // set to 0.
    if (cube.id == 0) {
      cardDeleteCube.setVisibility(View.INVISIBLE);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardDeleteCube.getLayoutParams();
      params.height = 0;
    }
    // In AddIngredientActivity the title card is hidden, and the title and subtitle editors get no
    // focus listeners.
    if (getActivity() instanceof AddIngredientActivity) {
      cardCubeTitle.setVisibility(View.GONE);

    } else {
      cubeTitleEdit.setOnFocusChangeListener(new CubeOptionsFirstFocusListener(this));
      cubeSubtitleEdit.setOnFocusChangeListener(new CubeOptionsSecondFocusListener(this));
    }
    // addTag also fills tags, so tags start out as the cube's own tag list.
    if (cube.tag_list != null && !cube.tag_list.isEmpty()) {
      for (String tagText : cube.tag_list) {
        addTag(tagText);
      }
    }
    // Checked only for a cube with a nonzero id and privacy_level 0. For example, id 5 with
    // privacy 0 is checked, while id 5 with privacy 3, or any cube with id 0, is unchecked.
    categoryCheck.setChecked(cube.id == 0 || cube.privacy_level != 0 ? false : true);

    if (!TextUtils.isEmpty(cube.name)) {
      cubeTitle.setText(cube.name);
      cubeTitleEdit.setText(cube.name);
    }
    if (!TextUtils.isEmpty(cube.description)) {
      cubeSubtitle.setText(cube.description);
      cubeSubtitleEdit.setText(cube.description);
    }

    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only successful results are handled. A returned Uri is copied to a cache file; when no Uri
    // comes back, the path is read from the image_path extra.
    if (resultCode == Activity.RESULT_OK) {

      Uri uri = data.getData();
      String path = null;
      if (uri != null) {
        try {
          path = copyUriToCacheFile(uri).getPath();
        } catch (IOException e) {
          e.printStackTrace();
          // If copying fails, the Uri's own path is used instead.
          path = uri.getPath();
        }
      } else {
        path = data.getStringExtra("image_path");
      }

      Asset asset = new Asset();
      asset.filePath = path;
      cube.thumbnail = asset;

      RequestBuilder<Drawable> request = Glide.with(this)
          .load(new File(asset.filePath));

      request.apply(requestOptions);
      request.into(cubeImage);
      // With no title typed yet, the title editor is shown and focused in place of the label.
      if (TextUtils.isEmpty(cubeTitleEdit.getText())) {
        cubeTitle.setVisibility(View.GONE);
        cubeTitleEdit.setVisibility(View.VISIBLE);
        cubeTitleEdit.requestFocus();
      }

    }

  }

  private File copyUriToCacheFile(Uri uri)
      throws IOException {
    InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
    // A random UUID name in the cache directory keeps each copy separate. The extension comes from
    // AppUtils for this Uri.
    File file = new File(getContext().getCacheDir(), UUID.randomUUID().toString() + "." + AppUtils.getFileExtension(getContext(), uri));
    file.createNewFile();
    AppUtils.copyStreamToFile(inputStream, file);
    return file;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A host that does not implement OptionsFragmentListener fails at attach time.
    if (context instanceof OptionsFragmentListener) {
      listener = (OptionsFragmentListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }


  /**
   * The host contract. saveCube receives the edited cube; deleteCube and cancelOptions are called
   * from onDeleteCubeClicked and onCancelOptionsButtonClicked.
   */
  public interface OptionsFragmentListener {
    void saveCube(Cube cube);

    void deleteCube();

    void cancelOptions();
  }
}
