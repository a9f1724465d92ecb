/*
 * Exposes the two views of the fragment_article_rewrite layout, a ViewPager2 and an HwSpinner, as
 * typed fields, and offers static bind and inflate entry points. Every overload reaches
 * ViewDataBinding.bind or inflateInternal with the same layout id. Those without a component
 * argument pass DataBindingUtil.getDefaultComponent(). The result is cast to this abstract type,
 * and FragmentArticleRewriteBindingImpl is the concrete subclass.
 */
package com.huawei.vassistant.article.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.uikit.hwspinner.widget.HwSpinner;
import com.huawei.vassistant.article.R;

public abstract class FragmentArticleRewriteBinding extends ViewDataBinding {
    @NonNull
    public final ViewPager2 contentViewpager;
    @NonNull
    public final HwSpinner styleSpinner;

    /**
     * Only stores the view references; obj, view and i go to ViewDataBinding, where i is the local
     * field count, 0 for the rewrite implementation.
     */
    public FragmentArticleRewriteBinding(Object obj, View view, int i, ViewPager2 viewPager2, HwSpinner hwSpinner) {
        super(obj, view, i);
        this.contentViewpager = viewPager2;
        this.styleSpinner = hwSpinner;
    }

    @Deprecated
    public static FragmentArticleRewriteBinding bind(@NonNull View view, @Nullable Object obj) {
        return (FragmentArticleRewriteBinding) ViewDataBinding.bind(obj, view, R.layout.fragment_article_rewrite);
    }

    @Deprecated
    @NonNull
    public static FragmentArticleRewriteBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (FragmentArticleRewriteBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_article_rewrite, viewGroup, z, obj);
    }

    public static FragmentArticleRewriteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentArticleRewriteBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentArticleRewriteBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Resolves to the two-argument overload below, which inflates with no parent and
        // attachToParent false.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentArticleRewriteBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (FragmentArticleRewriteBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_article_rewrite, null, false, obj);
    }
}
