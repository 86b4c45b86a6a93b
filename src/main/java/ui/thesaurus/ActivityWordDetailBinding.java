/*
 * Binds the nine named views of R.layout.activity_word_detail to final, typed fields under a
 * RelativeLayout root. These include two text views, top and bottom pairs of copy and speaker
 * image buttons, a toolbar, and two containers named for ads. The inflate overloads create the
 * tree and always finish in bind. bind resolves every view before calling the private constructor,
 * so an instance either has all nine views or is never created. The fields do not change after
 * construction.
 */
package ui.thesaurus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmevo.dictionary.R;

/**
 * The public fields are final and refer into the tree from getRoot. Re-inflating the layout needs
 * a new binding rather than updating this one.
 */
public final class ActivityWordDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adPlaceholder;

  @NonNull
  public final LinearLayout adsLayout;

  @NonNull
  public final ImageButton bottomCopyButton;

  @NonNull
  public final ImageButton bottomSpeakerButton;

  @NonNull
  public final TextView engWordText;

  @NonNull
  public final TextView otherWordText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton topCopyButton;

  @NonNull
  public final ImageButton topSpeakerButton;

  /**
   * The constructor is private and reached only from bind. Four parameters are ImageButton, so
   * swapping arguments would silently bind the wrong button.
   */
  private ActivityWordDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adPlaceholder, @NonNull LinearLayout adsLayout,
      @NonNull ImageButton bottomCopyButton, @NonNull ImageButton bottomSpeakerButton,
      @NonNull TextView engWordText, @NonNull TextView otherWordText, @NonNull Toolbar toolbar,
      @NonNull ImageButton topCopyButton, @NonNull ImageButton topSpeakerButton) {
    this.rootView = rootView;
    this.adPlaceholder = adPlaceholder;
    this.adsLayout = adsLayout;
    this.bottomCopyButton = bottomCopyButton;
    this.bottomSpeakerButton = bottomSpeakerButton;
    this.engWordText = engWordText;
    this.otherWordText = otherWordText;
    this.toolbar = toolbar;
    this.topCopyButton = topCopyButton;
    this.topSpeakerButton = topSpeakerButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is detached and lacks parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is held back here so it can follow the flag below. A non-null parent still
    // provides layout parameters.
    View root = inflater.inflate(R.layout.activity_word_detail, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWordDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every missed lookup to one error path. The id variable records which
    // lookup failed, and lookups run top to bottom as written. For example, if both eng_word_txtv
    // and other_word_txtv are missing, id stays at R.id.eng_word_txtv. Only that one is reported,
    // and the later lookups do not run.
    missingId: {
      id = R.id.adplaceholder_fl;
      FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      id = R.id.ads_layout;
      LinearLayout adsLayout = ViewBindings.findChildViewById(rootView, id);
      if (adsLayout == null) {
        break missingId;
      }

      // The bottom and top button pairs are looked up by separate ids, so each pair must be
      // present in the layout on its own.
      id = R.id.bottom_copy_imgbtn;
      ImageButton bottomCopyButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomCopyButton == null) {
        break missingId;
      }

      id = R.id.bottom_speaker_imgbtn;
      ImageButton bottomSpeakerButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpeakerButton == null) {
        break missingId;
      }

      id = R.id.eng_word_txtv;
      TextView engWordText = ViewBindings.findChildViewById(rootView, id);
      if (engWordText == null) {
        break missingId;
      }

      id = R.id.other_word_txtv;
      TextView otherWordText = ViewBindings.findChildViewById(rootView, id);
      if (otherWordText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_copy_imgbtn;
      ImageButton topCopyButton = ViewBindings.findChildViewById(rootView, id);
      if (topCopyButton == null) {
        break missingId;
      }

      id = R.id.top_speaker_imgbtn;
      ImageButton topSpeakerButton = ViewBindings.findChildViewById(rootView, id);
      if (topSpeakerButton == null) {
        break missingId;
      }

      // Reached only when all nine views were found. The root must be a RelativeLayout or this
      // cast throws.
      return new ActivityWordDetailBinding((RelativeLayout) rootView, adPlaceholder, adsLayout,
          bottomCopyButton, bottomSpeakerButton, engWordText, otherWordText, toolbar,
          topCopyButton, topSpeakerButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full package:id/entry name of the first view that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
