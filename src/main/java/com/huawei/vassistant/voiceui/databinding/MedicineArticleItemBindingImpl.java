/*
 * Concrete binding for one medicine article row. mapBindings fills seven slots: the RelativeLayout
 * root at 0, then image, title, content and author at 1 to 4, and the id-located container and
 * divider at 5 and 6. Bit 0x1 marks a new item, and 0x2 marks full invalidation. executeBindings
 * copies the item's strings into the views, hides the image and author when their strings are
 * empty, and makes the item itself the row's click listener. Font scale limits and the image
 * corner radius are applied only on full invalidation.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans.ListContentItem;

public class MedicineArticleItemBindingImpl extends MedicineArticleItemBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only these two views are found by id. The others are collected by mapBindings and have
        // their tags cleared in the constructor.
        sViewsWithIds.put(R.id.tv_content, 5);
        sViewsWithIds.put(R.id.list_division, 6);
    }
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    /**
     * Starts with all bits set; invalidateAll in the constructor resets it to 0x2.
     */
    public long mDirtyFlags = -1L;

    public MedicineArticleItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public MedicineArticleItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 means no observables are tracked, which is why onFieldChange
        // has no cases.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            );
        this.author.setTag(null);
        this.content.setTag(null);
        this.image.setTag(null);
        // The root is kept privately because it receives the row click listener in
        // executeBindings.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 triggers both the data block (mask 0x3) and the one-time style block
                // (mask 0x2).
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
        // Any variable id other than info is reported as not set.
        if (BR.info == variableId) {
            setInfo((ListContentItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable ListContentItem Info) {
        this.mInfo = Info;
        synchronized(this) {
            // Bit 0x1 refreshes only the data block; the styling done under 0x2 is not redone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every change notification returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String infoTitle = null;
        java.lang.String infoContent = null;
        java.lang.String infoImage = null;
        boolean infoImageIsEmpty = false;
        java.lang.String infoAuthor = null;
        int imageVGONE = 0;
        boolean infoAuthorIsEmpty = false;
        int infoAuthorVISIBLEVGONE = 0;
        com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans.ListContentItem info = mInfo;

        // Runs on a new item or full invalidation. With a null item all strings stay null, so
        // TextUtils.isEmpty is true, both views become GONE and the texts are cleared.
        if ((dirtyFlags & 0x3L) != 0) {



                if (info != null) {
                    // read info.title
                    infoTitle = info.getTitle();
                    // read info.image
                    infoImage = info.getImage();
                    // read info.content
                    infoContent = info.getContent();
                    // read info.author
                    infoAuthor = info.getAuthor();
                }


                // read TextUtils.isEmpty(info.image)
                infoImageIsEmpty = TextUtils.isEmpty(infoImage);
                // read TextUtils.isEmpty(info.author)
                infoAuthorIsEmpty = TextUtils.isEmpty(infoAuthor);
            // These bits record the visibility branch in the local copy of the flags only. 0x20 or
            // 0x10 marks an empty or present image, and 0x8 or 0x4 does the same for the author.
            if((dirtyFlags & 0x3L) != 0) {
                if(infoImageIsEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(infoAuthorIsEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read TextUtils.isEmpty(info.image) ? View.GONE : View.VISIBLE
                imageVGONE = ((infoImageIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read TextUtils.isEmpty(info.author) ? View.GONE : View.VISIBLE
                infoAuthorVISIBLEVGONE = ((infoAuthorIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.author.setVisibility(infoAuthorVISIBLEVGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.author, infoAuthor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.content, infoContent);
            this.image.setVisibility(imageVGONE);
            com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.loadImage(this.image, infoImage);
            // The item itself is the click listener, so ListContentItem is used as a
            // View.OnClickListener. A null item clears the listener.
            this.mboundView0.setOnClickListener(info);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, infoTitle);
            // The title doubles as the image's content description on SDK 4 and later.
            if (getBuildSdkInt() >= 4) {
                this.image.setContentDescription(infoTitle);
            }
        }
        // Runs only on full invalidation, such as at construction or after invalidateAll, not on
        // setInfo. It caps text scaling at 1.3 and rounds the image corners using the
        // emui_corner_radius_small dimension.
        if ((dirtyFlags & 0x2L) != 0) {

                com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil.setMaxScale(this.author, 1.3f);
                com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil.setMaxScale(this.content, 1.3f);
                com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter.setCornerRadius(this.image, this.image.getResources().getDimension(R.dimen.emui_corner_radius_small));
                com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil.setMaxScale(this.title, 1.3f);
        }
    }
}
