/*
 * Holds typed references to the views of the hiscenario_activity_community_share layout: a logo
 * image, an editable share text, a relative share container, a counter text, a title row and its
 * title text. Static factories either inflate that layout or attach to an already inflated root.
 * Each short factory passes DataBindingUtil's default component to a deprecated overload. That
 * overload gives the layout id to ViewDataBinding, which builds the concrete binding that this
 * abstract type is cast from.
 */
package com.huawei.hiscenario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hiscenario.core.R;

public abstract class HiscenarioActivityCommunityShareBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivLogo;
    @NonNull
    public final EditText shareContent;
    @NonNull
    public final RelativeLayout shareLayout;
    @NonNull
    public final TextView shareNumber;
    @NonNull
    public final LinearLayout titleLayout;
    @NonNull
    public final TextView tvTitle;

    /**
     * Views arrive already located in the inflated tree and are stored in field order; the int
     * goes unchanged to ViewDataBinding as its count of observed local fields.
     */
    public HiscenarioActivityCommunityShareBinding(Object obj, View view, int i, ImageView imageView, EditText editText, RelativeLayout relativeLayout, TextView textView, LinearLayout linearLayout, TextView textView2) {
        super(obj, view, i);
        this.ivLogo = imageView;
        this.shareContent = editText;
        this.shareLayout = relativeLayout;
        this.shareNumber = textView;
        this.titleLayout = linearLayout;
        this.tvTitle = textView2;
    }

    /**
     * The root view is expected to come from the hiscenario_activity_community_share layout,
     * because the deprecated overload casts whatever ViewDataBinding returns for that layout id.
     */
    public static HiscenarioActivityCommunityShareBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HiscenarioActivityCommunityShareBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HiscenarioActivityCommunityShareBinding bind(@NonNull View view, @Nullable Object obj) {
        return (HiscenarioActivityCommunityShareBinding) ViewDataBinding.bind(obj, view, R.layout.hiscenario_activity_community_share);
    }

    @Deprecated
    @NonNull
    public static HiscenarioActivityCommunityShareBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (HiscenarioActivityCommunityShareBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_activity_community_share, viewGroup, z, obj);
    }

    @NonNull
    public static HiscenarioActivityCommunityShareBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HiscenarioActivityCommunityShareBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (HiscenarioActivityCommunityShareBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.hiscenario_activity_community_share, null, false, obj);
    }
}
