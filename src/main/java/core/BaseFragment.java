package core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elmevo.dictionary.BaseActivity;

/**
 * Base of the tab fragments: they launch screens through their host's BaseActivity helper.
 */
public abstract class BaseFragment extends Fragment {

    protected void launchActivity(Class<?> activity, Bundle bundle) {
        ((BaseActivity) requireActivity()).launchActivity(activity, bundle);
    }
}
