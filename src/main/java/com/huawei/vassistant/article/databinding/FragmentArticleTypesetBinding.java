/*
 * Gives typed access to the views of the fragment_article_typeset layout: a content frame, an
 * icon, a network-error container and its NetErrorView, a SkeletonTextView and a text view. An
 * included stream text card is exposed as its own VaListitemStreamTextCardBinding. As with the
 * rewrite binding, each static bind and inflate overload reaches ViewDataBinding with
 * fragment_article_typeset and uses DataBindingUtil.getDefaultComponent() when no component is
 * given. The result is cast to this type.
 */
package com.huawei.vassistant.article.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.vassistant.article.R;
import com.huawei.vassistant.articlepolish.fragment.SkeletonTextView;
import com.huawei.vassistant.platform.ui.common.widget.NetErrorView;
import com.huawei.vassistant.voiceui.databinding.VaListitemStreamTextCardBinding;

public abstract class FragmentArticleTypesetBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout contentFragment;
    @NonNull
    public final ImageView icImage;
    @NonNull
    public final LinearLayout netErrorFragment;
    @NonNull
    public final NetErrorView netErrorView;
    @NonNull
    public final SkeletonTextView skeletionTextView;
    /**
     * The included card is held as a nested binding, not as a view; the implementation invalidates
     * and executes it together with this binding.
     */
    @NonNull
    public final VaListitemStreamTextCardBinding streamCardHolder;
    @NonNull
    public final TextView textFragment;

    /**
     * Arguments arrive in the order the implementation casts them from the mapped array; i is the
     * local field count, 1 in the implementation, for the nested card.
     */
    public FragmentArticleTypesetBinding(Object obj, View view, int i, FrameLayout frameLayout, ImageView imageView, LinearLayout linearLayout, NetErrorView netErrorView, SkeletonTextView skeletionTextView, VaListitemStreamTextCardBinding vaListitemStreamTextCardBinding, TextView textView) {
        super(obj, view, i);
        this.contentFragment = frameLayout;
        this.icImage = imageView;
        this.netErrorFragment = linearLayout;
        this.netErrorView = netErrorView;
        this.skeletionTextView = skeletionTextView;
        this.streamCardHolder = vaListitemStreamTextCardBinding;
        this.textFragment = textView;
    }

    @Deprecated
    public static FragmentArticleTypesetBinding bind(@NonNull View view, @Nullable Object obj) {
        return (FragmentArticleTypesetBinding) ViewDataBinding.bind(obj, view, R.layout.fragment_article_typeset);
    }

    @Deprecated
    @NonNull
    public static FragmentArticleTypesetBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        return (FragmentArticleTypesetBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_article_typeset, viewGroup, z, obj);
    }

    public static FragmentArticleTypesetBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentArticleTypesetBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentArticleTypesetBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Resolves to the two-argument overload below, which passes no parent and attachToParent
        // false.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentArticleTypesetBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (FragmentArticleTypesetBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_article_typeset, null, false, obj);
    }
}
