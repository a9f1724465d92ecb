// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.LogoImageTarget:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class LogoImageTarget extends com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap> {
    public LogoImageTarget(Object p0) {
    }

    public void onResourceReady(android.graphics.Bitmap p0, com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> p1) {
    }

    public void onLoadCleared(android.graphics.drawable.Drawable p0) {
    }
}
