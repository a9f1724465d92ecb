/*
 * Binds an IDiscoveryCard to the discovery skills card layout. The constructor maps the view tree
 * once. setData stores the card and marks it dirty, and executeBindings later writes the card's
 * title into tvTitle and its logo URLs into ivLogo. One dirty-flag word, guarded by synchronizing
 * on the binding, links the two sides: the setters raise bits and request a rebind, and
 * executeBindings takes and clears them. No local fields are registered, so changes inside the
 * card object are not observed; only a new setData call or invalidateAll refreshes the views.
 */
package com.huawei.hiscenario.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.core.BR;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.util.ParaseUrlUtil;

public class HiscenarioDiscoverySkillsCardViewBindingImpl extends HiscenarioDiscoverySkillsCardViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.tv_pic_area, 4);
        sViewsWithIds.put(R.id.ib_menu, 5);
        sViewsWithIds.put(R.id.iv_add, 6);
        sViewsWithIds.put(R.id.tv_text_area, 7);
        sViewsWithIds.put(R.id.ec_desc_area, 8);
        sViewsWithIds.put(R.id.circle_point_area, 9);
        sViewsWithIds.put(R.id.cv_event, 10);
        sViewsWithIds.put(R.id.cv_action, 11);
        sViewsWithIds.put(R.id.tv_eventDesc, 12);
        sViewsWithIds.put(R.id.tv_actionDesc, 13);
    }

    // 0x1L: data changed, 0x2L: full rebind requested
    private long mDirtyFlags = -1L;

    public HiscenarioDiscoverySkillsCardViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the size of the bindings array, one slot for each view from index 0 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private HiscenarioDiscoverySkillsCardViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (com.huawei.hiscenario.discovery.view.ExCardView) bindings[3]
            , (com.huawei.hiscenario.mine.view.CirclePointView) bindings[11]
            , (com.huawei.hiscenario.mine.view.CirclePointView) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[5]
            , (com.huawei.hiscenario.discovery.view.LocalSpriteAnimationView) bindings[6]
            , (com.huawei.hiscenario.mine.sprite.SpriteAnimationView) bindings[1]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[13]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (com.huawei.uikit.hwtextview.widget.HwTextView) bindings[2]
            );
        // Clears the tags that mapBindings used to find these three views, leaving the tags free
        // for other use; invalidateAll then schedules the first bind.
        this.cardview.setTag(null);
        this.ivLogo.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any variable id other than data returns false, which tells the caller this layout has no
        // such variable.
        if (BR.data == variableId) {
            setData((IDiscoveryCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable IDiscoveryCard Data) {
        // The field is written before the flag is raised, so the rebind that requestRebind
        // schedules reads the new card; no observer is registered on it.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and clearing the flags under the lock means an update that arrives during
        // binding sets fresh bits and causes another pass instead of being lost. Mask 0x3 matches
        // both a new card and a full rebind. For example, after setData alone the flags are 0x1,
        // 0x1 & 0x3 is non-zero, and both views are refreshed.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataTitle = null;
        com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard data = mData;

        if ((dirtyFlags & 0x3L) != 0) {



                if (data != null) {
                    // read data.getTitle()
                    dataTitle = data.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // When data is null the logo keeps its previous icon, while the title below is set to
            // null.
            if (data != null) {
                this.ivLogo.setIconByUrl(ParaseUrlUtil.getShowUrl(data.getLogo(), data.getLogoDark()));
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, dataTitle);
        }
    }
}
