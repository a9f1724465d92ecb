/*
 * Static helpers that bind card data to views. Two visibility helpers map null or empty text and
 * lists to GONE. Binding adapters load an image URL, round an image's corners, and switch a sound
 * icon or text colour on a selected flag, while onClick opens a URL in a new task. The methods
 * share no state, and each reads the application context from AppConfig when it needs one.
 */
package com.huawei.vassistant.voiceui.mainui.view.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.BindingAdapter;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.List;

/**
 * databinding适配器
 */
@Keep
public class DataBindingAdapter {
    private static final String TAG = "DataBindingAdapter";
    /**
     * 根据是否为空设置隐藏或显示
     *
     * @param text string
     * @return visibility
     */
    public static int getVisibility(String text) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the view.
        if (TextUtils.isEmpty(text)) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * 根据是否为空设置隐藏或显示
     *
     * @param list List
     * @return visibility
     */
    public static int getVisibility(List list) {
        // The null check runs first, so a missing list hides the view instead of throwing.
        if (list == null || list.isEmpty()) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }


    /**
     * 加载图片
     *
     * @param imageview ImageView
     * @param imagePath string
     */
    @BindingAdapter(value = "imageUrl")
    public static void loadImage(ImageView imageview, String imagePath) {
        // With an empty path or no view nothing is loaded, so whatever image the view already
        // shows stays in place.
        if (!TextUtils.isEmpty(imagePath) && imageview != null) {
            GlideUtils.displayImageUrl(imageview.getContext(), imagePath, imageview);
        }
    }

    /**
     * 点击事件
     *
     * @param url 点击的url
     */
    public static void onClick(String url) {
        if (TextUtils.isEmpty(url)) {
            VaLog.e(TAG, "url is empty");
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, which is not an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = AppConfig.getAppContext();
        // The half-screen UI is told to close before the target activity is launched.
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        KeyguardJumpLinkUtil.startActivityKeyguardAware(context, intent);
    }

    /**
     * 设置圆角
     *
     * @param imageview   ImageView
     * @param cornerRadius 圆角大小
     */
    @BindingAdapter(value = "cornerRadius")
    public static void setCornerRadius(ImageView imageview, float cornerRadius) {
        // A radius of zero leaves the view's current clipping and outline as they were.
        if (cornerRadius != 0 && imageview != null) {
            imageview.setClipToOutline(true);
            imageview.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (view != null) {
                        // The rectangle is taken from the view's size each time the outline is
                        // queried. A radius of 8 on a 100x60 view rounds the full 100x60 bounds,
                        // and the shape follows later resizes.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                    }
                }
            });
        }
    }

    /**
     * 设置左边播放图标
     * @param imageView
     * @param isSelected
     */
    @BindingAdapter("setImageSelected")
    public static void setImagePlay(ImageView imageView, boolean isSelected) {
        // Selected shows the pressed sound icon; otherwise the normal sound icon is shown.
        imageView.setImageDrawable(
                AppCompatResources.getDrawable(AppConfig.getAppContext(), isSelected ? R.drawable.ic_pinyin_sound_pressed
                        : R.drawable.ic_pinyin_sound));
    }

    @BindingAdapter("setTextIsSoundColor")
     public static void setTextIsSoundColor(TextView textView, boolean isSelected) {
           // Selected text gets the functional blue; otherwise it gets the primary text colour
           // with alpha.
           textView.setTextColor(AppConfig.getAppContext().getColor(isSelected ? R.color.emui_functional_blue :
                   R.color.primary_text_color_with_alpha));
     }

}
