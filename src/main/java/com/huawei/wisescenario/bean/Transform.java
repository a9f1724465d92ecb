/*
 * Defines display styles that change a dialog's item list and decide whether a radio selection can
 * be confirmed. BURGER inserts dividers and limits confirmation through canGoNext. MEAT and NONE
 * keep the default no-op prepare and always-true checks. toTransform maps a lowercase name to a
 * style and falls back to NONE.
 */
package com.huawei.wisescenario.bean;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConflictGroup;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDividerView;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlgItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioButton;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 展示样式定义
 *
 */
public enum Transform implements ITransform {
    /**
     * 汉堡样式（在除首项外每个缩进为0的项前面插入一条分割线）
     */
    BURGER {
        @Override
        public void prepare(List<UIDlgItem> items, UIDlg uiDlg) {
            // The size is read again each pass because inserts grow the list, and the first item
            // never gets a divider. Example with indents A0,B1,C0,D0: the loop yields
            // A,B,divider,C,divider,D. Setting i to the divider's index makes the next pass check
            // the item after it.
            for (int i = 0; i < items.size() - 1; i++) {
                int nextItem = i + 1;
                if (items.get(nextItem).getIndent() == 0) {
                    items.add(nextItem, new UIDividerView(uiDlg));
                    i = nextItem;
                }
            }
        }

        @Override
        public boolean canBeConfirmed(UIRadioGroup radioGroup) {
            // False when nothing is checked or the checked item is not a UIRadioButton.
            return radioGroup.getCheckedItem() instanceof UIRadioButton && canGoNext(
                FindBugs.cast(radioGroup.getCheckedItem()));
        }

        @Override
        public boolean canBeConfirmed(UIConflictGroup conflictGroup) {
            // Confirmation is blocked only when exactly one item is checked and it is a radio
            // group that fails the radio-group check. Empty, multiple or non-group selections
            // pass.
            Set<UIDlgItem> checked = conflictGroup.getCheckedItems();
            if (checked.isEmpty() || checked.size() > 1
                || !(checked.iterator().next() instanceof UIRadioGroup)) {
                return true;
            }
            return canBeConfirmed((UIRadioGroup) FindBugs.cast(checked.iterator().next()));
        }
    },

    MEAT,

    /**
     * 普通样式
     */
    NONE;

    public static final String TRANSFORM = "transform";

    /**
     * Built when the enum class initializes, with the keys "burger" and "meat". NONE is left out
     * because it is the fallback.
     */
    public static final Map<String, Transform> MAP = initMap();

    public static Map<String, Transform> initMap() {
        Map<String, Transform> map = new HashMap<>();
        map.put(BURGER.getName(), BURGER);
        map.put(MEAT.getName(), MEAT);
        return map;
    }

    public static Transform toTransform(String name) {
        // An unknown name or null returns NONE, because HashMap.containsKey(null) is false here.
        return MAP.containsKey(name) ? MAP.get(name) : NONE;
    }

    /**
     * Default used by MEAT and NONE: the list is left unchanged.
     */
    @Override
    public void prepare(List<UIDlgItem> items, UIDlg uiDlg) {
    }

    @Override
    public boolean canBeConfirmed(UIRadioGroup radioGroup) {
        return true;
    }

    @Override
    public boolean canBeConfirmed(UIConflictGroup conflictGroup) {
        return true;
    }

    public boolean canGoNext(UIRadioButton button) {
        // Only a button whose own transform is MEAT can block. Then the button's
        // canBeConfirmedWhenTransformed decides.
        return button.getTransform() != MEAT || button.canBeConfirmedWhenTransformed();
    }

    public String getName() {
        return toString().toLowerCase(Locale.ROOT);
    }
}
