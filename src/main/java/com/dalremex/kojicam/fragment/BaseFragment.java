/*
 * Base for fragments shown in HostActivity, giving them a typed reference to it while attached.
 */
package com.dalremex.kojicam.fragment;

import android.app.Fragment;
import android.content.Context;

import com.dalremex.kojicam.activity.HostActivity;

public class BaseFragment extends Fragment {
    /**
     * Null while detached.
     */
    protected HostActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if attached to any activity other than HostActivity.
        activity = (HostActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
