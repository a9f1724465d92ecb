/*
 * Encodes a preference's position inside its parent PreferenceCategory as a small bit-flag
 * integer, which is used to pick card backgrounds and to hide dividers.
 */
package com.huawei.vassistant.platform.ui.preference;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import java.util.Optional;

public class PreferenceDecorateUtil {

    /**
     * The flags combine with OR. A middle item gives 1, the first gives 1|3=3, the last gives
     * 1|5=5, and an only child, which is both first and last, gives 3|5=7. Matching uses reference
     * identity against the children that CardUtils returns.
     */
    public static int getCategoryItemType(PreferenceCategory preferenceCategory,
        Preference preference) {
        // 分组内为1，分组首项为3，分组末项再或上5
        int type = 1;
        Optional<Preference> firstChild = CardUtils.getFirstChild(preferenceCategory);

        Optional<Preference> lastChild = CardUtils.getLastChild(preferenceCategory);

        if (firstChild.isPresent() && preference == firstChild.get()) {
            type |= 3;
        }

        if (lastChild.isPresent() && preference == lastChild.get()) {
            type |= 5;
        }

        return type;
    }

    public static int getPreferenceType(Preference preference) {
        // Returns 0 for null, and also for a preference whose parent is missing or is not a
        // category, such as one placed directly under a PreferenceScreen.
        if (preference == null) {
            return 0;
        }
        PreferenceGroup preferenceGroup = preference.getParent();
        if (preferenceGroup instanceof PreferenceCategory) {
            return getCategoryItemType((PreferenceCategory) preferenceGroup, preference);
        }
        return 0;
    }

}
