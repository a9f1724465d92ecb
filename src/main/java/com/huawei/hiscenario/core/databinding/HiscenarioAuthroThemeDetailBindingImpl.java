package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.view.HwRoundImageView;
import com.huawei.hiscenario.discovery.view.RoundCornerImageView;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Concrete binding of hiscenario_authro_theme_detail: the views found by id.
 */
public class HiscenarioAuthroThemeDetailBindingImpl extends HiscenarioAuthroThemeDetailBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.author_secenario_brown, 1);
        sViewsWithIds.put(R.id.author_title, 2);
        sViewsWithIds.put(R.id.authro_scenario_time, 3);
        sViewsWithIds.put(R.id.background, 4);
        sViewsWithIds.put(R.id.container, 5);
        sViewsWithIds.put(R.id.iv_found_theme_usage, 6);
        sViewsWithIds.put(R.id.iv_found_theme_view_view, 7);
    }

    private long mDirtyFlags = -1;

    public HiscenarioAuthroThemeDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8, null, sViewsWithIds));
    }

    private HiscenarioAuthroThemeDetailBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (HwTextView) bindings[1], (HwTextView) bindings[2], (HwTextView) bindings[3], (HwRoundImageView) bindings[4], (CardView) bindings[5], (HwImageView) bindings[6], (RoundCornerImageView) bindings[7]);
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
