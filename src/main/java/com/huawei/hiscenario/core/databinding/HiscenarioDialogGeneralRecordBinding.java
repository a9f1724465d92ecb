/*
 * Binds the hiscenario_dialog_general_record layout, whose root holds two included sub-layouts, a
 * bottom section and a rookie section, and a linear record container. Each sub-layout is exposed
 * as its own nested binding. The layout declares one bindable variable, a RecordViewModel, that a
 * subclass receives through setVm and getVm reads back. Static factories inflate the layout or
 * bind an existing root, adding DataBindingUtil's default component before delegating to
 * ViewDataBinding with the layout id.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.common.dialog.record.viewmodel.RecordViewModel;
import com.huawei.hiscenario.core.R;

public abstract class HiscenarioDialogGeneralRecordBinding extends ViewDataBinding {
    /**
     * Nested binding of an included layout, so its inner views are reached through this object
     * rather than as direct fields.
     */
    @NonNull
    public final ItemRecordBottomBinding itemRecordBottom;
    @NonNull
    public final ItemRecordRookieBinding itemRecordRookie;
    @NonNull
    public final LinearLayout linearRecord;
    /**
     * getVm returns this field as is, so it reads null while no model has been stored.
     */
    @Bindable
    protected RecordViewModel mVm;

    /**
     * Abstract so the concrete binding decides how the model reaches the layout's expressions; a
     * null argument is allowed.
     */
    public abstract void setVm(@Nullable RecordViewModel recordViewModel);

    /**
     * Receives the two included bindings and the container already resolved from the view tree;
     * the int is passed to ViewDataBinding as its local field count.
     */
    public HiscenarioDialogGeneralRecordBinding(Object obj, View view, int i, ItemRecordBottomBinding itemRecordBottomBinding, ItemRecordRookieBinding itemRecordRookieBinding, LinearLayout linearLayout) {
        super(obj, view, i);
        this.itemRecordBottom = itemRecordBottomBinding;
        this.itemRecordRookie = itemRecordRookieBinding;
        this.linearRecord = linearLayout;
    }

    public static HiscenarioDialogGeneralRecordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioDialogGeneralRecordBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public RecordViewModel getVm() {
        return this.mVm;
    }

    @Deprecated
    public static HiscenarioDialogGeneralRecordBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioDialogGeneralRecordBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_dialog_general_record);
    }

    @Deprecated
    @NonNull
    public static HiscenarioDialogGeneralRecordBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioDialogGeneralRecordBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_dialog_general_record, viewGroup, z, obj);
    }

    @NonNull
    public static HiscenarioDialogGeneralRecordBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HiscenarioDialogGeneralRecordBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioDialogGeneralRecordBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_dialog_general_record, null, false, obj);
    }
}
