/*
 * Wraps the call_record_human_with_edit layout, which holds the same selectable text and voice
 * play image as the human row binding plus a LinearLayout container and an edit TextView. inflate
 * creates the tree without attaching it, adds it to the parent only when asked, and delegates to
 * bind. bind resolves the four children in the order container, edit text, human text, play image,
 * and stops at the first one absent.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.recorddetail.SelectableTextview;

public final class CallRecordHumanWithEditBinding implements ViewBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView editText;
    @NonNull
    public final SelectableTextview humanText;
    @NonNull
    public final HwColumnRelativeLayout root;
    @NonNull
    public final ImageView voicePlayImg;

    public CallRecordHumanWithEditBinding(@NonNull HwColumnRelativeLayout hwColumnRelativeLayout, @NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull SelectableTextview selectableTextview, @NonNull ImageView imageView) {
        this.root = hwColumnRelativeLayout;
        this.container = linearLayout;
        this.editText = textView;
        this.humanText = selectableTextview;
        this.voicePlayImg = imageView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public HwColumnRelativeLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static CallRecordHumanWithEditBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View view = layoutInflater.inflate(R.layout.call_record_human_with_edit, viewGroup, false);
        // z true requires a non-null viewGroup; addView here is the only step that attaches the
        // view to it.
        if (z) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CallRecordHumanWithEditBinding bind(@NonNull View view) {
        // Each nested check reassigns i before its lookup, so if edit_txt is missing the exception
        // reports edit_txt rather than container.
        int i = R.id.container;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            i = R.id.edit_txt;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = R.id.tv_human_text;
                SelectableTextview selectableTextview = (SelectableTextview) ViewBindings.findChildViewById(view, i);
                if (selectableTextview != null) {
                    i = R.id.voice_play_img;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView != null) {
                        // The root is the bound view cast directly, so passing a view of another
                        // type fails with ClassCastException instead of the missing-view message.
                        return new CallRecordHumanWithEditBinding((HwColumnRelativeLayout) view, linearLayout, textView, selectableTextview, imageView);
                    }
                }
            }
        }
        // Reached only when a lookup yields null; the message carries the resource name for the id
        // left in i.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
