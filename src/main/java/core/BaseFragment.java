package core;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Base of the tab fragments, with the same launch helper as BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * A launch failure is reported to Crashlytics and swallowed, so the tab stays on screen.
     */
    protected void launchActivity(Class<?> activity, Bundle bundle) {
        try {
            Intent i = new Intent(requireActivity(), activity);
            if (bundle != null) {
                i.putExtras(bundle);
            }
            startActivity(i);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
