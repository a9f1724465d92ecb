/*
 * Binds the brief layout. inflate builds a RelativeLayout tree, and bind finds eight children by
 * id, two ImageViews and six HwTextViews, and passes them with the root to the constructor.
 * Callers then read and fill the title and content views through the final fields. The class
 * offers only the three-argument inflate, so callers always choose the parent and whether to
 * attach. A missing id ends binding with a NullPointerException naming the first absent view in
 * lookup order.
 */
package com.huawei.vassistant.callassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.callassistant.R;

public final class BriefLayoutBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView briefAbout;

    @NonNull
    public final HwTextView briefContent;

    @NonNull
    public final ImageView briefIcon;

    @NonNull
    public final HwTextView briefTitle;

    @NonNull
    public final HwTextView expressContent;

    @NonNull
    public final HwTextView expressTitle;

    @NonNull
    public final HwTextView locationContent;

    @NonNull
    public final HwTextView locationTitle;

    public BriefLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView briefAbout,
            @NonNull HwTextView briefContent,
            @NonNull ImageView briefIcon,
            @NonNull HwTextView briefTitle,
            @NonNull HwTextView expressContent,
            @NonNull HwTextView expressTitle,
            @NonNull HwTextView locationContent,
            @NonNull HwTextView locationTitle) {
        this.rootView = rootView;
        this.briefAbout = briefAbout;
        this.briefContent = briefContent;
        this.briefIcon = briefIcon;
        this.briefTitle = briefTitle;
        this.expressContent = expressContent;
        this.expressTitle = expressTitle;
        this.locationContent = locationContent;
        this.locationTitle = locationTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating with attach false keeps the returned view as the new RelativeLayout root, which
     * bind needs. parent may be null only when attachToParent is false, since addView is called on
     * it.
     */
    @NonNull
    public static BriefLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.brief_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BriefLayoutBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so the message after the block can name the one
        // that failed.
        int id;
        missingId: {
            id = R.id.brief_about;
            ImageView briefAbout = ViewBindings.findChildViewById(rootView, id);
            if (briefAbout == null) {
                break missingId;
            }

            id = R.id.brief_content;
            HwTextView briefContent = ViewBindings.findChildViewById(rootView, id);
            if (briefContent == null) {
                break missingId;
            }

            id = R.id.brief_icon;
            ImageView briefIcon = ViewBindings.findChildViewById(rootView, id);
            if (briefIcon == null) {
                break missingId;
            }

            id = R.id.brief_title;
            HwTextView briefTitle = ViewBindings.findChildViewById(rootView, id);
            if (briefTitle == null) {
                break missingId;
            }

            id = R.id.express_content;
            HwTextView expressContent = ViewBindings.findChildViewById(rootView, id);
            if (expressContent == null) {
                break missingId;
            }

            id = R.id.express_title;
            HwTextView expressTitle = ViewBindings.findChildViewById(rootView, id);
            if (expressTitle == null) {
                break missingId;
            }

            id = R.id.location_content;
            HwTextView locationContent = ViewBindings.findChildViewById(rootView, id);
            if (locationContent == null) {
                break missingId;
            }

            id = R.id.location_title;
            HwTextView locationTitle = ViewBindings.findChildViewById(rootView, id);
            if (locationTitle == null) {
                break missingId;
            }

            // The RelativeLayout cast runs only after all eight lookups succeed. A different root
            // type throws a ClassCastException here.
            return new BriefLayoutBinding((RelativeLayout) rootView, briefAbout, briefContent,
                    briefIcon, briefTitle, expressContent, expressTitle, locationContent,
                    locationTitle);
        }
        // Example: if brief_about through express_content are found and express_title is absent,
        // id is R.id.express_title and its resource name follows the fixed message prefix. The
        // later ids are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
