// Stand-in for the maker's HAG ability kit LogoImageTarget: the Glide target that receives an ability's logo for
// the card's loading state (arg: the card view). The kit's card view is not part of the build, so the logo is
// received and dropped; the card shows the logo bitmap it already holds.
package com.huawei.hag.abilitykit.proguard;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class LogoImageTarget extends CustomTarget<Bitmap> {
    public LogoImageTarget(Object cardView) {
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
