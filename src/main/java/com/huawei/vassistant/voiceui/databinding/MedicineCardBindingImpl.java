/*
 * Binds a MedicineBean to a medicine card view. The constructor takes the views from a 16-slot
 * array, including three nested native-card bindings and an expand-button binding, and then marks
 * everything dirty. setInfo stores the bean, sets a dirty bit and asks for a rebind.
 * executeBindings later reads the bean once, derives texts, visibilities and one shared click
 * listener, hands the bean to the three native-card bindings and runs all nested bindings.
 * mDirtyFlags is the shared state and is read and cleared under the object lock; invalidateAll,
 * hasPendingBindings and setLifecycleOwner each pass through to the four nested bindings.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.widget.TouchRecyclerView;
import com.huawei.vassistant.platform.ui.databinding.ViewholderExpandbuttonLayoutBinding;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.VaCardLongPressLinearLayout;
import com.huawei.vassistant.voiceui.BR;
import com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter;
import com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans.ButtonInteraction;
import com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans.ListContentItem;
import com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans.MedicineBean;

import java.util.List;

public class MedicineCardBindingImpl extends MedicineCardBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Describes the included layouts in the 16-slot bindings array: the root at index 0 holds
        // the expand-button layout in slot 14, and the view at index 1 holds the title, source and
        // view-more layouts in slots 11, 12 and 13.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(0, 
            new String[] {"viewholder_expandbutton_layout"},
            new int[] {14},
            new int[] {R.layout.viewholder_expandbutton_layout});
        sIncludes.setIncludes(1, 
            new String[] {"nativecard_title", "nativecard_source", "nativecard_view_more"},
            new int[] {11, 12, 13},
            new int[] {com.huawei.vassistant.voiceui.R.layout.nativecard_title, com.huawei.vassistant.voiceui.R.layout.nativecard_source, com.huawei.vassistant.voiceui.R.layout.nativecard_view_more});
        sViewsWithIds = new SparseIntArray();
        // The list panel has an id but no binding expression, so it is found by id into slot 15,
        // and its tag is not cleared in the constructor the way the bound views' tags are.
        sViewsWithIds.put(com.huawei.vassistant.voiceui.R.id.lst_panel, 15);
    }

    // bit 0x1: info changed, bit 0x2: full rebind requested
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final VaCardLongPressLinearLayout cardRoot;
    /**
     * Nested bindings for the included layouts. The three native-card bindings receive the bean in
     * executeBindings, while the expand-button binding is only invalidated, checked, given the
     * lifecycle owner and executed.
     */
    @Nullable
    public final ViewholderExpandbuttonLayoutBinding mboundView0;
    @Nullable
    public final NativecardTitleBinding mboundView1;
    @Nullable
    public final NativecardSourceBinding mboundView2;
    @Nullable
    public final NativecardViewMoreBinding mboundView3;
    @NonNull
    public final RelativeLayout buttonContainer;
    @NonNull
    public final TextView listHeader;

    public MedicineCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 16-element array whose indices match
        // sIncludes and sViewsWithIds; the second constructor reads views from exactly those
        // positions.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    public MedicineCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[7], (LinearLayout) bindings[3], (HwButton) bindings[8], (ImageView) bindings[4]
            , (TextView) bindings[6], (TouchRecyclerView) bindings[15], (TextView) bindings[5]
            , (LinearLayout) bindings[1], (TextView) bindings[10]);
        // Clearing the tags removes the markers mapBindings used to find these views; setRootTag
        // then ties the root view to this binding.
        this.brief.setTag(null);
        this.briefTitleContainer.setTag(null);
        this.button1.setTag(null);
        this.image.setTag(null);
        this.label.setTag(null);
        this.cardRoot = (VaCardLongPressLinearLayout) bindings[0];
        this.cardRoot.setTag(null);
        this.mboundView0 = (ViewholderExpandbuttonLayoutBinding) bindings[14];
        // Each nested binding is registered as contained in this one before any of them is
        // invalidated or bound.
        setContainedBinding(this.mboundView0);
        this.mboundView1 = (NativecardTitleBinding) bindings[11];
        setContainedBinding(this.mboundView1);
        this.mboundView2 = (NativecardSourceBinding) bindings[12];
        setContainedBinding(this.mboundView2);
        this.mboundView3 = (NativecardViewMoreBinding) bindings[13];
        setContainedBinding(this.mboundView3);
        this.buttonContainer = (RelativeLayout) bindings[2];
        this.buttonContainer.setTag(null);
        this.listHeader = (TextView) bindings[9];
        this.listHeader.setTag(null);
        this.name.setTag(null);
        this.vhExpandFixLayout.setTag(null);
        this.warning.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with only the full-rebind bit, so the first pass reads the bean
        // and also applies the one-time styling.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so a pending info bit is dropped. That loses
                // nothing, because every bean-dependent branch in executeBindings tests both bits
                // with 0x3.
                mDirtyFlags = 0x2L;
        }
        mboundView1.invalidateAll();
        mboundView2.invalidateAll();
        mboundView3.invalidateAll();
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding's own flags or any nested binding is dirty; its own
        // flags are read under the same lock executeBindings uses.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.info is accepted. Any other id returns false without changing state, and a value
        // that is not a MedicineBean fails the cast.
        boolean variableSet = true;
        if (BR.info == variableId) {
            setInfo((MedicineBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable MedicineBean Info) {
        // The field is written before the dirty bit, so the pass scheduled by requestRebind reads
        // the new bean. notifyPropertyChanged tells listeners of this binding that info changed.
        this.mInfo = Info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
        mboundView3.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so no field change is
        // ever handled.
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are copied and zeroed under the lock. A setInfo that arrives during the pass
        // sets new bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String infoImage = null;
        List<ButtonInteraction> infoButtonInteractions = null;
        String infoName = null;
        List<ListContentItem> infoListContentItems = null;
        String infoDisclaimer = null;
        boolean isEmptyImage = false;
        MedicineBean info = mInfo;
        int hasButtonInteraction = 0;
        int buttonInteractionCount = 0;
        ButtonInteraction infoButtonInteraction = null;
        String infoTitle = null;
        String infoBrief = null;
        int listVisibility = 0;
        String infoLabel = null;
        int labelVisibility = 0;
        boolean isLabelEmpty = false;
        boolean isEmptyDisclaimer = false;
        boolean isEmptyBrief = false;
        int imageVisibility = 0;
        int contentVisibility = 0;
        boolean isListContentItemsEmpty = false;
        boolean isBriefOrNameEmpty = false;

        // Bit 0x1 (new bean) or 0x2 (full rebind) makes the bean be read. With a null bean, every
        // value stays null: image, label and content are hidden, and the button and warning fall
        // back to resource strings.
        if ((dirtyFlags & 0x3L) != 0) {

                if (info != null) {
                    // read info.image
                    infoImage = info.getImage();
                    // read info.brief
                    infoBrief = info.getBrief();
                    // read info.label
                    infoLabel = info.getLabel();
                    // read info.listContentItems
                    infoListContentItems = info.getListContentItems();
                    // read info.name
                    infoName = info.getName();
                    // read info.disclaimer
                    infoDisclaimer = info.getDisclaimer();
                    // read info.buttonInteractions
                    infoButtonInteractions = info.getButtonInteractions();
                }

                isEmptyImage = TextUtils.isEmpty(infoImage);
                isEmptyBrief = TextUtils.isEmpty(infoBrief);
                isLabelEmpty = TextUtils.isEmpty(infoLabel);
                isEmptyDisclaimer = TextUtils.isEmpty(infoDisclaimer);
                // These bits record which side of each condition was taken. Later steps test only
                // 0x4 (brief present) and 0x8000 or 0x20000 (a first button exists).
                if ((dirtyFlags & 0x3L) != 0) {
                    if(isEmptyImage) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if(isEmptyBrief) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if(isLabelEmpty) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if(isEmptyDisclaimer) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // read info.listContentItems.empty
                if (infoListContentItems != null) {
                    // A null list leaves this flag false, so the list header stays visible; only a
                    // non-null, empty list hides it.
                    isListContentItemsEmpty = infoListContentItems.isEmpty();
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if(isListContentItemsEmpty) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                // read info.buttonInteractions.size()
                if (infoButtonInteractions != null) {
                    buttonInteractionCount = infoButtonInteractions.size();
                }
                // read info.image.empty ? View.GONE : View.VISIBLE
                imageVisibility = ((isEmptyImage) ? (View.GONE) : (View.VISIBLE));
                // read info.label.empty ? View.GONE : View.VISIBLE
                labelVisibility = ((isLabelEmpty) ? (View.GONE) : (View.VISIBLE));
                // read info.listContentItems.empty ? View.GONE : View.VISIBLE
                listVisibility = ((isListContentItemsEmpty) ? (View.GONE) : (View.VISIBLE));
                // read info.buttonInteractions.size() >= 1
                hasButtonInteraction = (buttonInteractionCount >= 1) ? 1 : 0;
                // The bits 0x8000 and 0x20000 are set only when the list has at least one entry,
                // and they guard the get(0) below. For a null or empty list, 0x4000 and 0x10000
                // are set instead and the read is skipped.
                if ((dirtyFlags & 0x3L) != 0) {
                    if(hasButtonInteraction != 0) {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                    }
                }
        }

        if ((dirtyFlags & 0x28000L) != 0) {

                if (infoButtonInteractions != null) {
                    // read info.buttonInteractions.get(0)
                    infoButtonInteraction = infoButtonInteractions.get(0);
                }

                // The first entry's title is read only when a first entry exists. Otherwise
                // infoTitle stays null until the default text is chosen below.
                if((dirtyFlags & 0x8000L) != 0) {
                    if (infoButtonInteraction != null) {
                        // read info.buttonInteractions.get(0).title
                        infoTitle = infoButtonInteraction.getTitle();
                    }
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // the brief is present, so the name decides
            isBriefOrNameEmpty = TextUtils.isEmpty(infoName);
        }
        // Falls back to resource strings: an empty disclaimer shows medicine_warning, and with no
        // button interaction the button shows medicine_button_text and gets a null click listener.
        if ((dirtyFlags & 0x3L) != 0) {

            // read info.disclaimer.empty ? medicine_warning : info.disclaimer
            infoDisclaimer = isEmptyDisclaimer ? this.warning.getResources().getString(com.huawei.vassistant.voiceui.R.string.medicine_warning) : infoDisclaimer;

            // Together with the name check above, the button container is shown only when both
            // brief and name are non-empty. For example, brief "x" with an empty name gives GONE,
            // and an empty brief gives GONE whatever the name.
            if (isEmptyBrief) {
                isBriefOrNameEmpty = true;
            }

            // read info.buttonInteractions.size() >= 1 ? info.buttonInteractions.get(0).title : medicine_button_text
            infoTitle = (hasButtonInteraction != 0) ? infoTitle : this.button1.getResources().getString(com.huawei.vassistant.voiceui.R.string.medicine_button_text);
            // read info.buttonInteractions.size() >= 1 ? info.buttonInteractions.get(0) : null
            infoButtonInteraction = (hasButtonInteraction != 0) ? infoButtonInteraction : null;
            if ((dirtyFlags & 0x3L) != 0) {
                if(isBriefOrNameEmpty) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            contentVisibility = ((isBriefOrNameEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        else {
            // These defaults are never applied, because the view updates below run under the same
            // 0x3 test.
            infoTitle = null;
            contentVisibility = 0;
            infoButtonInteraction = null;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The first button interaction is the click listener for the brief, its container and
            // the button, so tapping any of them triggers the same action; null removes the
            // listeners.
            this.brief.setOnClickListener(infoButtonInteraction);
            TextViewBindingAdapter.setText(this.brief, infoBrief);
            this.briefTitleContainer.setOnClickListener(infoButtonInteraction);
            this.button1.setOnClickListener(infoButtonInteraction);
            TextViewBindingAdapter.setText(this.button1, infoTitle);
            this.image.setVisibility(imageVisibility);
            DataBindingAdapter.loadImage(this.image, infoImage);
            TextViewBindingAdapter.setText(this.label, infoLabel);
            this.label.setVisibility(labelVisibility);
            // The bean goes to the three native-card bindings before their bindings are executed
            // at the end of this pass.
            this.mboundView1.setInfo(info);
            this.mboundView2.setInfo(info);
            this.mboundView3.setInfo(info);
            this.buttonContainer.setVisibility(contentVisibility);
            this.listHeader.setVisibility(listVisibility);
            TextViewBindingAdapter.setText(this.name, infoName);
            TextViewBindingAdapter.setText(this.warning, infoDisclaimer);
                    if (getBuildSdkInt() >= 4) {
                        // The image's content description is set to the name, so the image is
                        // described by the same text shown in the name view.
                        this.image.setContentDescription(infoName);
                    }
        }
        // Runs only on a full rebind, not on every setInfo. It passes a max scale of 1.3 for each
        // text view to ViewHolderUtil and rounds the image corners with the icon corner-radius
        // dimension.
        if ((dirtyFlags & 0x2L) != 0) {

                    ViewHolderUtil.setMaxScale(this.brief, 1.3f);
                    ViewHolderUtil.setMaxScale(this.button1, 1.3f);
                    DataBindingAdapter.setCornerRadius(this.image, this.image.getResources().getDimension(com.huawei.vassistant.voiceui.R.dimen.emui_corner_radius_icon));
                    ViewHolderUtil.setMaxScale(this.label, 1.3f);
                    ViewHolderUtil.setMaxScale(this.listHeader, 1.3f);
                    ViewHolderUtil.setMaxScale(this.name, 1.3f);
                    ViewHolderUtil.setMaxScale(this.warning, 1.3f);
        }
        // Nested bindings run last, so the three native-card bindings see the bean set above in
        // the same pass.
        executeBindingsOn(mboundView1);
        executeBindingsOn(mboundView2);
        executeBindingsOn(mboundView3);
        executeBindingsOn(mboundView0);
    }
}
