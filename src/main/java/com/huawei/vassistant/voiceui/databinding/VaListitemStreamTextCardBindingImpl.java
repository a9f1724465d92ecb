/*
 * Binds the stream text card item layout. Its static tables place 25 views into fixed slots, one
 * of them an included bottom layout with its own binding, and the constructor hands those views to
 * the superclass. The card has no bound variables, so its dirty flags only record that a rebind
 * was requested or that the included binding changed. executeBindings clears the flags and then
 * runs the included binding. The order is: constructor, then invalidateAll, then a rebind that
 * reaches executeBindings.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;

/**
 * DataBinding implementation of {@link VaListitemStreamTextCardBinding}
 *
 */
public class VaListitemStreamTextCardBindingImpl extends VaListitemStreamTextCardBinding {

    /**
     * Describes the one included layout: the view in slot 1 holds stream_bottom_layout, whose
     * binding goes into slot 4. The size 25 must match the slot count passed to mapBindings.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps view ids to slots in the array that mapBindings fills. Slots 0 and 1 are absent because
     * those views are found through their tags instead, and slot 4 is the included binding.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(1, new String[]{"stream_bottom_layout"}, new int[]{4},
                new int[]{R.layout.stream_bottom_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_authority_mark, 2);
        sViewsWithIds.put(R.id.layout_reference, 3);
        sViewsWithIds.put(R.id.fl_loading, 5);
        sViewsWithIds.put(R.id.anim_loading, 6);
        sViewsWithIds.put(R.id.online_analysis_layout, 7);
        sViewsWithIds.put(R.id.iv_search, 8);
        sViewsWithIds.put(R.id.tv_online_analysis, 9);
        sViewsWithIds.put(R.id.overlay_logo_layout, 10);
        sViewsWithIds.put(R.id.iv_arrow, 11);
        sViewsWithIds.put(R.id.multi_steps_card_layout, 12);
        sViewsWithIds.put(R.id.progress_loading, 13);
        sViewsWithIds.put(R.id.parse_success, 14);
        sViewsWithIds.put(R.id.parse_failed, 15);
        sViewsWithIds.put(R.id.fixed_progress_desc, 16);
        sViewsWithIds.put(R.id.refresh_view, 17);
        sViewsWithIds.put(R.id.expandable, 18);
        sViewsWithIds.put(R.id.divider_multiple_steps, 19);
        sViewsWithIds.put(R.id.stream_recycler, 20);
        sViewsWithIds.put(R.id.refer_label, 21);
        sViewsWithIds.put(R.id.tv_alarm, 22);
        sViewsWithIds.put(R.id.iv_empty, 23);
        sViewsWithIds.put(R.id.generating_bottom, 24);
    }

    public VaListitemStreamTextCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns a 25-element array indexed by the slots above,
        // and the second constructor does the casting.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    public VaListitemStreamTextCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: local field 0 is the included bottom
        // layout binding. Each cast must agree with its slot's view type, for example slot 0 is
        // the root card layout and slot 4 the included binding; a mismatch fails here with
        // ClassCastException.
        super(bindingComponent, root, 1
                , (com.airbnb.lottie.LottieAnimationView) bindings[6]
                , (com.huawei.vassistant.voiceui.databinding.StreamBottomLayoutBinding) bindings[4]
                , (android.view.View) bindings[19]
                , (android.widget.ImageView) bindings[18]
                , (android.widget.TextView) bindings[16]
                , (android.widget.FrameLayout) bindings[5]
                , (android.widget.FrameLayout) bindings[24]
                , (android.view.View) bindings[2]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[23]
                , (android.widget.ImageView) bindings[8]
                , (android.view.View) bindings[3]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.RelativeLayout) bindings[7]
                , (com.huawei.vassistant.voiceui.mainui.view.template.chat.OverlayLogoLayout) bindings[10]
                , (android.widget.ImageView) bindings[15]
                , (android.widget.ImageView) bindings[14]
                , (com.huawei.uikit.hwprogressbar.widget.HwProgressBar) bindings[13]
                , (android.widget.TextView) bindings[21]
                , (android.widget.ImageView) bindings[17]
                , (com.huawei.vassistant.voiceui.mainui.view.template.chat.MarkDownRecyclerView) bindings[20]
                , (com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout) bindings[0]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[9]
        );
        // Registers the included binding as a child, so its changes reach onFieldChange as local
        // field 0 and its bindings run from executeBindings.
        setContainedBinding(this.bottomLayout);
        // Clears the tags these two views carried for slot lookup, since they are now held in
        // fields.
        this.llTxt.setTag(null);
        this.streamViewPanel.setTag(null);
        setRootTag(root);
        // Field initializers have already set every bit of mDirtyFlags; this replaces that with
        // 0x2 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full invalidation, while bit 0x1 is kept for changes of the
                // included binding.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well, so the included layout is rebound along with this
        // card.
        bottomLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending for the card.
        if (bottomLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared for this layout, so every id is accepted and ignored.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        bottomLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the bottom layout binding, is observed; any other id reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeBottomLayout((com.huawei.vassistant.voiceui.databinding.StreamBottomLayoutBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeBottomLayout(com.huawei.vassistant.voiceui.databinding.StreamBottomLayoutBinding BottomLayout, int fieldId) {
        // Only a whole-binding change of the child sets bit 0x1 and returns true to request a
        // rebind; other field ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the child runs, so a change reported during that run
            // sets fresh bits and is not lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(bottomLayout);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
