/*
 * Edits a text ingredient made of a title and HTML content. onCreate copies both from the
 * arguments. onCreateView renders the HTML into an editable field with clickable links and fills
 * the title. On save, the edited text becomes plain text with line breaks turned into br tags, and
 * it is passed with the title to the host. The back, cancel and delete actions are reported
 * through StateListener callbacks on the host, which must implement
 * OnIngredientTextEditedListener.
 */
package com.tortedex.beqbe.views;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tortedex.beqbe.callbacks.StateListener;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class EditIngredientTextFragment extends Fragment {
    private String content;
    private String title;
    EditText ingContent;
    EditText ingTitle;

    private Unbinder unbinder;

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private EditIngredientTextFragment.OnIngredientTextEditedListener listener;

    /**
     * The keys "ing_title" and "ing_content" must match the ones onCreate reads.
     */
    public static EditIngredientTextFragment newInstance(String ing_title, String ing_content) {
        EditIngredientTextFragment fragment = new EditIngredientTextFragment();
        Bundle args = new Bundle();
        args.putString("ing_title", ing_title);
        args.putString("ing_content", ing_content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("ing_title");
            content = getArguments().getString("ing_content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_ingredient_text, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // set the content into the edit text
        if (!TextUtils.isEmpty(content)) {
            // From API 24 on, fromHtml takes a mode flag, and the legacy mode is used. Older
            // versions fall back to the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ingContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                ingContent.setText(Html.fromHtml(content));
            }
            // LinkMovementMethod lets links in the rendered HTML respond to taps inside the
            // EditText.
            ingContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // set the title into the edit text
        if (!TextUtils.isEmpty(title)) {
            ingTitle.setText(title);
        }
        return rootView;
    }

    void goBack() {
        if(listener != null){
            listener.onLoading();
        }
    }

    void cancelEdit() {
        if(listener != null){
            listener.onSuccess();
        }
    }

    void delIngredient() {
        // Delete is reported through onError, just as in the photo fragment.
        listener.onError();
    }

    void updateIngText() {
        // Empty content makes save do nothing, and the host is not called.
        if(TextUtils.isEmpty(ingContent.getText())){
            return;
        }
        if(listener != null){
            // toString keeps only the plain characters of the edited text and drops any spans from
            // the HTML. Line breaks become br tags, so "a\nb" is sent as "a<br>b".
            String newText = ingContent.getText().toString().replace("\n","<br>");
            listener.onIngredientTextSaved(ingTitle.getText().toString(), newText);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditIngredientTextFragment.OnIngredientTextEditedListener) {
            listener = (EditIngredientTextFragment.OnIngredientTextEditedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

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

    @Override
    public void onPause() {
        super.onPause();
        // Uses whichever view currently has focus, so the keyboard is hidden for either field.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Adds the save callback to the StateListener callbacks used by the navigation buttons.
     */
    public interface OnIngredientTextEditedListener extends StateListener {
        void onIngredientTextSaved(String titulo, String text);
    }
}
