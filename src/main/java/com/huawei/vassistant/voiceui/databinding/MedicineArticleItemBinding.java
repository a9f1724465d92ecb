/*
 * Abstract binding for the medicine_article_item layout. It exposes the title, author and content
 * texts, an image, a divider and a content container, with a bindable ListContentItem. The factory
 * methods mirror the html_layout pattern. The short overloads supply
 * DataBindingUtil.getDefaultComponent(), and the deprecated ones call
 * ViewDataBinding.inflateInternal or bind with R.layout.medicine_article_item. The subclass stores
 * the item and maps its fields onto the views.
 */
package com.huawei.vassistant.voiceui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans.ListContentItem;

/**
 * Views are resolved once at construction and never reassigned.
 */
public abstract class MedicineArticleItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView author;
    @NonNull
    public final TextView content;
    @NonNull
    public final ImageView image;
    /**
     * Located only by id; MedicineArticleItemBindingImpl binds no data to it.
     */
    @NonNull
    public final View listDivision;
    @NonNull
    public final TextView title;
    /**
     * Container looked up by id; MedicineArticleItemBindingImpl binds no data to it directly.
     */
    @NonNull
    public final LinearLayout tvContent;

    /**
     * Item currently bound. It stays null until setInfo is called, and getInfo returns it as is.
     */
    @Bindable
    protected ListContentItem mInfo;

    /**
     * No observed fields are tracked for this layout, so MedicineArticleItemBindingImpl passes 0
     * for _localFieldCount.
     */
    public MedicineArticleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView author, TextView content, ImageView image, View listDivision, TextView title,
            LinearLayout tvContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.author = author;
        this.content = content;
        this.image = image;
        this.listDivision = listDivision;
        this.title = title;
        this.tvContent = tvContent;
    }

    /**
     * Implementations store the item and schedule a rebind that copies its fields into the views.
     */
    public abstract void setInfo(@Nullable ListContentItem info);

    @Nullable
    public ListContentItem getInfo() {
        return mInfo;
    }

    @NonNull
    public static MedicineArticleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Default-component shortcut; whether the view is attached depends on attachToRoot.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MedicineArticleItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with a null parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MedicineArticleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Caller-supplied component for binding adapters.
        return ViewDataBinding.<MedicineArticleItemBinding>inflateInternal(inflater, R.layout.medicine_article_item, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static MedicineArticleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the four-argument form with a null root and no attachment.
        return ViewDataBinding.<MedicineArticleItemBinding>inflateInternal(inflater, R.layout.medicine_article_item, null, false, component);
    }

    public static MedicineArticleItemBinding bind(@NonNull View view) {
        // Binds an existing view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MedicineArticleItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view being inflated from R.layout.medicine_article_item.
        return (MedicineArticleItemBinding)bind(component, view, R.layout.medicine_article_item);
    }
}
