/*
 * Keeps a greeting-card content edit dialog's views in step with a view model. Setters and
 * live-data change callbacks OR bits into mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits and updates only the views whose inputs changed. One path reads the
 * image bean at mIndex from the view model's live-data list and writes its short title and an
 * "(n/24)" counter. The other path reads the edit-enabled flag and picks the edit background and
 * the tip's visibility. Flag reads and writes synchronize on this, so a setter on another thread
 * does not lose bits while executeBindings is clearing them.
 */
package com.huawei.vassistant.xiaoyiapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.xiaoyiapp.BR;
import com.huawei.vassistant.xiaoyiapp.R;

public class GreetingCardContentEditDialogBindingImpl extends GreetingCardContentEditDialogBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only text_function_layout is located by id. mapBindings puts it in slot 4, which the
        // second constructor passes to the parent as a ConstraintLayout.
        sViewsWithIds.put(R.id.text_function_layout, 4);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public GreetingCardContentEditDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills a five-slot array: slots 0 to 3 hold tagged
        // views and slot 4 holds the id-mapped layout above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public GreetingCardContentEditDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of live-data slots observed here, slot 0 for the image entry and
        // slot 1 for edit-enabled, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            );
        // The tags used to find these views during mapping are cleared once the references are
        // stored, and setRootTag then ties the root view to this binding.
        this.greetingCardContent.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.riskControlEditDialogTip.setTag(null);
        this.textCount.setTag(null);
        setRootTag(root);
        // Marking everything dirty means the first executeBindings fills every view, even if no
        // variable has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x10 alone is enough, because each mask tested in executeBindings (0x1f,
                // 0x1d and 0x1a) contains it, so both view groups are redone.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true from construction until a pass clears the flags, since the field starts
            // at all ones and invalidateAll sets 0x10.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.index carries the index and BR.viewModel the view model. An unknown id returns false so the
        // caller can try another binding. A null index fails on unboxing to int.
        if (BR.index == variableId) {
            setIndex((java.lang.Integer) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIndex(int Index) {
        this.mIndex = Index;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.index);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings.
        // Returning true makes the library schedule a rebind, and false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelImageInfoList(((androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean>) object), fieldId);
            case 1 :
                return onChangeViewModelEditEnabled(((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object), fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelImageInfoList(androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean> ViewModelImageInfoList, int fieldId) {
        // Only BR._all marks the entry dirty. Any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else {
            return false;
        }
    }
    private boolean onChangeViewModelEditEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelEditEnabled, int fieldId) {
        // Sets bit 0x2, which only mask 0x1a contains, so a change to edit-enabled refreshes only
        // the background and the tip.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void executeBindings() {
        // Flags are copied and zeroed under the lock, so a change arriving during this pass sets
        // fresh bits and causes another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Index and view model are read once, so both view groups use the same snapshot for this
        // pass.
        int index = mIndex;
        com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel viewModel = mViewModel;
        android.graphics.drawable.Drawable viewModelEditEnabledBooleanViewgetContextViewModelEditEnabledMBboundView0GetContextGetDrawableR_drawable_bg_card_config_edit_risk_control_textViewgetContextR_drawable_bg_card_config_edit_text = null;
        androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean> viewModelImageInfoList = null;
        int viewModelEditEnabledViewGONEViewVISIBLE = 0;
        java.lang.String javaLangStringLengthToStringJavaLangStringLength24 = null;
        java.lang.String viewModelImageInfoListValueGetShortTitleViewLengthToString = null;
        java.lang.String javaLangStringLengthToString = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelEditEnabled = null;
        com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean viewModelImageInfoListValue1 = null;
        java.lang.String viewModelImageInfoListValueGetShortTitle = null;
        boolean viewModelEditEnabledBooleanView = false;
        java.util.List<androidx.lifecycle.MutableLiveData<com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean>> viewModelImageInfoList1 = null;

        // 0x1f is the union of every input bit. With none set, nothing is read and the guarded
        // writes below are skipped too.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x1dL) != 0) {

                    // read viewModel.imageInfoList
                    if (viewModel != null) {
                        viewModelImageInfoList1 = viewModel.getImageLiveDataList();
                    }
                    // read viewModel.imageInfoList.get(index)
                    if (viewModelImageInfoList1 != null) {
                        // With no view model or a null list, the entry stays null. The title is
                        // then set to null and the counter shows "(0/24)".
                        viewModelImageInfoList = viewModelImageInfoList1.get(index);
                    }
                    // Re-registering slot 0 on each pass moves the observer to whatever entry the
                    // current index and view model point at.
                    updateLiveDataRegistration(0, viewModelImageInfoList);


                    if (viewModelImageInfoList != null) {
                        // read viewModel.imageInfoList.get(index).value
                        viewModelImageInfoListValue1 = viewModelImageInfoList.getValue();
                    }


                    // Example: a short title of "Happy New Year" (14 chars) yields the counter
                    // "(14/24)", and a missing bean or title yields "(0/24)".
                    if ((viewModelImageInfoListValue1) != (null)) {
                        // read viewModel.imageInfoList.get(index).value.shortTitle
                        viewModelImageInfoListValueGetShortTitle = viewModelImageInfoListValue1.getShortTitle();
                    }


                    // read viewModel.imageInfoList.get(index).value.shortTitle.length()
                    javaLangStringLengthToString = java.lang.Integer.toString((viewModelImageInfoListValueGetShortTitle) != null ? (viewModelImageInfoListValueGetShortTitle).length() : 0);


                    // read (viewModel.imageInfoList.get(index).value.shortTitle.length()) + ("/24)")
                    javaLangStringLengthToStringJavaLangStringLength24 = (javaLangStringLengthToString) + ("/24)");


                    // read ("(") + ((viewModel.imageInfoList.get(index).value.shortTitle.length()) + ("/24)"))
                    viewModelImageInfoListValueGetShortTitleViewLengthToString = ("(") + (javaLangStringLengthToStringJavaLangStringLength24);
            }

            if ((dirtyFlags & 0x1aL) != 0) {

                    // read viewModel.editEnabled
                    if (viewModel != null) {
                        viewModelEditEnabled = viewModel.getEditEnabled();
                    }
                    // Observing slot 1 sends later edit-enabled value changes back through case 1
                    // of onFieldChange.
                    updateLiveDataRegistration(1, viewModelEditEnabled);


                    // safeUnbox turns a null Boolean into false, so a missing value counts as
                    // disabled.
                    if (viewModelEditEnabled != null) {
                        // read viewModel.editEnabled.getValue()
                        viewModelEditEnabledBooleanView = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEditEnabled.getValue());
                    }


                if((dirtyFlags & 0x1aL) != 0) {
                    if(viewModelEditEnabledBooleanView) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }
                    // read viewModel.editEnabled.getValue()? View.VISIBLE:View.GONE
                    viewModelEditEnabledViewGONEViewVISIBLE = ((viewModelEditEnabledBooleanView) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.editEnabled.getValue()? risk control background : normal edit background
                    viewModelEditEnabledBooleanViewgetContextViewModelEditEnabledMBboundView0GetContextGetDrawableR_drawable_bg_card_config_edit_risk_control_textViewgetContextR_drawable_bg_card_config_edit_text = ((viewModelEditEnabledBooleanView) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(greetingCardContent.getContext(), R.drawable.bg_card_config_edit_risk_control_text)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(greetingCardContent.getContext(), R.drawable.bg_card_config_edit_text)));
            }
        }
        // These writes must sit behind the same mask as the reads above, because the locals keep
        // their null defaults whenever that mask is not set.
        if ((dirtyFlags & 0x1dL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.greetingCardContent, viewModelImageInfoListValueGetShortTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCount, viewModelImageInfoListValueGetShortTitleViewLengthToString);
        }
        // When enabled, the content field gets the risk-control background and the tip is VISIBLE.
        // When disabled, or with no view model, the normal edit background is used and the tip is
        // GONE.
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.greetingCardContent, viewModelEditEnabledBooleanViewgetContextViewModelEditEnabledMBboundView0GetContextGetDrawableR_drawable_bg_card_config_edit_risk_control_textViewgetContextR_drawable_bg_card_config_edit_text);
            this.riskControlEditDialogTip.setVisibility(viewModelEditEnabledViewGONEViewVISIBLE);
        }
    }
    /*
     * Dirty flags: 0x1 image live data at index, 0x2 edit-enabled live data,
     * 0x4 index, 0x8 viewModel, 0x10 invalidate all.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
