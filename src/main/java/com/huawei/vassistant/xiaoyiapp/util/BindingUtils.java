/*
 * Data-binding adapters that map custom layout attributes onto image loading, layout height,
 * guideline position, image resources and content descriptions.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 * bindingAdapter
 *
 */
public class BindingUtils {

    @BindingAdapter("viewPagerItemSrcUri")
    public static void loadImageUri(ImageView view, Uri uri) {
        Glide.with(view.getContext())
            .load(uri)
            .into(view);
    }

    /**
     * Needs the view to already have layout params; the height is in pixels and replaces the
     * height on the view's existing params object.
     */
    @BindingAdapter("layoutHeight")
    public static void setViewLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * ORIENTATION_LANDSCAPE puts the guideline at 40% of its parent; portrait and any other value
     * give 35%.
     */
    @BindingAdapter("guidelinePercentByOrientation")
    public static void setGuidelinePercentByOrientation(Guideline guideline, int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            guideline.setGuidelinePercent(0.4F);
        } else {
            guideline.setGuidelinePercent(0.35F);
        }
    }

    @BindingAdapter("imageResource")
    public static void setImageResource(ImageView imageView, int resource) {
        imageView.setImageResource(resource);
    }

    /**
     * Glide shows ic_default_widget as a placeholder while the URL loads.
     */
    @BindingAdapter("imageUrlWithDefaultValue")
    public static void loadImageUrlWithDefault(ImageView view, String url) {
        Glide.with(view.getContext()).load(url)
            .placeholder(R.drawable.ic_default_widget)
            .into(view);
    }

    @BindingAdapter("contentDescSrc")
    public static void setContentDescFromResource(TextView view, int resource) {
        // resource must be a string resource id, resolved through the view's own resources.
        view.setContentDescription(view.getResources().getString(resource));
    }

}
