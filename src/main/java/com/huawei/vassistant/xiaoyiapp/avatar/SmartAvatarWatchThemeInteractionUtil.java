/*
 * Reads and writes the keys of Bundles exchanged with the watch face content provider at
 * WATCHFACE_URI. The put methods fill a Bundle with battery visibility, the list of avatar URIs,
 * the selected avatar and the time style lists; isAiAvatarSetFinished then sends that Bundle
 * through ContentResolver.call and reads back whether setting finished. The get methods read the
 * same keys from a Bundle that arrives from the other side. isWatchThemeSecure and
 * isSupportSmartAvatarSave check the provider and the watch home package's metadata before this
 * exchange is used.
 */
package com.huawei.vassistant.xiaoyiapp.avatar;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;

import java.util.ArrayList;
import java.util.Optional;

/**
 * AI形象表盘交互工具类
 *
 */
public class SmartAvatarWatchThemeInteractionUtil {
    public static final Uri WATCHFACE_URI = Uri.parse("content://com.huawei.watch.home.Watchface");

    /**
     * 获取电量是否显示
     *
     * @param bundle Bundle，作用是跨进程传递，并在下一个进程中进行获取
     * @return 是否显示电量
     */
    public static boolean isBatteryVisible(Bundle bundle) {
        return SecureIntentUtil.safeGetBoolean(bundle, "isBatteryVisible");
    }

    /**
     * 获取原始AI形象图
     *
     * @param bundle Bundle，作用是跨进程传递，并在下一个进程中进行获取
     * @return 原始AI形象图URI
     */
    public static Uri getOriginalAiAvatar(Bundle bundle) {
        // The stored value is cast to Uri, so it has to have been put as a Uri.
        return (Uri) SecureIntentUtil.safeGetParcelable(bundle, "OriginalAiAvatar");
    }

    /**
     * 获取华为表盘是否可信任
     *
     * @return 华为表盘是否可信任
     */
    public static boolean isWatchThemeSecure() {
        return SecurityComponentUtils.isTrustedProvider(WATCHFACE_URI);
    }

    /**
     * 判断AI形象是否设置完成
     *
     * @param bundle Bundle，作用是跨进程传递，并在下一个进程中进行获取
     * @return AI形象是否设置完成
     */
    public static boolean isAiAvatarSetFinished(Bundle bundle) {
        // The caller's Bundle is sent with method "METHOD_AI_AVATAR" and an empty arg; the
        // finished flag is read from the Bundle that the provider returns.
        Bundle result = AppConfig.getAppContext().getContentResolver().call(
            WATCHFACE_URI, "METHOD_AI_AVATAR", "", bundle);
        return SecureIntentUtil.safeGetBoolean(result, "IS_SET_FINISHED");
    }

    /**
     * 读取华为表盘的MetaData，获取是否支持AI表盘保存功能
     *
     * @return 是否支持smartAvatar的保存功能
     */
    public static boolean isSupportSmartAvatarSave() {
        Optional<Bundle> metaData = PackageUtil.getAppMetaData("com.huawei.watch.home");
        if (!metaData.isPresent()) {
            VaLog.d("AvatarGenerationFragmentTag", "meta data is null");
            return false;
        }
        // Bundle.getBoolean returns false when the key is missing, so a metadata block without
        // this flag counts as unsupported.
        boolean isSupportSave = metaData.get().getBoolean("watch_theme_is_support_smart_avatar_save");
        VaLog.d("AvatarGenerationFragmentTag", "isSupportSave: {}", isSupportSave);
        return isSupportSave;
    }

    /**
     * 设置电量是否显示
     *
     * @param bundle        Bundle，作用是跨进程传递，并在下一个进程中进行获取
     * @param isBatteryShow 电量是否显示
     */
    public static void setBatteryVisible(Bundle bundle, boolean isBatteryShow) {
        bundle.putBoolean("isBatteryVisible", isBatteryShow);
    }

    /**
     * 设置AI形象列表
     *
     * @param bundle   Bundle，作用是跨进程传递，并在下一个进程中进行获取
     * @param aiAvatar AI形象列表
     */
    public static void putAiAvatars(Bundle bundle, ArrayList<Uri> aiAvatar) {
        bundle.putParcelableArrayList("AiAvatars", aiAvatar);
    }

    /**
     * 设置选中的AI形象
     *
     * @param bundle   Bundle，作用是跨进程传递，并在下一个进程中进行获取
     * @param aiAvatar 选中的AI形象
     * @param position 选中的AI形象的位置
     */
    public static void putSelectedAiAvatar(Bundle bundle, Bitmap aiAvatar, int position) {
        if (aiAvatar == null) {
            VaLog.e("AvatarGenerationFragmentTag", "crop bit map is null");
            return;
        }
        String pictureSource = "selectedImage";
        // The selectedImage folder is cleared before saving, so it holds just the newest
        // selection, and any URI handed out earlier for that folder no longer points at a file.
        SmartAvatarFileUtil.deleteFilesInDirectory(pictureSource);
        Uri imageUri = SmartAvatarFileUtil.saveBitmapAndGetUri(aiAvatar, AppConfig.getAppContext(), pictureSource);
        // saveBitmapAndGetUri returns null when the watch home package is not a system app or the
        // save fails; a null URI is still stored and the index is always stored.
        bundle.putParcelable("selectedAiAvatar", imageUri);
        bundle.putInt("selectedAiAvatarIndex", position);
    }

    /**
     * 存放AI形象文字、背景颜色
     *
     * @param bundle   Bundle，作用是跨进程传递，并在下一个进程中进行获取
     * @param textSize 文字大小
     * @param colors   文字、背景颜色列表
     */
    public static void putAiAvatarTimeTextColor(Bundle bundle, int textSize, ArrayList<Integer> colors) {
        // The Bundle list carries textSize at index 0 and the colours after it; textSize 48 with
        // two colours a and b gives [48, a, b].
        ArrayList<Integer> textColors = new ArrayList<>();
        textColors.add(textSize);
        textColors.addAll(colors);
        bundle.putIntegerArrayList("aiAvatarTimeTextColor", textColors);
    }

    /**
     * 存放AI形象时间显示样式
     *
     * @param bundle    Bundle，作用是跨进程传递，并在下一个进程中进行获取
     * @param textSize  列表首项的值
     * @param viewTypes 文字显示样式
     */
    public static void putAiAvatarTimeViewType(Bundle bundle, int textSize, ArrayList<Integer> viewTypes) {
        // Same layout as the colour list: the textSize value comes first, then the view types in
        // their given order.
        ArrayList<Integer> timeViewTypes = new ArrayList<>();
        timeViewTypes.add(textSize);
        timeViewTypes.addAll(viewTypes);
        bundle.putIntegerArrayList("aiAvatarTimeViewType", timeViewTypes);
    }
}
