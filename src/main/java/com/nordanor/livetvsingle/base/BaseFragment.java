/*
 * Base fragment with a key-up hook that by default leaves keys unhandled, and a typed lookup of a
 * view inside a given root.
 */
package com.nordanor.livetvsingle.base;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

public class BaseFragment extends Fragment {

    public boolean onKeyUp(int keycode, KeyEvent event) {
        return false;
    }

    public <T extends View> T $(int id, View TargetView) {

        return ((T) TargetView.findViewById(id));
    }
}
