/*
 * Resolves this module's data binding layouts to their generated binding classes. A layout
 * resource id is first mapped to a small local constant and the root view's tag is checked. Only
 * then is the matching binding implementation built. getLayoutId and convertBrIdToString give the
 * reverse lookups, tag to layout id and binding variable id to name, from the two nested static
 * tables. collectDependencies returns the mappers of the other modules so the data binding runtime
 * can resolve their layouts as well.
 */
package com.huawei.vassistant.platform.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.platform.ui.databinding.MarkdownReasoningTextviewBindingImpl;
import com.huawei.vassistant.platform.ui.databinding.ViewholderExpandbuttonLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's data binding layouts to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The local constants start at 1 because SparseIntArray.get returns 0 for a missing key, and
     * getDataBinder uses "> 0" to tell a known layout from an unknown one.
     */
    private static final int LAYOUT_MARKDOWNREASONINGTEXTVIEW = 1;

    private static final int LAYOUT_VIEWHOLDEREXPANDBUTTONLAYOUT = 2;

    /**
     * Keyed by R.layout id with the local constants as values, so two entries cover both layouts
     * of this module.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.markdown_reasoning_textview, LAYOUT_MARKDOWNREASONINGTEXTVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewholder_expandbutton_layout, LAYOUT_VIEWHOLDEREXPANDBUTTONLAYOUT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: a layout id from another module is absent here, so get returns 0, the branch is
        // skipped, and the method returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout whose root view carries no tag is a hard error rather than a null
            // result.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_MARKDOWNREASONINGTEXTVIEW: {
                    // The tag must match exactly. Any other tag on a known layout throws
                    // IllegalArgumentException instead of falling through to null.
                    if ("layout/markdown_reasoning_textview_0".equals(tag)) {
                        return new MarkdownReasoningTextviewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for markdown_reasoning_textview is invalid. Received: " + tag);
                }
                case LAYOUT_VIEWHOLDEREXPANDBUTTONLAYOUT: {
                    if ("layout/viewholder_expandbutton_layout_0".equals(tag)) {
                        return new ViewholderExpandbuttonLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for viewholder_expandbutton_layout is invalid. Received: " + tag);
                }
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, which also keeps views[0] from
        // being read out of range.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first root view's tag is checked. No case here builds a binding from
            // several root views, so after this check the result is null.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same value returned for an unknown tag, so callers treat 0 as
        // "not found".
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for any id outside 0 to 24, because SparseArray.get yields null for missing
        // keys.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 5 matches the five dependency mappers added below. Each call creates new
        // mapper instances.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.huawei.hiscenario.core.DataBinderMapperImpl());
        result.add(new com.huawei.hiscenario.service.DataBinderMapperImpl());
        result.add(new com.huawei.scenariova.DataBinderMapperImpl());
        result.add(new com.huawei.vassistant.phonebase.DataBinderMapperImpl());
        return result;
    }

    /**
     * Maps binding variable ids to their names. The ids run densely from 0, reserved for "_all",
     * to 24, and are stored in alphabetical order of name.
     */
    public static class InnerBrLookup {
        public static final SparseArray<String> sKeys = new SparseArray<String>(25);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "actionDesc");
            sKeys.put(2, "cardInfo");
            sKeys.put(3, "data");
            sKeys.put(4, "duration");
            sKeys.put(5, "dynamicText");
            sKeys.put(6, "eventDesc");
            sKeys.put(7, "executeStatus");
            sKeys.put(8, "lastModifiedDate");
            sKeys.put(9, "mineCardLogo");
            sKeys.put(10, "mineCardTitle");
            sKeys.put(11, "mineCardToggle");
            sKeys.put(12, "mineCardType");
            sKeys.put(13, "mixedCard");
            sKeys.put(14, "name");
            sKeys.put(15, "newCard");
            sKeys.put(16, "playing");
            sKeys.put(17, "progress");
            sKeys.put(18, "record");
            sKeys.put(19, "selected");
            sKeys.put(20, "selectedBean");
            sKeys.put(21, "showFlag");
            sKeys.put(22, "textStatus");
            sKeys.put(23, "time");
            sKeys.put(24, "vm");
        }
    }

    /**
     * The inverse of the tag checks in getDataBinder: each expected root tag maps to the layout
     * resource it belongs to.
     */
    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

        static {
            sKeys.put("layout/markdown_reasoning_textview_0", R.layout.markdown_reasoning_textview);
            sKeys.put("layout/viewholder_expandbutton_layout_0", R.layout.viewholder_expandbutton_layout);
        }
    }
}
