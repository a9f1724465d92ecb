/*
 * Static helpers for view-click handling. They find the nearest framework ancestor of a class,
 * measure a view's padded content area in screen coordinates, and check that a rect has positive
 * area. They also match an activity class name against a fixed list of activities that need a
 * double click. getLocationOnScreen returns an all-zero Rect for a null view, which isRectValid
 * then reports as invalid.
 */
package com.huawei.voice.cs.viewclick;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.huawei.voice.match.util.VoiceLogUtil;

/**
 * Node Utilities.
 *
 */
public class NodeUtil {
    public static final int LIST_SIZE = 64;
    private static final String TAG = "NodeUtil";
    private static final int RATIO_INT_4 = 4;
    private static final int RATIO_INT_3 = 3;

    private static final int LOCAL_RECT_DIFF = 10;

    /**
     * activity names that need a double click.
     */
    private static final String[] DOUBLE_CLICK_ARR = {
        "com.tencent.qqmusictv.live.presenter.LiveActivity",
        "com.tencent.qqmusictv.app.activity.MVPlayerActivity",
        "com.ss.android.article.news.activity.MainActivity",
        "com.huawei.acp.hitvvideo.ui.vod.activity.VideoPlayerActivity",
        "com.douyu.xl.douyutv.activity.VodPlayerActivity",
        "com.douyu.xl.douyutv.activity.MainActivity",
        "com.pplive.atv.player.activity.CarouselActivity",
        "cn.cibntv.ott.app.carousel.CarouselActivity",
        "com.wasu.tv.page.detail.DetailShortVideoActivity",
        "com.bestv.online.activity.TipsFullScreenPlayActivity",
        "com.bestv.online.activity.MoviePlayerActivity",
        "com.duowan.kiwitv.video.NewVideoRoomActivity",
        "com.duowan.kiwitv.livingroom.LivingRoomActivity",
        "com.duowan.kiwitv.main.HomePage",
        "com.sinyee.babybus.android.main.VideoOttActivity",
        "tv.danmaku.bili.MainActivityV2",
        "com.gotokeep.keep.refactor.business.main.activity.MainActivity",
        "com.zaltatro.android.app.MediaActivity",
        "org.qiyi.android.video.MainActivity",
        "com.sinyee.babybus.android.main.MainActivity",
        "com.huawei.appmarket.MarketActivity",
        "com.huawei.video.content.impl.explore.main.activity.MainActivity",
        "tv.danmaku.bili.MainActivityV2"
    };

    private NodeUtil() {}

    /**
     * GetAndroidSuperclassName
     *
     * @param classObj Class
     * @return android super class name
     */
    public static String getAndroidSuperclassName(Class<?> classObj) {
        // Stepping past java.lang.Object gives null here, so a chain with no android ancestor ends
        // as an empty string.
        if (classObj == null) {
            return "";
        }
        // Walks up the superclass chain until a name starts with "android", which also matches
        // androidx classes; com.example.MyButton extending android.widget.Button yields
        // android.widget.Button.
        String fullName = classObj.getName();
        if (fullName.startsWith("android")) {
            return fullName;
        } else {
            Class<?> superClassName = classObj.getSuperclass();
            return getAndroidSuperclassName(superClassName);
        }
    }

    /**
     * Returns a rectangle with specified coordinates.
     *
     * @param view View
     * @return Rect
     */
    public static Rect getLocationOnScreen(View view) {
        Rect lrect = new Rect();
        if (view == null) {
            VoiceLogUtil.logWarning(TAG, "getLocationOnScreen: view is null");
            return lrect;
        }
        // getLocationOnScreen fills index 0 with x and index 1 with y of the view's top-left
        // corner on screen.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        initRect(view, lrect, location);
        return lrect;
    }

    /**
     * Builds the full box from the screen origin and size, then shrinks it by padding; origin
     * (100,200), size 50x30 and padding 5 on each side give left 105, top 205, right 145, bottom
     * 225. Padding larger than the size leaves an inverted rect, which isRectValid rejects.
     */
    private static void initRect(View view, Rect lrect, int[] location) {
        lrect.left = location[0];
        lrect.top = location[1];
        lrect.right = lrect.left + view.getWidth();
        lrect.bottom = lrect.top + view.getHeight();

        lrect.left += view.getPaddingLeft();
        lrect.top += view.getPaddingTop();
        lrect.right -= view.getPaddingRight();
        lrect.bottom -= view.getPaddingBottom();
    }

    /**
     * Is double click scene needed
     *
     * @param clsName package+class name
     * @return true if the activity needs a double click
     */
    public static boolean isNeedDoubleClick(String clsName) {
        VoiceLogUtil.debugLongMessage(TAG, "current activity:" + clsName);
        // Matching is exact and case-sensitive on the full package-and-class name; null or empty
        // names never match.
        if (TextUtils.isEmpty(clsName)) {
            return false;
        }
        for (String packageItem : DOUBLE_CLICK_ARR) {
            if (TextUtils.equals(clsName, packageItem)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRectValid(Rect rectSrc) {
        if (rectSrc == null) {
            VoiceLogUtil.logWarning(TAG, "isRectValid rect is null");
            return false;
        }
        // A zero-area rect, such as the one returned for a null view, or an inverted one fails
        // here.
        if (rectSrc.width() > 0 && rectSrc.height() > 0) {
            return true;
        }
        return false;
    }
}
