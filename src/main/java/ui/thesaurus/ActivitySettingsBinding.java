/*
 * Binds the sixteen named views of R.layout.activity_settings to final, typed fields. These
 * include buttons, SwitchButton toggles, nested RelativeLayout sections, a message text, a toolbar
 * and two containers named for ads, all under a RelativeLayout root. Both inflate overloads create
 * the tree and pass it to bind. bind resolves the views one by one and builds the object only if
 * none is missing. The private constructor just stores what bind found, so after construction
 * every field is non-null and fixed. All fields point into the tree that getRoot returns.
 */
package ui.thesaurus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.elmevo.dictionary.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * This is the layout root. bind has already cast it to RelativeLayout, and getRoot returns it
   * with that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adPlaceholder;

  @NonNull
  public final LinearLayout adsLayout;

  @NonNull
  public final Button allowButton;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final Button manageConsentButton;

  @NonNull
  public final Button moreButton;

  @NonNull
  public final Button privacyButton;

  @NonNull
  public final Button rateButton;

  @NonNull
  public final SwitchButton dailyNotifSwitch;

  @NonNull
  public final RelativeLayout enableNotifLayout;

  @NonNull
  public final SwitchButton enableNotifSwitch;

  @NonNull
  public final SwitchButton historySwitch;

  @NonNull
  public final RelativeLayout notifDisabledLayout;

  @NonNull
  public final TextView notifMsgText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout wodNotifLayout;

  /**
   * The constructor is private, so instances only come from bind once all sixteen views exist. The
   * argument order must match the call at the end of bind, because several parameters share a
   * type. For example, six are Button, and swapping two would bind the wrong widget without any
   * error.
   */
  private ActivitySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adPlaceholder, @NonNull LinearLayout adsLayout,
      @NonNull Button allowButton, @NonNull Button clearButton,
      @NonNull Button manageConsentButton, @NonNull Button moreButton,
      @NonNull Button privacyButton, @NonNull Button rateButton,
      @NonNull SwitchButton dailyNotifSwitch, @NonNull RelativeLayout enableNotifLayout,
      @NonNull SwitchButton enableNotifSwitch, @NonNull SwitchButton historySwitch,
      @NonNull RelativeLayout notifDisabledLayout, @NonNull TextView notifMsgText,
      @NonNull Toolbar toolbar, @NonNull RelativeLayout wodNotifLayout) {
    this.rootView = rootView;
    this.adPlaceholder = adPlaceholder;
    this.adsLayout = adsLayout;
    this.allowButton = allowButton;
    this.clearButton = clearButton;
    this.manageConsentButton = manageConsentButton;
    this.moreButton = moreButton;
    this.privacyButton = privacyButton;
    this.rateButton = rateButton;
    this.dailyNotifSwitch = dailyNotifSwitch;
    this.enableNotifLayout = enableNotifLayout;
    this.enableNotifSwitch = enableNotifSwitch;
    this.historySwitch = historySwitch;
    this.notifDisabledLayout = notifDisabledLayout;
    this.notifMsgText = notifMsgText;
    this.toolbar = toolbar;
    this.wodNotifLayout = wodNotifLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither given parent layout parameters nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. A non-null parent still supplies layout parameters, and
    // attaching is decided by the flag below.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block. The id variable, set just before each
    // lookup, then names the view that stopped the search. Lookups run in the order written, from
    // adplaceholder_fl to wod_notif_rl. Worked case: if btn_clear and btn_rate are both missing,
    // the search stops at btn_clear, the fourth lookup. The error names btn_clear, and the
    // remaining twelve lookups never run.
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

      id = R.id.allow_btn;
      Button allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.btn_manage_consent;
      Button manageConsentButton = ViewBindings.findChildViewById(rootView, id);
      if (manageConsentButton == null) {
        break missingId;
      }

      id = R.id.btn_more;
      Button moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.btn_privacy;
      Button privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.btn_rate;
      Button rateButton = ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.daily_notif_sb;
      SwitchButton dailyNotifSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dailyNotifSwitch == null) {
        break missingId;
      }

      // The id is used exactly as spelled. A layout that renames it fails here with its name in
      // the message.
      id = R.id.enableNotif_rl;
      RelativeLayout enableNotifLayout = ViewBindings.findChildViewById(rootView, id);
      if (enableNotifLayout == null) {
        break missingId;
      }

      id = R.id.enable_notif_sb;
      SwitchButton enableNotifSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableNotifSwitch == null) {
        break missingId;
      }

      id = R.id.history_sb;
      SwitchButton historySwitch = ViewBindings.findChildViewById(rootView, id);
      if (historySwitch == null) {
        break missingId;
      }

      id = R.id.notif_disabled_rl;
      RelativeLayout notifDisabledLayout = ViewBindings.findChildViewById(rootView, id);
      if (notifDisabledLayout == null) {
        break missingId;
      }

      id = R.id.notif_msg_txtv;
      TextView notifMsgText = ViewBindings.findChildViewById(rootView, id);
      if (notifMsgText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.wod_notif_rl;
      RelativeLayout wodNotifLayout = ViewBindings.findChildViewById(rootView, id);
      if (wodNotifLayout == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The cast requires the layout's root
      // element to be a RelativeLayout, or ClassCastException is thrown.
      return new ActivitySettingsBinding((RelativeLayout) rootView, adPlaceholder, adsLayout,
          allowButton, clearButton, manageConsentButton, moreButton, privacyButton, rateButton,
          dailyNotifSwitch, enableNotifLayout, enableNotifSwitch, historySwitch,
          notifDisabledLayout, notifMsgText, toolbar, wodNotifLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full package:id/entry resource name of the first missing view, taken
    // from the id left by the labeled block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
