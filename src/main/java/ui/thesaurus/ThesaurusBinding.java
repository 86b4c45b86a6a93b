/*
 * Holds typed references to the views of the thesaurus fragment layout. inflate creates the layout
 * and passes it to bind, which looks up each of the seven required children by id and stops at the
 * first missing one with a NullPointerException naming it. The constructor is private, so
 * instances come only from bind, whose root view must be a RelativeLayout because it is cast to
 * one.
 */
package ui.thesaurus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elmevo.dictionary.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * View binding for the Thesaurus fragment layout.
 */
public final class ThesaurusBinding implements ViewBinding {

    /**
     * The inflated layout's top view, returned by getRoot.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final AVLoadingIndicatorView engIndicator;

    @NonNull
    public final LinearLayout engLayout;

    @NonNull
    public final AVLoadingIndicatorView otherIndicator;

    @NonNull
    public final LinearLayout otherLayout;

    @NonNull
    public final ListView dataList;

    @NonNull
    public final ListView engIndexList;

    @NonNull
    public final ListView otherIndexList;

    /**
     * Takes views already found and null-checked by bind; it does no lookups itself.
     */
    private ThesaurusBinding(
        @NonNull RelativeLayout root,
        @NonNull AVLoadingIndicatorView engIndicator,
        @NonNull LinearLayout engLayout,
        @NonNull AVLoadingIndicatorView otherIndicator,
        @NonNull LinearLayout otherLayout,
        @NonNull ListView dataList,
        @NonNull ListView engIndexList,
        @NonNull ListView otherIndexList
    ) {
        this.root = root;
        this.engIndicator = engIndicator;
        this.engLayout = engLayout;
        this.otherIndicator = otherIndicator;
        this.otherLayout = otherLayout;
        this.dataList = dataList;
        this.engIndexList = engIndexList;
        this.otherIndexList = otherIndexList;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ThesaurusBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflated against parent without attaching, so the layout parameters are resolved from
        // the parent while adding the view stays a separate step.
        View root = inflater.inflate(R.layout.fragment_thesaurus, parent, false);
        // parent may be null only when attachToParent is false; otherwise addView is called on
        // null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThesaurusBinding bind(@NonNull View rootView) {
        // One variable is reused for every lookup so that missingId receives the id of the view
        // that failed.
        int id;
        id = R.id.avi_eng;
        // The search runs through rootView's children, so the root itself is not matched against
        // the id.
        AVLoadingIndicatorView engIndicator = ViewBindings.findChildViewById(rootView, id);
        if (engIndicator == null) {
            throw missingId(rootView, id);
        }

        id = R.id.avi_eng_ll;
        LinearLayout engLayout = ViewBindings.findChildViewById(rootView, id);
        if (engLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.avi_other;
        AVLoadingIndicatorView otherIndicator = ViewBindings.findChildViewById(rootView, id);
        if (otherIndicator == null) {
            throw missingId(rootView, id);
        }

        id = R.id.avi_other_ll;
        LinearLayout otherLayout = ViewBindings.findChildViewById(rootView, id);
        if (otherLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.data_lv;
        ListView dataList = ViewBindings.findChildViewById(rootView, id);
        if (dataList == null) {
            throw missingId(rootView, id);
        }

        id = R.id.eng_index_lv;
        ListView engIndexList = ViewBindings.findChildViewById(rootView, id);
        if (engIndexList == null) {
            throw missingId(rootView, id);
        }

        id = R.id.other_index_lv;
        ListView otherIndexList = ViewBindings.findChildViewById(rootView, id);
        if (otherIndexList == null) {
            throw missingId(rootView, id);
        }

        // A root that is not a RelativeLayout fails here with a ClassCastException after all seven
        // lookups succeed.
        return new ThesaurusBinding(
            (RelativeLayout) rootView,
            engIndicator,
            engLayout,
            otherIndicator,
            otherLayout,
            dataList,
            engIndexList,
            otherIndexList
        );
    }

    /**
     * Builds the exception reported when a required child view is absent from the layout.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        // Returned rather than thrown so each caller writes throw and the compiler treats that
        // branch as ending; the message ends with the package-qualified resource name of the
        // missing id.
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
