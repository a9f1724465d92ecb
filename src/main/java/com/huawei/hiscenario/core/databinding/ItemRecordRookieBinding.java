package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;


/**
 * Binding for item_record_rookie (the record buttons of the record dialog). It has no
 * variables: the record dialog drives its views directly.
 */
public abstract class ItemRecordRookieBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivRecordContinue;
    @NonNull
    public final ImageView ivRecordRookie;

    public ItemRecordRookieBinding(Object obj, View view, int i, ImageView ivRecordContinue, ImageView ivRecordRookie) {
        super(obj, view, i);
        this.ivRecordContinue = ivRecordContinue;
        this.ivRecordRookie = ivRecordRookie;
    }

    public static ItemRecordRookieBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRecordRookieBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRecordRookieBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemRecordRookieBinding bind(@NonNull View view, @Nullable Object obj) {
        return (ItemRecordRookieBinding) ViewDataBinding.bind(obj, view, R.layout.item_record_rookie);
    }

    @Deprecated
    @NonNull
    public static ItemRecordRookieBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (ItemRecordRookieBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.item_record_rookie, viewGroup, z, obj);
    }

    @Deprecated
    @NonNull
    public static ItemRecordRookieBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (ItemRecordRookieBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.item_record_rookie, null, false, obj);
    }
}
