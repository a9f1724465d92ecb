/*
 * Fills one poem row from a PoemInfo. The title goes into the author line and the highlighted body
 * into the body text. The entry itself is the click listener on both, and the play icon follows
 * the entry's observable isPlay field. Three dirty bits drive the updates: 1 when the watched
 * isPlay changes, 2 when setInfo runs, and 4 on invalidateAll. executeBindings copies and clears
 * the bits and touches only views whose inputs changed. It also re-registers the watcher on the
 * current entry's isPlay, so later play-state changes keep scheduling rebinds.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter;
import com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean.PoemInfo;

public class PoemListItemLayoutBindingImpl extends PoemListItemLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the divider is found by id, into slot 4. The root (slot 0) and the tagged views in
        // slots 1 to 3 fill the rest of the 5-slot array.
        sViewsWithIds.put(R.id.list_division, 4);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    public long mDirtyFlags = -1L;

    public PoemListItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public PoemListItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves slot 0 for the watched isPlay field. Slot 2 is the author
        // line, 1 the body, 4 the divider and 3 the play image.
        super(bindingComponent, root, 1, (HwTextView)bindings[2], (HwTextView)bindings[1], (View)bindings[4], (ImageView)bindings[3]);
        this.authorInfo.setTag((Object)null);
        this.body.setTag((Object)null);
        this.mboundView0 = (ConstraintLayout)bindings[0];
        this.mboundView0.setTag((Object)null);
        this.playImage.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Value 4 is included in masks 7 and 6 and tested alone, so a full invalidation runs
            // every block of executeBindings.
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.info == variableId) {
            this.setInfo((PoemInfo)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setInfo(@Nullable PoemInfo Info) {
        this.mInfo = Info;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the isPlay registration made in executeBindings. Anything else causes
        // no rebind.
        switch (localFieldId) {
            case 0:
                return this.onIsPlayChanged((ObservableField)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onIsPlayChanged(ObservableField<Boolean> changedObservable, int fieldId) {
        // ObservableField.set reports BR._all, which sets bit 1 and returns true to request a
        // rebind. Other field ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0L;
        String stringValue = null;
        boolean iSPlayGet = false;
        SpannableStringBuilder highlightBody = null;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        PoemInfo poemInfoInfo = this.mInfo;
        // Mask 7 is true for any change, because the watched field must follow the current entry
        // even when only the entry was replaced.
        if ((dirtyFlags & 7L) != 0L) {
            ObservableField<Boolean> isPlay = null;
            if (poemInfoInfo != null) {
                isPlay = poemInfoInfo.isPlay;
            }

            // Moves the slot-0 watcher to this entry's isPlay, or removes it when the entry or
            // field is null.
            this.updateRegistration(0, isPlay);
            boolean iSPlaygetIsPlay0 = isPlay != null;
            if (iSPlaygetIsPlay0) {
                // safeUnbox maps a null Boolean to false, and a missing entry or field leaves
                // iSPlayGet false, so the icon shows the not-playing state.
                iSPlayGet = ViewDataBinding.safeUnbox(isPlay.get());
            }
        }

        // Mask 6 covers setInfo and invalidateAll. A change to isPlay alone (dirty = 1) skips the
        // text work.
        if ((dirtyFlags & 6L) != 0L && poemInfoInfo != null) {
            highlightBody = poemInfoInfo.getHighlightBody();
            stringValue = poemInfoInfo.getTitleInfo();
        }

        if ((dirtyFlags & 6L) != 0L) {
            TextViewBindingAdapter.setText(this.authorInfo, stringValue);
            // A null entry leaves the values null, so both texts get null and both click listeners
            // are removed.
            this.authorInfo.setOnClickListener(poemInfoInfo);
            TextViewBindingAdapter.setText(this.body, highlightBody);
            this.body.setOnClickListener(poemInfoInfo);
        }

        // Runs only on a full invalidation such as the constructor's. setInfo alone (dirty = 2, 2
        // & 4 = 0) does not repeat the 1.3 cap.
        if ((dirtyFlags & 4L) != 0L) {
            ViewHolderUtil.setMaxScale(this.authorInfo, 1.3F);
            ViewHolderUtil.setMaxScale(this.body, 1.3F);
        }

        if ((dirtyFlags & 7L) != 0L) {
            // For example, isPlay set to true gives dirty = 1; 1 & 7 is non-zero, so the icon is
            // set from true.
            DataBindingAdapter.setImagePlay(this.playImage, iSPlayGet);
        }

    }
}
