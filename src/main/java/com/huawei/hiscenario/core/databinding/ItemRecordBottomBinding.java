package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * Binding for item_record_bottom (the record lists of the record dialog). It has no
 * variables: the record dialog drives its views directly.
 */
public abstract class ItemRecordBottomBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout constrainNoResult;
    @NonNull
    public final LinearLayout currentUseLinear;
    @NonNull
    public final HwRecyclerView hwrecyclerView;
    @NonNull
    public final HwRecyclerView hwrecyclerViewUse;

    public ItemRecordBottomBinding(Object obj, View view, int i, ConstraintLayout constrainNoResult, LinearLayout currentUseLinear, HwRecyclerView hwrecyclerView, HwRecyclerView hwrecyclerViewUse) {
        super(obj, view, i);
        this.constrainNoResult = constrainNoResult;
        this.currentUseLinear = currentUseLinear;
        this.hwrecyclerView = hwrecyclerView;
        this.hwrecyclerViewUse = hwrecyclerViewUse;
    }

    public static ItemRecordBottomBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRecordBottomBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRecordBottomBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemRecordBottomBinding bind(@NonNull View view, @Nullable Object obj) {
        return (ItemRecordBottomBinding) ViewDataBinding.bind(obj, view, R.layout.item_record_bottom);
    }

    @Deprecated
    @NonNull
    public static ItemRecordBottomBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (ItemRecordBottomBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.item_record_bottom, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static ItemRecordBottomBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (ItemRecordBottomBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.item_record_bottom, null, false, obj);
    }
}
