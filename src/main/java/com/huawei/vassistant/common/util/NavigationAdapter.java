/*
 * Builds the bottom navigation tabs, the matching fragment list and the tab index mapping for the
 * translation screens. All three use the same ROM check, so they stay aligned. When the EMUI SDK
 * is below 23, the face-to-face tab and fragment are left out, giving two tabs instead of three,
 * and convertTabIndex maps ids to match.
 */
package com.huawei.vassistant.common.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.simultaneous.ui.history.SimultaneousHistoryFragment;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.fragment.TranslationFaceToFaceFragment;
import com.huawei.vassistant.translation.fragment.TranslationMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom navigation helpers for the translation pages
 *
 */
public class NavigationAdapter {
    /**
     * addNavigationMenus
     *
     * @param context context
     * @param navigationView navigationView
     */
    public static void addNavigationMenus(Context context, HwBottomNavigationView navigationView) {
        // A null argument returns without adding any menu.
        if (context == null || navigationView == null) {
            return;
        }
        // Menus are added in the same order in which createFragmentList adds fragments, so tab
        // position n shows fragment n.
        navigationView.addMenu(R.string.content_description_trans_activity, context.getResources()
                .getDrawable(R.drawable.navigation_trans, null));
        if (!RomVersionUtil.isEmuiSdkBelow23()) {
            navigationView.addMenu(R.string.translation_faceToface, context.getResources()
                    .getDrawable(R.drawable.navigation_f2f, null));
        }
        navigationView.addMenu(R.string.simultaneous_title, context.getResources()
                .getDrawable(R.drawable.navigation_simlaneous, null));
    }

    /**
     * Returns two or three fragments in menu order; each call creates a new
     * SimultaneousHistoryFragment, while the other two are the ones passed in.
     */
    public static List<Fragment> createFragmentList(@NonNull TranslationMainFragment transMainFragment,
        @NonNull TranslationFaceToFaceFragment translationF2FFragment) {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(transMainFragment);
        if (!RomVersionUtil.isEmuiSdkBelow23()) {
            fragmentList.add(translationF2FFragment);
        }
        fragmentList.add(new SimultaneousHistoryFragment());
        return fragmentList;
    }

    /**
     * Example below SDK 23: id 2 gives 1 and id 1 gives 0, the same as id 0. On other ROMs, ids 1
     * and 2 are unchanged. Any other id, including negatives, gives 0.
     */
    public static int convertTabIndex(int id) {
        int index = 0;
        switch (id) {
            case 0:
                break;
            case 1:
            case 2:
                // without the face-to-face tab the following tabs shift by one
                if (RomVersionUtil.isEmuiSdkBelow23()) {
                    index = id - 1;
                } else {
                    index = id;
                }
                break;
            default:
                break;
        }
        return index;
    }
}
