/*
 * Binds the four child views of an item layout whose root is a LinearLayout: a checkbox, a
 * hot_zone container, and two text views for state and title. bind looks each id up under the
 * given root and builds the object only if all four exist. ReplayDisplayLayoutBinding uses this
 * class for its active_time child, so a failure here also fails that binding.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.callassistant.R;

public final class UserdefineItemLayoutBinding implements ViewBinding {
    @NonNull
    public final HwCheckBox checkbox;

    @NonNull
    public final RelativeLayout hotZone;

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final HwTextView state;

    @NonNull
    public final HwTextView title;

    /**
     * Stores the views as given without checks; bind is the path that actually finds them under a
     * single root.
     */
    public UserdefineItemLayoutBinding(@NonNull LinearLayout rootView2, @NonNull HwCheckBox checkbox2,
        @NonNull RelativeLayout hotZone2, @NonNull HwTextView state2, @NonNull HwTextView title2) {
        this.rootView = rootView2;
        this.checkbox = checkbox2;
        this.hotZone = hotZone2;
        this.state = state2;
        this.title = title2;
    }

    @NonNull
    public static UserdefineItemLayoutBinding bind(@NonNull View rootView2) {
        // id holds the view currently looked up, so the exception names the missing one
        int id = R.id.checkbox;
        HwCheckBox checkbox2 = (HwCheckBox) ViewBindings.findChildViewById(rootView2, id);
        if (checkbox2 != null) {
            id = R.id.hot_zone;
            RelativeLayout hotZone2 = (RelativeLayout) ViewBindings.findChildViewById(rootView2, id);
            if (hotZone2 != null) {
                id = R.id.state;
                HwTextView state2 = (HwTextView) ViewBindings.findChildViewById(rootView2, id);
                if (state2 != null) {
                    id = R.id.title;
                    HwTextView title2 = (HwTextView) ViewBindings.findChildViewById(rootView2, id);
                    if (title2 != null) {
                        return new UserdefineItemLayoutBinding((LinearLayout) rootView2, checkbox2, hotZone2, state2, title2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
