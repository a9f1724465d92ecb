/*
 * Declares typed references to one poem row's views: the author line, body text, divider and play
 * icon. It also declares the bindable PoemInfo the row shows and leaves setInfo to the concrete
 * binding. All static inflate and bind helpers resolve to poem_list_item_layout. The overloads
 * without a component fill in the default binding component and delegate to the deprecated
 * overloads that take one.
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

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean.PoemInfo;

public abstract class PoemListItemLayoutBinding extends ViewDataBinding {
    @NonNull
    public final HwTextView authorInfo;
    @NonNull
    public final HwTextView body;
    @NonNull
    public final View listDivision;
    @NonNull
    public final ImageView playImage;

    /**
     * Read here only through getInfo. The subclass's setInfo writes it and schedules the rebind.
     */
    @Bindable
    protected PoemInfo mInfo;

    /**
     * _localFieldCount sizes the table of watched observable fields; the implementation passes 1
     * for the entry's play flag.
     */
    public PoemListItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, HwTextView authorInfo, HwTextView body, View listDivision, ImageView playImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.authorInfo = authorInfo;
        this.body = body;
        this.listDivision = listDivision;
        this.playImage = playImage;
    }

    public abstract void setInfo(@Nullable PoemInfo info);

    @Nullable
    public PoemInfo getInfo() {
        return mInfo;
    }

    @NonNull
    public static PoemListItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated row is added to root. With false, root only supplies
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PoemListItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PoemListItemLayoutBinding>inflateInternal(inflater, R.layout.poem_list_item_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PoemListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PoemListItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false mean the row comes back detached and without parent layout
        // parameters.
        return ViewDataBinding.<PoemListItemLayoutBinding>inflateInternal(inflater, R.layout.poem_list_item_layout, null, false, component);
    }

    public static PoemListItemLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PoemListItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view that is already inflated. The cast only holds if the view came from
        // poem_list_item_layout.
        return (PoemListItemLayoutBinding)bind(component, view, R.layout.poem_list_item_layout);
    }
}
