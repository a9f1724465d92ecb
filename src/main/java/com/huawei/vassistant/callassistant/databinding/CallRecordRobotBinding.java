/*
 * Wraps the call_record_robot layout, a HwColumnRelativeLayout root holding a SelectableTextview
 * for the robot text and an ImageView for voice playback. inflate builds the tree unattached,
 * optionally adds it to the parent, then hands it to bind, which checks both children by id and
 * either returns the binding or throws.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.recorddetail.SelectableTextview;

public final class CallRecordRobotBinding implements ViewBinding {
    @NonNull
    public final SelectableTextview robotText;
    @NonNull
    public final HwColumnRelativeLayout root;
    @NonNull
    public final ImageView voicePlayImg;

    public CallRecordRobotBinding(@NonNull HwColumnRelativeLayout hwColumnRelativeLayout, @NonNull SelectableTextview selectableTextview, @NonNull ImageView imageView) {
        this.root = hwColumnRelativeLayout;
        this.robotText = selectableTextview;
        this.voicePlayImg = imageView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public HwColumnRelativeLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static CallRecordRobotBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View view = layoutInflater.inflate(R.layout.call_record_robot, viewGroup, false);
        // With z true the parent must be non-null, since addView is the only step that attaches
        // the inflated view.
        if (z) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CallRecordRobotBinding bind(@NonNull View view) {
        // tv_robot_text is checked before voice_play_img; i is reassigned before each lookup so
        // the exception names the id that failed.
        int i = R.id.tv_robot_text;
        SelectableTextview selectableTextview = (SelectableTextview) ViewBindings.findChildViewById(view, i);
        if (selectableTextview != null) {
            i = R.id.voice_play_img;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                // The root is the bound view cast, not searched for, so that view must be a
                // HwColumnRelativeLayout.
                return new CallRecordRobotBinding((HwColumnRelativeLayout) view, selectableTextview, imageView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
