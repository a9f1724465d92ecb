package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Concrete binding of hiscenario_ugc_release_community: the views found by id.
 */
public class HiscenarioUgcReleaseCommunityBindingImpl extends HiscenarioUgcReleaseCommunityBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.delete_like_zone, 1);
        sViewsWithIds.put(R.id.like_pos, 2);
        sViewsWithIds.put(R.id.ugc_author_icon, 3);
        sViewsWithIds.put(R.id.ugc_delete_post, 4);
        sViewsWithIds.put(R.id.ugc_menu, 5);
        sViewsWithIds.put(R.id.ugc_post_author_name, 6);
        sViewsWithIds.put(R.id.ugc_post_head_info_layout, 7);
        sViewsWithIds.put(R.id.ugc_post_info_content, 8);
        sViewsWithIds.put(R.id.ugc_post_info_content_layout, 9);
        sViewsWithIds.put(R.id.ugc_post_likes, 10);
        sViewsWithIds.put(R.id.ugc_post_likes_count, 11);
        sViewsWithIds.put(R.id.ugc_post_time, 12);
        sViewsWithIds.put(R.id.ugc_post_tips, 13);
        sViewsWithIds.put(R.id.ugc_post_views_count, 14);
        sViewsWithIds.put(R.id.ugc_review_status, 15);
        sViewsWithIds.put(R.id.ugc_scenario_icon, 16);
        sViewsWithIds.put(R.id.ugc_scenario_layout, 17);
        sViewsWithIds.put(R.id.ugc_scenario_name, 18);
        sViewsWithIds.put(R.id.ugc_view, 19);
    }

    private long mDirtyFlags = -1;

    public HiscenarioUgcReleaseCommunityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 20, null, sViewsWithIds));
    }

    private HiscenarioUgcReleaseCommunityBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (RelativeLayout) bindings[1], (LinearLayout) bindings[2], (HwImageView) bindings[3], (HwTextView) bindings[4], (HwImageView) bindings[5], (HwTextView) bindings[6], (LinearLayout) bindings[7], (HwTextView) bindings[8], (RelativeLayout) bindings[9], (HwImageView) bindings[10], (HwTextView) bindings[11], (HwTextView) bindings[12], (HwTextView) bindings[13], (HwTextView) bindings[14], (HwTextView) bindings[15], (HwImageView) bindings[16], (RelativeLayout) bindings[17], (HwTextView) bindings[18], (HwTextView) bindings[19]);
        ((View) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The layout binds no view to data: the callers fill the views.
    }
}
