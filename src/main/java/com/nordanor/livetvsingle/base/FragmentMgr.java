package com.nordanor.livetvsingle.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class FragmentMgr {

    /**
     * Adds the fragment to the container, tagged with tag; addToBackStack puts it on the back stack.
     */
    public static void add(FragmentActivity activity, boolean addToBackStack, int containerId, Fragment fragment, int tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, fragment, String.valueOf(tag));
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
