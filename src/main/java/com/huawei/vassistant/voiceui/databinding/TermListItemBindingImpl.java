/*
 * Fills one term's text view with the term's text, a color chosen by whether the term can be
 * clicked, and the term itself as the click listener. Setting the term or invalidating only marks
 * dirty bits and requests a rebind, and executeBindings applies them later. A text scaling cap is
 * applied only on full rebinds, that is after construction or invalidateAll.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;

/**
 * Description TermListItemBingingImpl
 *
 **/
public class TermListItemBindingImpl extends TermListItemBinding {
    /**
     * Both tables are null because the layout has no includes and no views looked up by id; the
     * root itself is the text view.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    // Dirty flags: 0x1 = info changed, 0x2 = full rebind requested
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * One binding slot: index 0, the text view that is also the root.
     */
    public TermListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    public TermListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (HwTextView) bindings[0]
            );
        // Clears the marker tag mapBindings used to find the view.
        this.text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 replaces any pending bits and marks the pass that also applies the scale
                // cap.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.info is handled; other ids return false. A non-Term value fails the cast.
        if (BR.info == variableId) {
            setInfo((Term) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable Term Info) {
        this.mInfo = Info;
        synchronized(this) {
            // OR keeps a pending 0x2, so a setInfo right after construction does not skip the
            // scale cap.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a concurrent setInfo schedules a new pass instead
        // of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            Term info = mInfo;
        String infoText = null;
        int colorPrimary = 0;

        // Runs for an info change or a full rebind. With a null term, canClick stays false and the
        // text stays null, so the view is cleared, gets the primary text color and a null
        // listener.
        if ((dirtyFlags & 0x3L) != 0) {
                boolean infoCanClickJavaLangObjectNul = false;

                if (info != null) {
                    // read Info.canClick()
                    infoCanClickJavaLangObjectNul = info.canClick();

                    // read Info.text
                    infoText = info.getText();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(infoCanClickJavaLangObjectNul) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                // clickable terms are shown in the functional blue, others in the primary text color
                colorPrimary = infoCanClickJavaLangObjectNul ? getColorFromResource(text, R.color.emui_functional_blue) : getColorFromResource(text, R.color.primary_text_color_with_alpha);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Color, text and listener are updated together whenever the term may have changed.
            this.text.setTextColor(colorPrimary);
            TextViewBindingAdapter.setText(this.text, infoText);
            // The term is the listener; a null term removes the listener left by an earlier term.
            this.text.setOnClickListener(info);
        }
        // Example: flags of 0x1 from setInfo alone skip this step, while 0x2 or 0x3 apply the 1.3
        // scale cap.
        if ((dirtyFlags & 0x2L) != 0) {
            ViewHolderUtil.setMaxScale(this.text, 1.3f);
        }
    }
}
