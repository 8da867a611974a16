/*
 * A fragment with a title field and a content field, used to enter a text ingredient and hand it
 * to the host activity. onAttach requires the host to implement TextFragmentListener and keeps it
 * until onDetach. onCreateView binds the views through ButterKnife and onDestroyView unbinds them,
 * so the view methods work only between those two calls. createIngText sends the title and content
 * to the host and clears both fields; closeActivity only asks the host to refresh.
 */
package com.tortedex.beqbe.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tortedex.beqbe.callbacks.Refreshable;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

/**
 * Use the {@link CubeFragmentText#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CubeFragmentText extends Fragment {


  TextView ingTitle;

  TextView ingText;

  /**
   * Collapsed to zero height when the fragment is hosted by AddIngredientActivity.
   */
  LinearLayout footerParent;

  private Unbinder unbinder;

  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";

  private String param1;
  private String param2;

  /**
   * The host activity, set in onAttach and cleared in onDetach. After detaching, the null checks
   * skip every callback.
   */
  private TextFragmentListener listener;

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbind nulls the view fields and throws if called twice, so each onCreateView must be
    // matched by exactly one onDestroyView.
    unbinder.unbind();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  public CubeFragmentText() {
    // Required empty public constructor
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments exist only when the fragment is made through newInstance. Otherwise both params
    // stay null.
    if (getArguments() != null) {
      param1 = getArguments().getString(ARG_PARAM1);
      param2 = getArguments().getString(ARG_PARAM2);
    }
  }


  public void closeActivity() {

    if (listener != null) listener.refresh();
  }

  public void createIngText() {
    // An empty content field sends nothing and leaves both fields as they are. An empty title
    // alone does not block saving.
    if (TextUtils.isEmpty(ingText.getText())) {

      return;
    }
    if (listener != null) {
      String text = ingText.getText().toString();
      // Line breaks become HTML breaks. For example, content with lines a and b is sent as a<br>b.
      text = text.replace("\n", "<br>");
      listener.addIngredient(ingTitle.getText().toString(), text);
    }
    // The fields are cleared even when no listener is attached, in which case the typed text is
    // dropped.
    ingText.setText("");
    ingTitle.setText("");
  }


  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param param1 Parameter 1.
   * @param param2 Parameter 2.
   * @return A new instance of fragment CubeFragmentText.
   */
  public static CubeFragmentText newInstance(String param1, String param2) {
    CubeFragmentText fragment = new CubeFragmentText();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_cube_fragment_text, container, false);
    unbinder = ButterKnife.bind(this, view);
    if (getActivity() instanceof AddIngredientActivity) {
      // The cast assumes the footer's parent is a RelativeLayout and throws otherwise. Setting the
      // height to 0 collapses the footer.
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerParent.getLayoutParams();
      params.height = 0;
    }
    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A host that does not implement TextFragmentListener fails at once with a RuntimeException.
    if (context instanceof TextFragmentListener) {
      listener = (TextFragmentListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  /**
   * The host contract. addIngredient receives the title and the content with line breaks already
   * turned into <br>. refresh comes from Refreshable and is called by closeActivity.
   */
  public interface TextFragmentListener extends Refreshable {
    void addIngredient(String title, String content);
  }
}
