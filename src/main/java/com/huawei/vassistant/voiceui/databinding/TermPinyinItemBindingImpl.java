/*
 * Binds one term item that shows up to three pinyin readings. Each reading's text goes into one of
 * three text views, and a text view shows only while the pinyin list holds at least that many
 * entries. Each of three play icons gets its visibility from info.visibleImage and its look from a
 * per-index ObservableField<Boolean> taken from the entry. Setters and field callbacks record what
 * changed as bits in dirtyFlags and ask for a rebind. executeBindings later takes and clears those
 * bits under the lock and refreshes only the views whose bits are set. Bits 0x1, 0x2 and 0x4 track
 * the three observed fields, 0x10 tracks info, 0x20 showLastImageView, 0x40 entry, and 0x80 is the
 * full-refresh bit that every mask includes.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.BR;

public class TermPinyinItemBindingImpl extends TermPinyinItemBinding {

    /**
     * Both tables are null because the layout has no included layouts and no views picked up by id
     * alone, so mapBindings locates every view through its binding tag.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * The layout root, taken from contents[0]; no expression writes to it.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Pending-change bits, read and written only inside synchronized(this). It starts as -1, but
     * the constructor's call to invalidateAll replaces it with 0x80 right away.
     */
    public long dirtyFlags = -1L;

    /**
     * Maps the eight tagged views of the inflated item (the root plus seven children) into an
     * array and passes that array to the other constructor.
     */
    public TermPinyinItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public TermPinyinItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] contents) {
        // The 3 passed up is the number of observed-field slots used by updateRegistration and
        // onFieldChange. Array positions are fixed by the layout: pinyinOne, pinyinTwo and
        // pinyinThree sit at 1, 2 and 3, fontImage at 4, and playTTS, playTTSTwo and playTTSThree
        // at 5, 6 and 7.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) contents[4]
            , (com.huawei.uikit.phone.hwtextview.widget.HwTextView) contents[1]
            , (com.huawei.uikit.phone.hwtextview.widget.HwTextView) contents[3]
            , (com.huawei.uikit.phone.hwtextview.widget.HwTextView) contents[2]
            , (android.widget.ImageView) contents[5]
            , (android.widget.ImageView) contents[7]
            , (android.widget.ImageView) contents[6]
            );
        // Clears the tags that mapBindings used to find each view, so they are null once mapping
        // is done.
        this.fontImage.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) contents[0];
        this.rootLayout.setTag(null);
        this.pinyinOne.setTag(null);
        this.pinyinThree.setTag(null);
        this.pinyinTwo.setTag(null);
        this.playTTS.setTag(null);
        this.playTTSThree.setTag(null);
        this.playTTSTwo.setTag(null);
        // setRootTag stores this binding on the root, so the binding can be looked up again from
        // that view. invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the bits with 0x80 alone instead of OR-ing it in. Because every mask in
     * executeBindings includes 0x80, the next pass redoes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * True from any setter or field change until executeBindings clears the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a value by its BR id to the matching setter and returns false for any id this layout
     * does not declare. A value of the wrong type fails its cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.image == variableId) {
            setImage((java.lang.String) variable);
        }
        else if (BR.info == variableId) {
            setInfo((com.huawei.vassistant.voiceui.mainui.view.template.term.bean.TermPinyin) variable);
        }
        else if (BR.showLastImageView == variableId) {
            setShowLastImageView((java.lang.Boolean) variable);
        }
        else if (BR.entry == variableId) {
            setEntry((com.huawei.vassistant.voiceui.mainui.view.template.term.bean.TermViewEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImage(@Nullable java.lang.String Image) {
        this.mImage = Image;
    }
    /**
     * Sets bit 0x10, which is in masks 0x90 and 0xb0. The next pass therefore refreshes the pinyin
     * texts and their visibility, the image, and the play icons' visibility.
     */
    @Override
    public void setInfo(@Nullable com.huawei.vassistant.voiceui.mainui.view.template.term.bean.TermPinyin Info) {
        this.mInfo = Info;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }
    /**
     * Bit 0x20 falls only in mask 0xb0, so a change refreshes just the three play icons'
     * visibility and leaves the texts alone.
     */
    @Override
    public void setShowLastImageView(@Nullable java.lang.Boolean ShowLastImageView) {
        this.mShowLastImageView = ShowLastImageView;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.showLastImageView);
        super.requestRebind();
    }
    /**
     * Bit 0x40 is in masks 0xc1, 0xc2 and 0xc4. A new entry therefore re-reads all three index
     * fields, moves the field registrations to them, and restyles every text and play icon.
     */
    @Override
    public void setEntry(@Nullable com.huawei.vassistant.voiceui.mainui.view.template.term.bean.TermViewEntry Entry) {
        this.mEntry = Entry;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.entry);
        super.requestRebind();
    }

    /**
     * Called when a field registered through updateRegistration reports a change, and the slot
     * number picks the handler. Returning true is what triggers a rebind; an unknown slot returns
     * false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onIndexPlay0Changed((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onIndexPlay1Changed((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onIndexPlay2Changed((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 holds entry.getIndexPlay(0). Only a whole-object notification (BR._all, which
     * ObservableField.set sends) marks bit 0x1; any other property id returns false.
     */
    public final boolean onIndexPlay0Changed(androidx.databinding.ObservableField<java.lang.Boolean> IndexPlay, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 holds entry.getIndexPlay(2), not index 1. Bit 0x2 therefore drives the third
     * reading's views (pinyinThree and playTTSThree) through mask 0xc2.
     */
    public final boolean onIndexPlay1Changed(androidx.databinding.ObservableField<java.lang.Boolean> IndexPlay, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 holds entry.getIndexPlay(1), and its bit 0x4 drives pinyinTwo and playTTSTwo through
     * mask 0xc4.
     */
    public final boolean onIndexPlay2Changed(androidx.databinding.ObservableField<java.lang.Boolean> IndexPlay, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes dirtyFlags under the lock before any view work, so a change that arrives
     * mid-pass sets fresh bits for the next pass instead of being lost. Each block below runs only
     * when its mask shares a bit with the copy. When a block is skipped, its locals keep their
     * defaults of null, 0 or false.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int infoVisibleImageLastImageIndex2ViewVISIBLEViewGONE = 0;
        int pinyinSize = 0;
        java.lang.String infoImage = null;
        boolean showImageView3 = false;
        boolean javaLangBooleanMEntryIndexPlay1Get = false;
        java.lang.String infoIndexPinyin1 = null;
        boolean javaLangBooleanMEntryIndexPlay0Get = false;
        java.lang.String infoIndexPinyin0 = null;
        boolean showImageView1 = false;
        java.util.List<java.lang.String> infoPinyin = null;
        int infoPinyinSizeInt3ViewVISIBLEViewGONE = 0;
        boolean javaLangBooleanMEntryIndexPlay2Get = false;
        java.lang.String infoIndexPinyin2 = null;
        java.lang.Boolean showLastImageView = mShowLastImageView;
        boolean showImageView2 = false;
        int infoVisibleImageLastImageIndex1ViewVISIBLEViewGONE = 0;
        boolean boxShowLastImageView = false;
        int infoVisibleImageLastImageIndex0ViewVISIBLEViewGONE = 0;
        com.huawei.vassistant.voiceui.mainui.view.template.term.bean.TermPinyin info = mInfo;
        com.huawei.vassistant.voiceui.mainui.view.template.term.bean.TermViewEntry entry = mEntry;
        int infoPinyinSizeInt1ViewVISIBLEViewGONE = 0;
        int infoPinyinSizeInt2ViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.Boolean> indexPlay0 = null;
        androidx.databinding.ObservableField<java.lang.Boolean> indexPlay1 = null;
        androidx.databinding.ObservableField<java.lang.Boolean> indexPlay2 = null;

        // Mask 0x90 means info changed or a full refresh was requested.
        if ((dirtyFlags & 0x90L) != 0) {


                // When info is null every read is skipped, so the texts and the image are bound to
                // null and pinyinSize stays 0.
                if (info != null) {
                    // read info.image
                    infoImage = info.getImage();
                    // read info.getIndexPinyin(1)
                    infoIndexPinyin1 = info.getIndexPinyin(1);
                    // read info.getIndexPinyin(0)
                    infoIndexPinyin0 = info.getIndexPinyin(0);
                    // read info.pinyin
                    infoPinyin = info.getPinyin();
                    // read info.getIndexPinyin(2)
                    infoIndexPinyin2 = info.getIndexPinyin(2);
                }


                // A null pinyin list also leaves pinyinSize at 0, which hides all three text
                // views. For example, a list of two readings makes showImageView1 and
                // showImageView2 true and showImageView3 false, so pinyinOne and pinyinTwo show
                // and pinyinThree is GONE.
                if (infoPinyin != null) {
                    // read info.pinyin.size()
                    pinyinSize = infoPinyin.size();
                }


                // read info.pinyin.size() >= 3
                showImageView3 = (pinyinSize) >= (3);
                // read info.pinyin.size() >= 1
                showImageView1 = (pinyinSize) >= (1);
                // read info.pinyin.size() >= 2
                showImageView2 = (pinyinSize) >= (2);
            if((dirtyFlags & 0x90L) != 0) {
                if(showImageView3) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x90L) != 0) {
                if(showImageView1) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x90L) != 0) {
                if(showImageView2) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
                // read showImageView3 ? View.VISIBLE : View.GONE
                infoPinyinSizeInt3ViewVISIBLEViewGONE = showImageView3 ? View.VISIBLE : View.GONE;
                // read showImageView1 ? View.VISIBLE : View.GONE
                infoPinyinSizeInt1ViewVISIBLEViewGONE = showImageView1 ? View.VISIBLE : View.GONE;
                // read showImageView2 ? View.VISIBLE : View.GONE
                infoPinyinSizeInt2ViewVISIBLEViewGONE = showImageView2 ? View.VISIBLE : View.GONE;
        }
        // Mask 0xb0 covers info, showLastImageView or a full refresh. safeUnbox turns a null
        // Boolean into false.
        if ((dirtyFlags & 0xb0L) != 0) {


                // read safeUnbox(showLastImageView)
                boxShowLastImageView = safeUnbox(showLastImageView);
                // visibleImage returns the visibility of the play icon at the given index. When
                // info is null the three values stay 0, which equals View.VISIBLE, so all three
                // icons show.
                if (info != null) {
                    // read info.visibleImage(ShowLastImageView, 2)
                    infoVisibleImageLastImageIndex2ViewVISIBLEViewGONE = info.visibleImage(boxShowLastImageView, 2);
                    // read info.visibleImage(ShowLastImageView, 1)
                    infoVisibleImageLastImageIndex1ViewVISIBLEViewGONE = info.visibleImage(boxShowLastImageView, 1);
                    // read info.visibleImage(ShowLastImageView, 0)
                    infoVisibleImageLastImageIndex0ViewVISIBLEViewGONE = info.visibleImage(boxShowLastImageView, 0);
                }
        }
        // Mask 0xc1 covers entry, a full refresh or a change in slot 0. The field is read from the
        // current entry before registering, so the listener follows whatever field that entry now
        // holds.
        if ((dirtyFlags & 0xc1L) != 0) {


                if (entry != null) {
                    // read entry.getIndexPlay(0)
                    indexPlay0 = entry.getIndexPlay(0);
                }
            // updateRegistration moves slot 0's listener to this field and drops the listener on
            // any earlier field; with a null entry it only removes the old listener. A null field
            // or a null value unboxes to false.
            updateRegistration(0, indexPlay0);


                // read entry.getIndexPlay(0).get()
                javaLangBooleanMEntryIndexPlay0Get = safeUnbox(indexPlay0 != null ? indexPlay0.get() : null);
        }
        if ((dirtyFlags & 0xc2L) != 0) {


                if (entry != null) {
                    // read entry.getIndexPlay(2)
                    indexPlay2 = entry.getIndexPlay(2);
                }
            // Slot 1 is registered with the field for index 2, matching onIndexPlay1Changed and
            // mask 0xc2.
            updateRegistration(1, indexPlay2);


                // read entry.getIndexPlay(2).get()
                javaLangBooleanMEntryIndexPlay2Get = safeUnbox(indexPlay2 != null ? indexPlay2.get() : null);
        }
        if ((dirtyFlags & 0xc4L) != 0) {


                if (entry != null) {
                    // read entry.getIndexPlay(1)
                    indexPlay1 = entry.getIndexPlay(1);
                }
            // Slot 2 is registered with the field for index 1.
            updateRegistration(2, indexPlay1);


                // read entry.getIndexPlay(1).get()
                javaLangBooleanMEntryIndexPlay1Get = safeUnbox(indexPlay1 != null ? indexPlay1.get() : null);
        }
        // Writes the values that depend on info. The SDK check limits setContentDescription to API
        // level 4 and above, and the first reading also serves as the image's description.
        if ((dirtyFlags & 0x90L) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.fontImage.setContentDescription(infoIndexPinyin0);
            }
            // loadImage receives null when info is null or has no image.
            com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.loadImage(this.fontImage, infoImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pinyinOne, infoIndexPinyin0);
            this.pinyinOne.setVisibility(infoPinyinSizeInt1ViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pinyinThree, infoIndexPinyin2);
            this.pinyinThree.setVisibility(infoPinyinSizeInt3ViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pinyinTwo, infoIndexPinyin1);
            this.pinyinTwo.setVisibility(infoPinyinSizeInt2ViewVISIBLEViewGONE);
        }
        // The play state for index 0 colours pinyinOne and sets the playTTS icon, both from the
        // same Boolean.
        if ((dirtyFlags & 0xc1L) != 0) {

            com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.setTextIsSoundColor(this.pinyinOne, javaLangBooleanMEntryIndexPlay0Get);
            com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.setImagePlay(this.playTTS, javaLangBooleanMEntryIndexPlay0Get);
        }
        // The play state for index 2 styles the third reading's text and icon.
        if ((dirtyFlags & 0xc2L) != 0) {

            com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.setTextIsSoundColor(this.pinyinThree, javaLangBooleanMEntryIndexPlay2Get);
            com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.setImagePlay(this.playTTSThree, javaLangBooleanMEntryIndexPlay2Get);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.setTextIsSoundColor(this.pinyinTwo, javaLangBooleanMEntryIndexPlay1Get);
            com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.setImagePlay(this.playTTSTwo, javaLangBooleanMEntryIndexPlay1Get);
        }
        // Visibility is applied only in the 0xb0 pass. Changes to the entry's play fields restyle
        // the icons but never change whether they are shown.
        if ((dirtyFlags & 0xb0L) != 0) {

            this.playTTS.setVisibility(infoVisibleImageLastImageIndex0ViewVISIBLEViewGONE);
            this.playTTSThree.setVisibility(infoVisibleImageLastImageIndex2ViewVISIBLEViewGONE);
            this.playTTSTwo.setVisibility(infoVisibleImageLastImageIndex1ViewVISIBLEViewGONE);
        }
    }
}
