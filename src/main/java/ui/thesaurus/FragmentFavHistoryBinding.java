/*
 * Binds the list and the error text of R.layout.fragment_fav_history to final, typed fields under
 * a RelativeLayout root. inflate builds the tree and hands it to bind. bind creates an instance
 * only when both views are found.
 */
package ui.thesaurus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmevo.dictionary.R;

public final class FragmentFavHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView dataList;

  @NonNull
  public final TextView errorText;

  private FragmentFavHistoryBinding(@NonNull RelativeLayout rootView, @NonNull ListView dataList,
      @NonNull TextView errorText) {
    this.rootView = rootView;
    this.dataList = dataList;
    this.errorText = errorText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; a non-null parent only supplies its layout
    // parameters. A true attachToParent then needs that parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_fav_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavHistoryBinding bind(@NonNull View rootView) {
    int id;
    // If data_lv is missing, the error_txtv lookup never runs, and the error names data_lv.
    missingId: {
      id = R.id.data_lv;
      ListView dataList = ViewBindings.findChildViewById(rootView, id);
      if (dataList == null) {
        break missingId;
      }

      id = R.id.error_txtv;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout.
      return new FragmentFavHistoryBinding((RelativeLayout) rootView, dataList, errorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full package:id/entry resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
