/*
 * Shows one Pinyin entry as a row with its text and a play icon, and hides the row when no entry
 * is set. Two inputs drive the bindings: the entry itself (bit 0x2, set by setInfo) and its
 * observable isPlay field (bit 0x1, set by onFieldChange through onChangeInfoIsPlay). Bit 0x4
 * comes from invalidateAll. executeBindings registers a listener on isPlay at local slot 0 and
 * refreshes only the views that depend on the bits that changed.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;

public class PinyinListItemBindingImpl extends PinyinListItemBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public PinyinListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three view slots: 0 is the row, 1 is the text and 2 is the play icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public PinyinListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for watching isPlay.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (com.huawei.uikit.phone.hwtextview.widget.HwTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.playMp3.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is matched by both the 0x6 and the 0x7 masks, so every view is bound.
                mDirtyFlags = 0x4L;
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
        // Any id other than BR.info returns false and leaves the binding unchanged.
        if (BR.info == variableId) {
            setInfo((com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Pinyin) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Pinyin Info) {
        this.mInfo = Info;
        synchronized(this) {
            // Marks the entry as changed; isPlay is re-read as well because the 0x7 block also
            // matches 0x2.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeInfoIsPlay((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeInfoIsPlay(androidx.databinding.ObservableField<java.lang.Boolean> InfoIsPlay, int fieldId) {
        // Only a whole-object change notification (BR._all) marks isPlay dirty; other field ids
        // are ignored and return false.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting under one lock lets notifications that arrive during binding
            // queue the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean InfoIsPlayGet = null;
        int InfoIsNullViewGONEViewVISIBLE = 0;
        boolean infoIsPlay = false;
        java.lang.String androidPlaymp3ContentDescriptionInfoGetTextAndroidPlaymp3ResourcesGetStringMusicPlay = null;
        java.lang.String infoGetText = null;
        com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Pinyin info = mInfo;
        androidx.databinding.ObservableField<java.lang.Boolean> InfoIsPlay = null;

        // Runs when isPlay changed, the entry changed or everything was invalidated.
        if ((dirtyFlags & 0x7L) != 0) {


                if (info != null) {
                    // read info.isPlay
                    InfoIsPlay = info.isPlay;
                }
                // Called even with a null field, so a listener left on the previous entry's isPlay
                // is dropped and the new one is watched.
                updateRegistration(0, InfoIsPlay);


                if (InfoIsPlay != null) {
                    // read info.isPlay.get()
                    InfoIsPlayGet = InfoIsPlay.get();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(info.isPlay.get())
                infoIsPlay = androidx.databinding.ViewDataBinding.safeUnbox(InfoIsPlayGet);

            // Text, visibility and description depend only on the entry, so an isPlay-only change
            // (0x1) skips this block.
            if ((dirtyFlags & 0x6L) != 0) {



                    if (info != null) {
                        // read info.getText()
                        infoGetText = info.getText();
                    }


                    // read info == null
                    InfoIsNullViewGONEViewVISIBLE = ((info) == (null)) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                if((dirtyFlags & 0x6L) != 0) {
                    if((info) == (null)) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                    // read (info.getText() + ",") + (@android:string/music_play)
                    androidPlaymp3ContentDescriptionInfoGetTextAndroidPlaymp3ResourcesGetStringMusicPlay = (infoGetText + ",") + (playMp3.getResources().getString(R.string.music_play));
            }
        }
        // For example, an isPlay notification alone gives dirtyFlags 0x1, so this block is skipped
        // while the 0x7 block below runs.
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView0.setVisibility(InfoIsNullViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text, infoGetText);
            if(getBuildSdkInt() >= 4) {
                this.playMp3.setContentDescription(androidPlaymp3ContentDescriptionInfoGetTextAndroidPlaymp3ResourcesGetStringMusicPlay);
            }
        }
        // Updates the icon and the text colour on every isPlay, entry or full change.
        if ((dirtyFlags & 0x7L) != 0) {

            com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.setImagePlay(this.playMp3, infoIsPlay);
            com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.setTextIsSoundColor(this.text, infoIsPlay);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): info.isPlay
        flag 1 (0x2L): info
    flag mapping end*/
}
