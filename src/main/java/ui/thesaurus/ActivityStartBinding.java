/*
 * Binds the five named views of R.layout.activity_start to final, typed fields under a
 * RelativeLayout root. These include an AVLoadingIndicatorView, its LinearLayout container, an
 * image, a label and a frame named for ads. Both inflate overloads build the tree and pass it to
 * bind, which is the only path to the private constructor. bind stops at the first view it cannot
 * find and throws, so an instance always has all five fields set.
 */
package ui.thesaurus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmevo.dictionary.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class ActivityStartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adPlaceholder;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final ImageView imgAbout;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final TextView appNameLabel;

  /**
   * The constructor is private and only stores what bind found; the order of its arguments matches
   * the order of the fields.
   */
  private ActivityStartBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adPlaceholder, @NonNull AVLoadingIndicatorView loadingIndicator,
      @NonNull ImageView imgAbout, @NonNull LinearLayout loadingLayout,
      @NonNull TextView appNameLabel) {
    this.rootView = rootView;
    this.adPlaceholder = adPlaceholder;
    this.loadingIndicator = loadingIndicator;
    this.imgAbout = imgAbout;
    this.loadingLayout = loadingLayout;
    this.appNameLabel = appNameLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means a given parent only shapes the root's layout parameters. Attaching is
    // left to the check below.
    View root = inflater.inflate(R.layout.activity_start, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartBinding bind(@NonNull View rootView) {
    int id;
    // On any failed lookup the labeled block is left, with id still set to the id that failed.
    // Order is adplaceholder_fl, avi, img_about, loading_ll, tv_app_name_label. If avi and
    // loading_ll are both absent, only avi is reported.
    missingId: {
      id = R.id.adplaceholder_fl;
      FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      id = R.id.avi;
      // The found view is cast to AVLoadingIndicatorView. A view with this id but of another class
      // throws ClassCastException instead of reaching the null check.
      AVLoadingIndicatorView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.img_about;
      ImageView imgAbout = ViewBindings.findChildViewById(rootView, id);
      if (imgAbout == null) {
        break missingId;
      }

      id = R.id.loading_ll;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.tv_app_name_label;
      TextView appNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (appNameLabel == null) {
        break missingId;
      }

      // Reached only once all five views are found. The root must be a RelativeLayout for the cast
      // to succeed.
      return new ActivityStartBinding((RelativeLayout) rootView, adPlaceholder, loadingIndicator,
          imgAbout, loadingLayout, appNameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the missing view by its full package:id/entry resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
