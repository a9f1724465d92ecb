/*
 * Provides the time overlay used by the avatar list: it loads the locale-specific time image from
 * assets as a new Drawable on each call, decides Chinese versus other locales, and gives an
 * ImageView a translucent shaped background or none depending on a type code.
 */
package com.huawei.vassistant.xiaoyiapp.avatar.time;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.avatar.SmartAvatarOutScreenShapeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Optional;

/**
 * TimeViewUtil
 *
 */
public class TimeViewUtil {
    private static final String TAG = "TimeViewUtil";

    /**
     * 获取默认的时间控件drawable
     * @param context context
     * @return Optional of Drawable
     */
    public static Optional<Drawable> getDefaultTimeViewDrawable(Context context) {
        boolean isChinese = isChinese(context);
        String defaultTimeViewPath = "time_view_en_w.png";
        if (isChinese) {
            defaultTimeViewPath = "time_view_zh_w.png";
        }
        // An asset that cannot be opened or read yields an empty Optional rather than an
        // exception.
        Optional<Drawable> timeViewDrawable = Optional.empty();
        try (InputStream is = context.getAssets().open(defaultTimeViewPath)) {
            Drawable drawable = Drawable.createFromStream(is, null);
            timeViewDrawable = Optional.of(drawable);
        } catch (IOException e) {
            VaLog.info(TAG, "getDefaultTimeViewDrawable exception");
        }
        return timeViewDrawable;
    }

    public static boolean isChinese(Context context) {
        if (context == null) {
            VaLog.info(TAG, "isChinese context is null");
            return false;
        }
        // Only the language is compared with that of Locale.CHINA, so any Chinese region counts; a
        // null context returns false.
        return context.getResources()
                .getConfiguration()
                .locale
                .getLanguage()
                .equals(Locale.CHINA.getLanguage());
    }

    /**
     * Sets the time view background according to the show time view type
     *
     * @param timeView timeView
     * @param showTimeViewType showTimeViewType
     */
    public static void setViewBackgroundWithInputViewType(ImageView timeView, int showTimeViewType) {
        if (timeView == null) {
            VaLog.d(TAG, "setViewBackgroundWithInputViewType view is null, return");
            return;
        }
        VaLog.d(TAG, "setViewBackgroundWithInputViewType showtimeViewType: {}", showTimeViewType);
        // Types 2 and 5 get black at alpha 38 of 255, about 15% opacity, clipped to the screen
        // shape outline; every other type has its background removed.
        if (showTimeViewType == 2 || showTimeViewType == 5) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
            colorDrawable.setAlpha(38);
            ViewOutlineProvider viewOutlineProvider =
                SmartAvatarOutScreenShapeUtil.createScreenShapeOutlineProvider(timeView);
            timeView.setBackground(colorDrawable);
            timeView.setOutlineProvider(viewOutlineProvider);
            timeView.setClipToOutline(true);
        } else {
            // Only the background is cleared; an outline provider and clipping set by an earlier
            // call on this view stay in place.
            timeView.setBackgroundResource(0);
        }
    }
}
