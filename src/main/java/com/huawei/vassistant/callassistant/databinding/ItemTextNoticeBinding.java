/*
 * Wraps the item_text_notice layout, a FrameLayout holding one HwTextView for a notice. inflate
 * builds the tree unattached, adds it to the parent if asked, then calls bind, which requires
 * tv_notice to be present.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.callassistant.R;

public final class ItemTextNoticeBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final HwTextView textNotice;

    public ItemTextNoticeBinding(@NonNull FrameLayout frameLayout, @NonNull HwTextView hwTextView) {
        this.root = frameLayout;
        this.textNotice = hwTextView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static ItemTextNoticeBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View view = layoutInflater.inflate(R.layout.item_text_notice, viewGroup, false);
        // z true needs a non-null viewGroup, because addView is called on it.
        if (z) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemTextNoticeBinding bind(@NonNull View view) {
        int i = R.id.tv_notice;
        HwTextView hwTextView = (HwTextView) ViewBindings.findChildViewById(view, i);
        if (hwTextView != null) {
            // The bound view is cast to FrameLayout as the root, so a view of another type throws
            // ClassCastException.
            return new ItemTextNoticeBinding((FrameLayout) view, hwTextView);
        }
        // Reached only when tv_notice is not found; the message names that id's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
