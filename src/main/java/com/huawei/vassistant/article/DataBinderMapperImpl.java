/*
 * Resolves this module's four data-bound layouts to their binding classes and back. getDataBinder
 * turns an R.layout id into a local code from 1 to 4 through layoutCodes. It then checks the root
 * view's tag against the expected string before building the matching *BindingImpl. getLayoutId
 * maps those same tag strings back to R.layout ids through InnerLayoutIdLookup, and
 * convertBrIdToString reads names from InnerBrLookup. collectDependencies lists the mappers of
 * other modules, and every lookup table is static and filled once when its class loads.
 */
package com.huawei.vassistant.article;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.article.databinding.ActivityXiaoyiArticlePolishBindingImpl;
import com.huawei.vassistant.article.databinding.FragmentArticlePolishBindingImpl;
import com.huawei.vassistant.article.databinding.FragmentArticleRewriteBindingImpl;
import com.huawei.vassistant.article.databinding.FragmentArticleTypesetBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYXIAOYIARTICLEPOLISH = 1;

    private static final int LAYOUT_FRAGMENTARTICLEPOLISH = 2;

    private static final int LAYOUT_FRAGMENTARTICLEREWRITE = 3;

    private static final int LAYOUT_FRAGMENTARTICLETYPESET = 4;

    /**
     * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so a 0 in
     * getDataBinder means the layout does not belong to this module.
     */
    public static final SparseIntArray layoutCodes = new SparseIntArray(4);

    static {
        layoutCodes.put(R.layout.activity_xiaoyi_article_polish, LAYOUT_ACTIVITYXIAOYIARTICLEPOLISH);
        layoutCodes.put(R.layout.fragment_article_polish, LAYOUT_FRAGMENTARTICLEPOLISH);
        layoutCodes.put(R.layout.fragment_article_rewrite, LAYOUT_FRAGMENTARTICLEREWRITE);
        layoutCodes.put(R.layout.fragment_article_typeset, LAYOUT_FRAGMENTARTICLETYPESET);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Mappers of other modules, among them voiceui, whose VaListitemStreamTextCardBinding is
        // included in fragment_article_polish.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.huawei.vassistant.phonebase.DataBinderMapperImpl());
        result.add(new com.huawei.vassistant.platform.ui.DataBinderMapperImpl());
        result.add(new com.huawei.vassistant.voiceui.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Unknown layout ids give 0 here and fall through to the null return. For example,
        // R.layout.fragment_article_rewrite maps to 3, so the view's tag must be exactly
        // "layout/fragment_article_rewrite_0" to get a FragmentArticleRewriteBindingImpl. Any
        // other non-null tag throws IllegalArgumentException with the tag in the message.
        int localizedLayoutId = layoutCodes.get(layoutId);
        if(localizedLayoutId > 0) {
            // An untagged root cannot be matched to its layout, so it fails with a
            // RuntimeException before any layout case is chosen.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYXIAOYIARTICLEPOLISH: {
                    if ("layout/activity_xiaoyi_article_polish_0".equals(tag)) {
                        return new ActivityXiaoyiArticlePolishBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_xiaoyi_article_polish is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTARTICLEPOLISH: {
                    if ("layout/fragment_article_polish_0".equals(tag)) {
                        return new FragmentArticlePolishBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_article_polish is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTARTICLEREWRITE: {
                    if ("layout/fragment_article_rewrite_0".equals(tag)) {
                        return new FragmentArticleRewriteBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_article_rewrite is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTARTICLETYPESET: {
                    if ("layout/fragment_article_typeset_0".equals(tag)) {
                        return new FragmentArticleTypesetBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_article_typeset is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null at once. For a layout of this module an untagged
        // first view still throws, and every other path returns null.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutCodes.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // A null or unknown tag gives 0, the same value layoutCodes uses for "not found".
        Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids outside 0 to 10 are absent from brNames, so SparseArray.get returns null for them.
        String tmpVal = InnerBrLookup.brNames.get(localId);
        return tmpVal;
    }

    public static class InnerBrLookup {
        public static final SparseArray<String> brNames = new SparseArray<String>(11);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "baiduViewEntry");
            brNames.put(2, "bean");
            brNames.put(3, "entry");
            brNames.put(4, "image");
            brNames.put(5, "info");
            brNames.put(6, "isEnable");
            brNames.put(7, "itemInfo");
            brNames.put(8, "maxlength");
            brNames.put(9, "relation");
            brNames.put(10, "showLastImageView");
        }
    }

    public static class InnerLayoutIdLookup {
        /**
         * Keys must equal, character for character, the tag strings tested in getDataBinder, or a
         * tag accepted there would have no layout id here.
         */
        public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(4);

        static {
            layoutIds.put("layout/activity_xiaoyi_article_polish_0", R.layout.activity_xiaoyi_article_polish);
            layoutIds.put("layout/fragment_article_polish_0", R.layout.fragment_article_polish);
            layoutIds.put("layout/fragment_article_rewrite_0", R.layout.fragment_article_rewrite);
            layoutIds.put("layout/fragment_article_typeset_0", R.layout.fragment_article_typeset);
        }
    }
}
