/*
 * Shows and dismisses app dialogs through one shared instance: a progress dialog built from a
 * custom layout, and an alert whose title, message and button labels come from a string map that
 * createDialogArgs fills under four fixed keys. Both show methods store the dialog they create in
 * the same field, so dismissDialog closes only the one shown last. Button clicks go to an optional
 * DialogCallback, and exceptions thrown while showing are caught and printed, and for the alert
 * also sent to Crashlytics.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elmevo.dictionary.R;

import java.util.HashMap;

import callbacks.DialogCallback;

public class DialogHelper {

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static DialogHelper instance;
    /**
     * Most recent dialog from showProgress or showDialog; each call replaces it, so an earlier
     * dialog can no longer be dismissed through this helper.
     */
    private AlertDialog dialog;
    private Activity activity;

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Ignores the dialog and button index; a null callback makes the click do nothing beyond the
     * dialog's own closing.
     */
    private static void notifyPositive(DialogCallback callback, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onPositiveClick();
        }
    }

    private static void notifyNegative(DialogCallback callback, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onNegativeClick();
        }
    }

    /**
     * Does nothing when no dialog was shown or it is already hidden; a dismiss failure is printed
     * rather than thrown.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keys written here are the ones showDialog reads back, so a caller building its own map
     * must use the same four strings.
     */
    public HashMap createDialogArgs(String positiveValue, String negativeValue, String dialogTitle, String dialogMessage) {
        HashMap map = new HashMap<String, String>();

        map.put("positive_value", positiveValue);
        map.put("negative_value", negativeValue);
        map.put("dialog_title", dialogTitle);
        map.put("dialog_message", dialogMessage);

        return map;
    }

    /**
     * Creates a circular progress dialog with optional message, will show the dialog immediately.
     *
     */
    public void showProgress(Activity activity, String message) {
        // Only a BadTokenException is caught here; any other exception reaches the caller.
        try {
            this.activity = activity;
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.custom_progress_dialog_view, null);
            TextView dialogMsgView = dialogView.findViewById(R.id.progress_msg_txtv);

            AlertDialog.Builder progressBuilder = new AlertDialog.Builder(activity);
            // Not cancelable, so the dialog stays up until dismissDialog is called.
            progressBuilder.setCancelable(false);
            // With an empty or null message, the text view keeps whatever text the layout defines.
            if (!TextUtils.isEmpty(message))
                dialogMsgView.setText(message);

            progressBuilder.setView(dialogView);
            dialog = progressBuilder.create();
            dialog.show();

            // The window background is made transparent so only the custom view is drawn.
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a dialog with the provided title / message / positive / negative buttons.
     *
     * @param context The context that the dialog should be created on.
     * @param args HashMap containing values for title / message / positive / negative buttons.
     * @param callback DialogCallback object to get notified when user takes action on the dialog.
     */
    public void showDialog(Context context, boolean isCancelable, HashMap args, final DialogCallback callback) {
        // A null context skips the dialog silently, and the callback is never invoked.
        if (context == null)
            return;

        try {
            String dialogTitle = (String) args.get("dialog_title");
            String dialogMessage = (String) args.get("dialog_message");
            String positiveValue = (String) args.get("positive_value");
            String negativeValue = (String) args.get("negative_value");

            // A dialog is shown only when it has both a message and a positive label; otherwise
            // the method returns without a dialog or a callback.
            if (TextUtils.isEmpty(dialogMessage))
                return;

            if (TextUtils.isEmpty(positiveValue))
                return;

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setCancelable(isCancelable);

            if (!TextUtils.isEmpty(dialogTitle)) {
                // The span covers the whole title, from 0 to its length, so all of it is drawn in
                // the primary color.
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));
                SpannableStringBuilder ssb = new SpannableStringBuilder(dialogTitle);
                ssb.setSpan(span, 0, dialogTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                alertBuilder.setTitle(ssb);
            }

            if (!TextUtils.isEmpty(dialogMessage))
                alertBuilder.setMessage(dialogMessage);

            if (!TextUtils.isEmpty(positiveValue))
                alertBuilder.setPositiveButton(positiveValue, (e, i) -> notifyPositive(callback, e, i));

            // An empty or null negative label leaves the dialog with the positive button only.
            if (!TextUtils.isEmpty(negativeValue))
                alertBuilder.setNegativeButton(negativeValue, (e, i) -> notifyNegative(callback, e, i));

            dialog = alertBuilder.create();
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            // Also catches a null args map or a non-String value in it, which fail at the map
            // reads above.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
