/*
 * Declares the abstract binding for one relationship row: it exposes the row's image view and
 * holds two bindable values, an enabled flag and a RelationItem, whose setters a subclass
 * implements. Every static inflate and bind method resolves to the baidu_relationship_layout
 * resource, with the default or an explicit binding component.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean.RelationItem;

public abstract class BaiduRelationshipLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ImageView image;

    /**
     * Last value given to setIsEnable; the implementation applies it as the enabled state of the
     * row container.
     */
    @Bindable
    protected boolean mIsEnable;

    /**
     * Item shown by this row; when it is null the implementation hides the row.
     */
    @Bindable
    protected RelationItem mRelation;

    public BaiduRelationshipLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView image) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
    }

    public abstract void setIsEnable(boolean isEnable);

    public abstract void setRelation(@Nullable RelationItem relation);

    public boolean getIsEnable() {
        return mIsEnable;
    }

    @Nullable
    public RelationItem getRelation() {
        return mRelation;
    }

    /**
     * Uses the default binding component; with attachToRoot false the row is inflated against root
     * but not added to it.
     */
    @NonNull
    public static BaiduRelationshipLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BaiduRelationshipLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.baidu_relationship_layout, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, using the default component.
     */
    @NonNull
    public static BaiduRelationshipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BaiduRelationshipLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.baidu_relationship_layout, null, false, component);
    }

    /**
     * Binds an already inflated view of baidu_relationship_layout using the default component.
     */
    public static BaiduRelationshipLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BaiduRelationshipLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (BaiduRelationshipLayoutBinding) ViewDataBinding.bind(component, view, R.layout.baidu_relationship_layout);
    }
}
