/*
 * Data binding mapper for the app module. It resolves no layouts of its own and hands lookups to
 * the mappers of the listed libraries through collectDependencies(). Binding ids are turned back
 * into names through the static InnerBrLookup table, and layout tags through InnerLayoutIdLookup,
 * which starts empty.
 */
package com.huawei.vassistant;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout id to a positive value for layouts whose view must carry a tag;
     * SparseIntArray.get returns 0 for absent keys.
     */
    public static final SparseIntArray viewTagIds = new SparseIntArray(0);

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // With no entry for layoutId, get yields 0 and null is returned; the exception is thrown
        // only for a layout with a positive entry whose view has no tag.
        if (viewTagIds.get(layoutId) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // Same rule for multi-view layouts, checking only the first view; a null or empty array
        // returns null before any lookup.
        if (views == null || views.length == 0 || viewTagIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // A null or unknown tag yields 0, as does every tag while layoutIdMap is empty; the
        // assignment inside the condition saves a second map lookup.
        if (tag == null || (tmpVal = InnerLayoutIdLookup.layoutIdMap.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int localizationId) {
        // SparseArray.get returns null for ids outside the table; for example, 25 gives "name".
        return InnerBrLookup.brIdNames.get(localizationId);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 9 matches the nine mappers added below.
        List<DataBinderMapper> result = new ArrayList<>(9);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.huawei.hiscenario.core.DataBinderMapperImpl());
        result.add(new com.huawei.hiscenario.service.DataBinderMapperImpl());
        result.add(new com.huawei.scenariova.DataBinderMapperImpl());
        result.add(new com.huawei.vassistant.article.DataBinderMapperImpl());
        result.add(new com.huawei.vassistant.phonebase.DataBinderMapperImpl());
        result.add(new com.huawei.vassistant.platform.ui.DataBinderMapperImpl());
        result.add(new com.huawei.vassistant.voiceui.DataBinderMapperImpl());
        result.add(new com.huawei.vassistant.xiaoyiapp.DataBinderMapperImpl());
        return result;
    }

    public static class InnerBrLookup {
        /**
         * Capacity 44 matches ids 0 through 43, which are put below.
         */
        public static final SparseArray<String> brIdNames = new SparseArray<>(44);

        static {
            brIdNames.put(0, "_all");
            brIdNames.put(1, "actionDesc");
            brIdNames.put(2, "baiduViewEntry");
            brIdNames.put(3, "bean");
            brIdNames.put(4, "cardInfo");
            brIdNames.put(5, "data");
            brIdNames.put(6, "duration");
            brIdNames.put(7, "dynamicText");
            brIdNames.put(8, "entry");
            brIdNames.put(9, "eventDesc");
            brIdNames.put(10, "executeStatus");
            brIdNames.put(11, "fileBean");
            brIdNames.put(12, "image");
            brIdNames.put(13, "index");
            brIdNames.put(14, "info");
            brIdNames.put(15, "isEnable");
            brIdNames.put(16, "isVoiceUi");
            brIdNames.put(17, "itemInfo");
            brIdNames.put(18, "lastModifiedDate");
            brIdNames.put(19, "maxlength");
            brIdNames.put(20, "mineCardLogo");
            brIdNames.put(21, "mineCardTitle");
            brIdNames.put(22, "mineCardToggle");
            brIdNames.put(23, "mineCardType");
            brIdNames.put(24, "mixedCard");
            brIdNames.put(25, "name");
            brIdNames.put(26, "newCard");
            brIdNames.put(27, "onAiButtonClickListener");
            brIdNames.put(28, "playing");
            brIdNames.put(29, "progress");
            brIdNames.put(30, "record");
            brIdNames.put(31, "relation");
            brIdNames.put(32, "selectMode");
            brIdNames.put(33, "selected");
            brIdNames.put(34, "selectedBean");
            brIdNames.put(35, "showFlag");
            brIdNames.put(36, "showLastImageView");
            brIdNames.put(37, "textStatus");
            brIdNames.put(38, "time");
            brIdNames.put(39, "toolBoxColumn");
            brIdNames.put(40, "toolWidget");
            brIdNames.put(41, "viewModel");
            brIdNames.put(42, "visionAbility");
            brIdNames.put(43, "vm");
        }
    }

    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> layoutIdMap = new HashMap<>(0);
    }
}
