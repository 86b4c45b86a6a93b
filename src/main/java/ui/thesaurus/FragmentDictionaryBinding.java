/*
 * Binds the ten named views of R.layout.fragment_dictionary to final, typed fields under a
 * RelativeLayout root. These include a list, and two search rows, each with a text field, a search
 * button, a cross button and a RelativeLayout, inside one LinearLayout. Its single inflate
 * overload takes a parent and an attach flag and then calls bind. bind finds every view under the
 * root before the private constructor runs. One search row uses a plain EditText and the other a
 * CustomEditText, so the field types differ and are not interchangeable.
 */
package ui.thesaurus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.customkeyboard.uiHelper.CustomEditText;
import com.elmevo.dictionary.R;

public final class FragmentDictionaryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView dataList;

  @NonNull
  public final ImageButton engCrossButton;

  @NonNull
  public final EditText engSearchText;

  @NonNull
  public final ImageButton engSearchButton;

  @NonNull
  public final RelativeLayout engSearchLayout;

  @NonNull
  public final ImageButton otherCrossButton;

  @NonNull
  public final CustomEditText otherSearchText;

  @NonNull
  public final ImageButton otherSearchButton;

  @NonNull
  public final RelativeLayout otherSearchLayout;

  @NonNull
  public final LinearLayout searchLayout;

  /**
   * The constructor is private and called only by bind. Four ImageButton parameters sit among the
   * arguments, so their order must match the call in bind.
   */
  private FragmentDictionaryBinding(@NonNull RelativeLayout rootView, @NonNull ListView dataList,
      @NonNull ImageButton engCrossButton, @NonNull EditText engSearchText,
      @NonNull ImageButton engSearchButton, @NonNull RelativeLayout engSearchLayout,
      @NonNull ImageButton otherCrossButton, @NonNull CustomEditText otherSearchText,
      @NonNull ImageButton otherSearchButton, @NonNull RelativeLayout otherSearchLayout,
      @NonNull LinearLayout searchLayout) {
    this.rootView = rootView;
    this.dataList = dataList;
    this.engCrossButton = engCrossButton;
    this.engSearchText = engSearchText;
    this.engSearchButton = engSearchButton;
    this.engSearchLayout = engSearchLayout;
    this.otherCrossButton = otherCrossButton;
    this.otherSearchText = otherSearchText;
    this.otherSearchButton = otherSearchButton;
    this.otherSearchLayout = otherSearchLayout;
    this.searchLayout = searchLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDictionaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, while a non-null parent still sets
    // its layout parameters. Attaching follows only if the flag asks for it.
    View root = inflater.inflate(R.layout.fragment_dictionary, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the parent has to be non-null, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDictionaryBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block, with id naming the view that failed. Lookups run
    // from data_lv through search_ll in the written order. For example, if eng_search_ll and
    // other_search_ll are both missing, the fifth lookup fails first. The error names
    // eng_search_ll, and the remaining five lookups are skipped.
    missingId: {
      id = R.id.data_lv;
      ListView dataList = ViewBindings.findChildViewById(rootView, id);
      if (dataList == null) {
        break missingId;
      }

      id = R.id.eng_cross_imgtbn;
      ImageButton engCrossButton = ViewBindings.findChildViewById(rootView, id);
      if (engCrossButton == null) {
        break missingId;
      }

      id = R.id.eng_search_edtxtv;
      EditText engSearchText = ViewBindings.findChildViewById(rootView, id);
      if (engSearchText == null) {
        break missingId;
      }

      id = R.id.eng_search_imgbtn;
      ImageButton engSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (engSearchButton == null) {
        break missingId;
      }

      id = R.id.eng_search_ll;
      RelativeLayout engSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (engSearchLayout == null) {
        break missingId;
      }

      id = R.id.other_cross_imgbtn;
      ImageButton otherCrossButton = ViewBindings.findChildViewById(rootView, id);
      if (otherCrossButton == null) {
        break missingId;
      }

      id = R.id.other_search_edtxtv;
      // The found view is cast to CustomEditText. A view with this id of another class throws
      // ClassCastException instead of being treated as missing.
      CustomEditText otherSearchText = ViewBindings.findChildViewById(rootView, id);
      if (otherSearchText == null) {
        break missingId;
      }

      id = R.id.other_search_imgbtn;
      ImageButton otherSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (otherSearchButton == null) {
        break missingId;
      }

      id = R.id.other_search_ll;
      RelativeLayout otherSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherSearchLayout == null) {
        break missingId;
      }

      id = R.id.search_ll;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the root must be a RelativeLayout for the
      // cast.
      return new FragmentDictionaryBinding((RelativeLayout) rootView, dataList, engCrossButton,
          engSearchText, engSearchButton, engSearchLayout, otherCrossButton, otherSearchText,
          otherSearchButton, otherSearchLayout, searchLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the full package:id/entry resource name of the first view not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
