/*
 * Binds the ten named views of R.layout.activity_main_tab to final, typed fields under a
 * RelativeLayout root, alongside custom view types such as a CustomViewPager, a SwitchButton and
 * an InAppKeyboard. The two inflate overloads differ only in parent handling, and both end in
 * bind. bind looks each view up below the root and builds the object only when every lookup
 * succeeds, so no instance ever holds a partly filled set of fields. The fields never change after
 * construction, and they all refer into the single tree returned by getRoot.
 */
package ui.thesaurus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.customkeyboard.inAppKeyboard.InAppKeyboard;
import com.raldabex.helper.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.kyleduo.switchbutton.SwitchButton;
import com.elmevo.dictionary.R;

public final class ActivityMainTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adPlaceholder;

  @NonNull
  public final LinearLayout adsLayout;

  @NonNull
  public final ImageButton aiButton;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final InAppKeyboard inAppKeyboard;

  @NonNull
  public final CustomViewPager mainViewPager;

  @NonNull
  public final SwitchButton switchLang;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * The constructor is private, so every instance comes from bind after all ten lookups have
   * returned non-null views.
   */
  private ActivityMainTabBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adPlaceholder, @NonNull LinearLayout adsLayout,
      @NonNull ImageButton aiButton, @NonNull ImageView imgLogo,
      @NonNull InAppKeyboard inAppKeyboard, @NonNull CustomViewPager mainViewPager,
      @NonNull SwitchButton switchLang, @NonNull TabLayout tabs, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.adPlaceholder = adPlaceholder;
    this.adsLayout = adsLayout;
    this.aiButton = aiButton;
    this.imgLogo = imgLogo;
    this.inAppKeyboard = inAppKeyboard;
    this.mainViewPager = mainViewPager;
    this.switchLang = switchLang;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainTabBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-derived layout parameters and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root; a non-null parent still shapes its
    // layout parameters. The attach happens below, only when asked.
    View root = inflater.inflate(R.layout.activity_main_tab, parent, false);
    if (attachToParent) {
      // If attachToParent is true, the parent must not be null, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainTabBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block collects every failed lookup into one error path. Lookups run in field
    // order from adplaceholder_fl to toolbar_title, and id always holds the last one tried. For
    // example, if both tabs and toolbar are absent, the block is left while id is still R.id.tabs.
    // Only tabs is reported, and the toolbar lookup never runs.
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

      id = R.id.ai_imgbtn;
      ImageButton aiButton = ViewBindings.findChildViewById(rootView, id);
      if (aiButton == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.inapp_keyboard;
      // The lookup result is cast to the declared variable type. A view that has this id but is
      // not an InAppKeyboard throws ClassCastException here rather than yielding null.
      InAppKeyboard inAppKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (inAppKeyboard == null) {
        break missingId;
      }

      id = R.id.mainviewpager;
      CustomViewPager mainViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mainViewPager == null) {
        break missingId;
      }

      id = R.id.switch_lang;
      SwitchButton switchLang = ViewBindings.findChildViewById(rootView, id);
      if (switchLang == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only when all ten views were found. The cast requires the layout root to be a
      // RelativeLayout.
      return new ActivityMainTabBinding((RelativeLayout) rootView, adPlaceholder, adsLayout,
          aiButton, imgLogo, inAppKeyboard, mainViewPager, switchLang, tabs, toolbar, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the full package:id/entry resource name of the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
