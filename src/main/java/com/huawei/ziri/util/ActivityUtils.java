package com.huawei.ziri.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * Helpers for activities of the ziri screens.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Adds the fragment into the container view with the given id and commits at once.
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }
}
