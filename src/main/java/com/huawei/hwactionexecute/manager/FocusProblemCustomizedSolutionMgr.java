/*
 * Works around directional focus problems on specific app screens by inspecting the view hierarchy
 * and injecting D-pad key events. Callers pass an activity class name, the currently focused view
 * and the view that should get focus. handleFocusProblem tries a chain of per-activity handlers in
 * a fixed order and stops at the first that returns true; handleChannelActivity and the media
 * center, search result, single activity and home wheel handlers are separate public entry points.
 * Location tests walk a bounded number of ancestors and match either a substring of the runtime
 * class name or an exact resource entry name. Movement either sends a fixed burst of keys, or
 * presses one direction repeatedly and rereads rootView.findFocus() until focus reaches the goal
 * or a cap is hit, sometimes ending with a posted requestFocus.
 */
package com.huawei.hwactionexecute.manager;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwactionexecute.util.Action;
import com.huawei.hwactionexecute.util.ViewHelper;
import com.huawei.hwcommon.util.ThreadPoolUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

public class FocusProblemCustomizedSolutionMgr {
    /**
     * Resource entry name that the media center handlers look for among the focused view's
     * ancestors; it is compared with equals, so it must be the whole entry name.
     */
    private static final String ALPHA_VIDEO_LAYOUT_ECODE = "m2";

    /**
     * Activity constants like this one are compared with equals against the className argument, so
     * they must be fully qualified names; the short layout constants are matched as substrings of
     * a view's getClass().getName().
     */
    private static final String CLASS_CHANNEL_ACTIVITY = "com.wasu.tv.page.channel.ChannelActivity";

    /**
     * Matched as a substring, so it also matches any class whose name contains
     * CLASS_CHANNEL_ASSET_FILTER_TOP; with equal depths, isInChannelAssetFilter is therefore true
     * wherever isInChannelAssetFilterTop is.
     */
    private static final String CLASS_CHANNEL_ASSET_FILTER = "ChannelAssetFilter";

    private static final String CLASS_CHANNEL_ASSET_FILTER_TOP = "ChannelAssetFilterTop";

    private static final String CLASS_CHANNEL_TAB_FATHER = "ChannelTabFather";

    private static final String CLASS_CHANNEL_TAB_SON = "ChannelTabSon";

    private static final String CLASS_DUOWAN_KIWITV_SEARCH_ACTIVITY = "com.duowan.kiwitv.search.SearchActivity";

    private static final String CLASS_HOME_ACTIVITY = "com.wasu.tv.page.home.HomeActivity";

    private static final String CLASS_KUAISOU_SEARCH_ACTIVITY = "com.tv.kuaisou.ui.search.newsearch.NewSearchActivity";

    private static final String CLASS_KUAISOU_SEARCH_KEYBOARD_LAYOUT = "NewKeyboardLayout";

    private static final String CLASS_KUAISOU_SEARCH_RESULT_TAB_VIEW = "NewSearchResultTabView";

    private static final String CLASS_KUAISOU_SEARCH_TRY_VIEW = "NewSearchKeyWordItemView";

    /**
     * Holds the same string as START_ACTIVITY_CLASS; handleMoreTvSingleActivity checks this
     * constant and handleSingleActivityFocus checks the other.
     */
    private static final String CLASS_MORE_TV_SINGLE_ACTIVITY = "com.lib.control.activity.SingleActivity";

    private static final String CLASS_PPLIVE_MEDIA_CENTER_ACTIVITY = "com.pplive.atv.search.view.MediaCenterActivity";

    private static final String CLASS_PPLIVE_SEARCH_ACTIVITY = "com.pplive.atv.search.full.view.SearchActivity";

    private static final String CLASS_SEARCH_ACTIVITY = "com.xiaodianshi.tv.yst.ui.search.SearchActivity";

    private static final String CLASS_SEARCH_KEYBOARD_LAYOUT = "SearchKeyboardLayout";

    private static final String CLASS_SEARCH_KEYBOARD_VIEW = "SearchKeyboardView";

    private static final String CLASS_VST_COLLECT_ACTIVITY = "net.myvst.v2.collection.CollectActivity";

    private static final String CLASS_WASU_SEARCH_ACTIVITY = "com.wasu.tv.page.search.SearchActivity";

    private static final String CLASS_XIGUA_SEARCH_ACTIVITY = "com.ixigua.tv.plugin.search.SearchActivity";

    private static final String CLASS_YOUKU_KQB_ACTIVITY = "com.yunos.tv.yingshi.vip.cashier.YingshiKQBActivity";

    /**
     * Resource entry names such as this one are compared exactly by isInParentId, not by
     * substring.
     */
    private static final String CONTENT_AREA_PAGER_ID = "content_area_pager";

    private static final String COPYRIGHT_CONTAINTER_ID = "aqy";

    private static final String DREAM_TV_MAIN_PART = "com.dreamtv.lib.uisdk.widget.FocusRelativeLayout";

    private static final String FOCUS_PART_ID = "keyboard_controller";

    private static final String FOCUS_PART_ID_ARRAY_OTHER = "layout_new_search_result_rl";

    private static final String KUAISOU_SEARCH_KEY_WORD_ID = "layout_new_search_result_key_word_rl";

    /**
     * Default number of ancestors examined by location tests that do not pass their own depth.
     */
    private static final int MAX_COUNT = 5;

    private static final String MY_LEFT_TAB_ID = "leftTab";

    private static final String MY_VIEW_PAGER_ID = "my_frag_wrapper_fraLay";

    private static final String SEARCH_KEYBOARD_LAYOUT_CLASS = "TvKeyEventRelativeLayout";

    private static final String SEARCH_KEYBOARD_LAYOUT_SON_CLASS = "TvKeyEventLinearLayout";

    /**
     * Tested as a substring of the focused view's own entry name in isCurFocusInShaiXuanPart, but
     * as an exact match against child entry names in findShaiXuanChild.
     */
    private static final String SHAI_XUAN_ID = "son_tab_filter";

    private static final String START_ACTIVITY_CLASS = "com.lib.control.activity.SingleActivity";

    private static final String TAG = "FocusProblemCustomizedS";

    private static final String TV_HORIZONTAL_LINEAR_LAYOUT = "TvHLinearLayout";

    private static final String TV_RECYCLER_VIEW = "TvRecyclerView";

    private static final String VST_COLLECT_ACTIVITY_LAYOUT = "collect_navigation";

    private static final String VST_COLLECT_LIST = "collect_recylerView";

    private static final String WASU_SEARCH_LEFT_LAYOUT = "SearchLeftLayout";

    private static final String WASU_SEARCH_VOD_RESULT_LAYOUT = "SearchVodResultLayout";

    /**
     * Substring of a parent's class name that marks a view as sitting directly inside the wheel
     * layout of the home activity.
     */
    private static final String WHEEL_HOME_LAYOUT_CLASS = "WheelHome4k";

    /**
     * Returns the ancestor three levels above curFocusView (the parent's parent's parent), or null
     * when any of those levels is not a ViewGroup. Example: button -> row -> list -> panel gives
     * panel. The first instanceof also rejects a detached view whose parent is null.
     */
    public static ViewGroup getGrandparentGroup(View curFocusView) {
        if (!(curFocusView.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parentGroup =
                (ViewGroup) curFocusView.getParent();
        if ((parentGroup.getParent() instanceof ViewGroup)
                && (((ViewGroup) parentGroup.getParent()).getParent() instanceof ViewGroup)) {
            return (ViewGroup) ((ViewGroup) parentGroup.getParent()).getParent();
        }
        return null;
    }

    /**
     * True only when curFocusView's own resource entry name contains SHAI_XUAN_ID; ancestors are
     * not inspected. Ids of zero or below are skipped, which includes View.NO_ID.
     */
    public static boolean isCurFocusInShaiXuanPart(View curFocusView) {
        if (curFocusView.getId() > 0) {
            String resName;
            try {
                // getResourceEntryName throws NotFoundException for an id with no resource entry,
                // such as one generated at runtime; that case counts as not being in the part.
                resName = curFocusView.getResources().getResourceEntryName(curFocusView.getId());
            } catch (Resources.NotFoundException e) {
                return false;
            }
            if (!TextUtils.isEmpty(resName)) {
                VoiceLogUtil.debugLongMessage(TAG, "isCurFocusInShaiXuanPart resId = " + resName);
                return resName.contains(SHAI_XUAN_ID);
            }
        }
        return false;
    }

    public static boolean isInChannelAssetFilter(View curFocusView) {
        return isInParentClassContaining(curFocusView, CLASS_CHANNEL_ASSET_FILTER, 6);
    }

    public static boolean isInChannelAssetFilterTop(View curFocusView) {
        return isInParentClassContaining(curFocusView, CLASS_CHANNEL_ASSET_FILTER_TOP, 6);
    }

    public static boolean isInChannelTabFather(View curFocusView) {
        return isInParentClassContaining(curFocusView, CLASS_CHANNEL_TAB_FATHER, 6);
    }

    public static boolean isInChannelTabSon(View curFocusView) {
        // Uses a depth of five, one less than the other channel checks.
        return isInParentClassContaining(curFocusView, CLASS_CHANNEL_TAB_SON, 5);
    }

    public static boolean isInContentAreaPager(View curFocusView) {
        return isInParentId(curFocusView, CONTENT_AREA_PAGER_ID, 6);
    }

    public static boolean isInCollectNavigation(View curFocusView) {
        return isInParentId(curFocusView, VST_COLLECT_ACTIVITY_LAYOUT, MAX_COUNT);
    }

    public static boolean isInCollectRecyclerView(View curFocusView) {
        return isInParentId(curFocusView, VST_COLLECT_LIST, MAX_COUNT);
    }

    /**
     * Walks at most five ancestors and needs an exact fully qualified class name, unlike
     * isInParentClassMatching, which accepts a substring; a subclass of DREAM_TV_MAIN_PART
     * therefore does not count.
     */
    public static boolean isInFocusRelativeLayout(View curFocusView) {
        View tempView = curFocusView;
        for (int i = 0; i < 5; i++) {
            // A parent that is not a View, as at the top of the hierarchy, ends the walk with
            // false.
            if (!(tempView.getParent() instanceof View)) {
                break;
            }
            tempView = (View) tempView.getParent();
            String className = tempView.getClass().getName();
            if (DREAM_TV_MAIN_PART.equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInKeyboardController(View curFocusView) {
        return isInParentId(curFocusView, FOCUS_PART_ID, MAX_COUNT);
    }

    public static boolean isInNewKeyboardLayout(View curFocusView) {
        return isInParentClassContaining(curFocusView, CLASS_KUAISOU_SEARCH_KEYBOARD_LAYOUT, MAX_COUNT);
    }

    public static boolean isInNewSearchKeyWordItemView(View curFocusView) {
        // Unlike the isInParent checks, this one also tests curFocusView itself, so an item view
        // of that class matches before any ancestor is read.
        return isViewOrParentClassContaining(curFocusView, CLASS_KUAISOU_SEARCH_TRY_VIEW, MAX_COUNT);
    }

    public static boolean isInNewSearchResultKeyWordLayout(View curFocusView) {
        // These two result-layout searches look eight ancestors up instead of the default five.
        return isInParentId(curFocusView, KUAISOU_SEARCH_KEY_WORD_ID, 8);
    }

    public static boolean isInNewSearchResultLayout(View curFocusView) {
        return isInParentId(curFocusView, FOCUS_PART_ID_ARRAY_OTHER, 8);
    }

    public static boolean isInNewSearchResultTabView(View curFocusView) {
        return isViewOrParentClassContaining(curFocusView, CLASS_KUAISOU_SEARCH_RESULT_TAB_VIEW, 5);
    }

    /**
     * Wraps the single name in an array for isInParentClassMatching.
     */
    public static boolean isInParentClassContaining(View curFocusView, String targetClassName, int searchCount) {
        return isInParentClassMatching(curFocusView, new String[]{targetClassName}, searchCount);
    }

    /**
     * Climbs from the parent through up to maxCount ancestors and returns true at the first whose
     * fully qualified class name contains any of targetClassNames. Example with maxCount 3: view
     * -> A -> B -> C -> D checks A, B and C only, and D is never reached. A maxCount of zero or
     * less returns false, and an empty array walks the levels without matching.
     */
    public static boolean isInParentClassMatching(View curFocusView, String[] targetClassNames, int maxCount) {
        View tempView = curFocusView;
        for (int i = 0; i < maxCount; i++) {
            // Stops early at the top of the hierarchy, so a view that is the root of its window
            // never matches.
            if (!(tempView.getParent() instanceof View)) {
                return false;
            }
            tempView = (View) tempView.getParent();
            String className = tempView.getClass().getName();
            for (String targetClassName : targetClassNames) {
                if (className.contains(targetClassName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same bounded walk as isInParentClassMatching, but compares each ancestor's resource entry
     * name, as reported by ViewHelper, exactly with targetId. Calling equals on targetId keeps a
     * null entry name from throwing.
     */
    public static boolean isInParentId(View curFocusView, String targetId, int searchCount) {
        View tempView = curFocusView;
        for (int i = 0; i < searchCount; i++) {
            if (!(tempView.getParent() instanceof View)) {
                return false;
            }
            tempView = (View) tempView.getParent();
            String resId = ViewHelper.getResourceEntryName(tempView);
            if (targetId.equals(resId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInSearchKeyboardLayout(View curFocusView) {
        // Both names are needed because matching is by containment and "SearchJSKeyboardLayout"
        // does not contain "SearchKeyboardLayout".
        return isInParentClassMatching(
                curFocusView,
                new String[]{CLASS_SEARCH_KEYBOARD_LAYOUT, "SearchJSKeyboardLayout"},
                MAX_COUNT);
    }

    public static boolean isInSearchLeftLayout(View curFocusView) {
        return isInParentClassContaining(curFocusView, WASU_SEARCH_LEFT_LAYOUT, MAX_COUNT);
    }

    public static boolean isInSearchVodResultLayout(View curFocusView) {
        return isInParentClassContaining(curFocusView, WASU_SEARCH_VOD_RESULT_LAYOUT, MAX_COUNT);
    }

    public static boolean isInTvHLinearLayout(View curFocusView) {
        return isInParentClassContaining(curFocusView, TV_HORIZONTAL_LINEAR_LAYOUT, MAX_COUNT);
    }

    public static boolean isInTvKeyEventLinearLayout(View curFocusView) {
        return isInParentClassContaining(curFocusView, SEARCH_KEYBOARD_LAYOUT_SON_CLASS, MAX_COUNT);
    }

    public static boolean isInTvKeyEventRelativeLayout(View curFocusView) {
        return isInParentClassContaining(curFocusView, SEARCH_KEYBOARD_LAYOUT_CLASS, MAX_COUNT);
    }

    public static boolean isInTvRecyclerView(View curFocusView) {
        // TvRecyclerView and MainTopLayout are looked for only three ancestors up, so a more
        // deeply nested descendant does not match.
        return isInParentClassContaining(curFocusView, TV_RECYCLER_VIEW, 3);
    }

    public static boolean isInMainTopLayout(View curFocusView) {
        return isInParentClassContaining(curFocusView, "MainTopLayout", 3);
    }

    public static boolean isInAqyLayout(View curFocusView) {
        return isInParentId(curFocusView, COPYRIGHT_CONTAINTER_ID, MAX_COUNT);
    }

    public static boolean isInLeftTab(View curFocusView) {
        return isInParentId(curFocusView, MY_LEFT_TAB_ID, MAX_COUNT);
    }

    public static boolean isInMyFragWrapper(View curFocusView) {
        return isInParentId(curFocusView, MY_VIEW_PAGER_ID, MAX_COUNT);
    }

    public static boolean isInSearchKeyboardView(View curFocusView) {
        return isInParentClassContaining(curFocusView, CLASS_SEARCH_KEYBOARD_VIEW, MAX_COUNT);
    }

    /**
     * Tests the view itself first, then its ancestors, so searchCount counts the starting view:
     * with 5, the view and four ancestors are checked. A searchCount of zero returns false without
     * looking at anything.
     */
    public static boolean isViewOrParentClassContaining(
            View view, String targetClassName, int searchCount) {
        View tempView = view;
        for (int i = 0; i < searchCount; i++) {
            if (tempView.getClass().getName().contains(targetClassName)) {
                return true;
            }
            if (!(tempView.getParent() instanceof View)) {
                return false;
            }
            tempView = (View) tempView.getParent();
        }
        return false;
    }

    /**
     * Only reorders the arguments for isInParentId, so the name is matched against ancestors and
     * never against the view itself.
     */
    public static boolean isParentResourceNamed(View view, int searchCount, String targetEcode) {
        return isInParentId(view, targetEcode, searchCount);
    }

    /**
     * Logs the class, then recurses into its superclass; the recursion ends after
     * java.lang.Object, whose getSuperclass() is null, and an interface argument logs only itself.
     */
    public static void printClassHierarchy(Class<?> clazz) {
        if (clazz == null) {
            return;
        }
        VoiceLogUtil.debugLongMessage(TAG, "ViewHelper printParentClassName: " + clazz.getName());
        printClassHierarchy(clazz.getSuperclass());
    }

    /**
     * Scans only the direct children of parentGroup in index order and returns the first whose
     * entry name equals SHAI_XUAN_ID exactly, or null when none does or the group is empty.
     * Children without a positive id, or whose id has no resource entry, are skipped rather than
     * ending the scan.
     */
    public static View findShaiXuanChild(ViewGroup parentGroup) {
        for (int i = 0; i < parentGroup.getChildCount(); i++) {
            View childView = parentGroup.getChildAt(i);
            if (childView.getId() > 0) {
                String resId;
                try {
                    resId = childView.getResources().getResourceEntryName(childView.getId());
                } catch (Resources.NotFoundException e) {
                    continue;
                }
                VoiceLogUtil.debugLongMessage(TAG, "resId = " + resId);
                if (!TextUtils.isEmpty(resId) && SHAI_XUAN_ID.equals(resId)) {
                    VoiceLogUtil.logInfo(TAG, "find shaixuan!");
                    return childView;
                }
            }
        }
        return null;
    }

    /**
     * Delegates to postRequestFocus, so focus is requested when the view's message queue reaches
     * the task, not during this call.
     */
    public static void requestFocusLater(final View targetView) {
        postRequestFocus(targetView);
    }

    /**
     * 20 is Android's KEYCODE_DPAD_DOWN. The move helpers block the calling thread, so a loop of n
     * presses blocks for about n times 200 ms.
     */
    public static void moveDown() {
        VoiceLogUtil.logInfo(TAG, "tvDown");
        Action.sendKeyByInstrumentation(20);
        // The fixed 200 ms pause lets the app react to the key before callers reread findFocus();
        // an interruption is only logged and the method returns normally.
        try {
            Thread.sleep(200L);
        } catch (InterruptedException ex) {
            VoiceLogUtil.logError(TAG, "tvDown InterruptedException");
        }
    }

    /**
     * Presses down at most three times and stops once the newly focused view's direct parent has a
     * class name containing WHEEL_HOME_LAYOUT_CLASS. If destView's own class name already contains
     * it, no key is sent. A null focus after a press just moves on to the next press.
     */
    public static void moveDownUntilWheelHome(View rootView, View destView) {
        if (destView.getClass().getName().contains(WHEEL_HOME_LAYOUT_CLASS)) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            moveDown();
            View sourceView = rootView.findFocus();
            if (sourceView != null) {
                ViewParent parentView = sourceView.getParent();
                if (parentView instanceof View
                        && ((View) parentView).getClass().getName().contains(WHEEL_HOME_LAYOUT_CLASS)) {
                    return;
                }
            }
        }
    }

    /**
     * 21 is KEYCODE_DPAD_LEFT; it uses the same blocking 200 ms pause as moveDown.
     */
    public static void moveLeft() {
        VoiceLogUtil.logInfo(TAG, "tvLeft");
        Action.sendKeyByInstrumentation(21);
        try {
            Thread.sleep(200L);
        } catch (InterruptedException ex) {
            VoiceLogUtil.logError(TAG, "tvLeft InterruptedException");
        }
    }

    /**
     * 22 is KEYCODE_DPAD_RIGHT; it uses the same blocking 200 ms pause as moveDown.
     */
    public static void moveRight() {
        VoiceLogUtil.logInfo(TAG, "tvRight");
        Action.sendKeyByInstrumentation(22);
        try {
            Thread.sleep(200L);
        } catch (InterruptedException ex) {
            VoiceLogUtil.logError(TAG, "tvRight InterruptedException");
        }
    }

    /**
     * 19 is KEYCODE_DPAD_UP; it uses the same blocking 200 ms pause as moveDown.
     */
    public static void moveUp() {
        VoiceLogUtil.logInfo(TAG, "tvUp");
        Action.sendKeyByInstrumentation(19);
        try {
            Thread.sleep(200L);
        } catch (InterruptedException ex) {
            VoiceLogUtil.logError(TAG, "tvUp InterruptedException");
        }
    }

    /**
     * Pure delegation; all the work happens in moveFocusToShaiXuanFilter.
     */
    public static void moveFocusInGroup(ViewGroup fatherView, View curFocusView, View targetView) {
        moveFocusToShaiXuanFilter(fatherView, curFocusView, targetView);
    }

    /**
     * Runs on a pool thread from handleChannelFocusProblem and can block for about three seconds:
     * at most 15 left presses of 200 ms each plus one down. The filter child is located in
     * fatherView before any key is sent, so the lookup reflects the layout at call time.
     */
    public static void moveFocusToShaiXuanFilter(
            final ViewGroup fatherView, final View curFocusView, final View targetView) {
        View shaiXuanView = findShaiXuanChild(fatherView);
        // When focus sits in the top filter row and its direct parent is a RecyclerView, a focus
        // request on the first attached child is posted first; getChildAt(0) is the first laid-out
        // child, which need not be adapter position 0.
        if (isInChannelAssetFilterTop(curFocusView)) {
            ViewParent recyclerView = curFocusView.getParent();
            if (recyclerView instanceof ViewGroup) {
                ViewGroup realRecyclerView = (ViewGroup) recyclerView;
                if (realRecyclerView instanceof RecyclerView) {
                    VoiceLogUtil.logInfo(TAG, "first child request focus!");
                    final View finalCurFocusView = ((RecyclerView) realRecyclerView).getChildAt(0);
                    postRequestFocus(finalCurFocusView);
                }
            }
        }

        if (shaiXuanView != null) {
            final View rootView = shaiXuanView.getRootView();
            // Presses left until the filter child itself holds focus, giving up after 15 tries;
            // then one down press and a posted focus request for targetView.
            for (int i = 0; i < 15; i++) {
                moveLeft();
                View tempView = rootView.findFocus();
                if (tempView == shaiXuanView) {
                    break;
                }
            }
            moveDown();
            postRequestFocus(targetView);
        } else {
            VoiceLogUtil.logError(TAG, "huaShuTVChannelActivityFocusProblem: can't find shaixuan!");
            final View rootView = targetView.getRootView();
            for (int i = 0; i < 15; i++) {
                moveLeft();
                View tempView = rootView.findFocus();
                if (tempView == targetView) {
                    break;
                }
            }
        }
    }

    /**
     * View.post queues the request on the view's UI thread, so it can be called from pool threads;
     * the request runs after the messages already queued there.
     */
    public static void postRequestFocus(final View targetView) {
        targetView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        targetView.requestFocus();
                    }
                });
    }

    /**
     * Tries four cases in order and returns true at the first that applies, or false when none
     * does. The first two hand the key work to ThreadPoolUtil and return at once, so the caller
     * does not wait for the presses. The last two press keys on the caller's thread before posting
     * targetView.requestFocus(). The fatherView lookup starts from targetView, not from the
     * current focus.
     */
    public static boolean handleChannelFocusProblem(final View curFocusView, final View targetView) {
        if (isInChannelAssetFilter(curFocusView)) {
            final ViewGroup fatherView = getGrandparentGroup(targetView);
            // Returning false here lets handleChannelActivity fall through to its own single or
            // double right presses.
            if (fatherView == null) {
                return false;
            }

            VoiceLogUtil.debugLongMessage(TAG, "fatherView className = " + fatherView.getClass().getName());
            ThreadPoolUtil.getInstance()
                    .execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    moveFocusInGroup(fatherView, curFocusView, targetView);
                                }
                            });
            return true;
        }

        // Reached only when focus is outside the asset filter; the pool thread sends one down
        // press, then posts a focus request for targetView.
        if (isCurFocusInShaiXuanPart(curFocusView)) {
            VoiceLogUtil.logInfo(TAG, "isCurFocusInShaiXuanPart is true!");
            ThreadPoolUtil.getInstance()
                    .execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    pressDown();
                                    requestFocusLater(targetView);
                                }
                            });
            return true;
        }

        // Presses left up to five times and stops as soon as the refreshed focus has left
        // CONTENT_AREA_PAGER_ID. It then asks targetView for focus whether or not the pager was
        // left.
        if (isInContentAreaPager(curFocusView)) {
            int i = 0;
            for (; i < 5; i++) {
                moveLeft();
                final View rootView = curFocusView.getRootView();

                View tempView = rootView.findFocus();
                if (!isInContentAreaPager(tempView)) {
                    break;
                }
            }
            postRequestFocus(targetView);
            return true;
        }

        // One right press leaves the top tabs; if that lands on the filter part, one extra down
        // follows before the posted request.
        if (isInChannelTabFather(curFocusView)) {
            VoiceLogUtil.logInfo(TAG, "curFocusView in top father layout!");
            moveRight();
            final View rootView = curFocusView.getRootView();

            View tempView = rootView.findFocus();
            if (isCurFocusInShaiXuanPart(tempView)) {
                moveDown();
            }
            postRequestFocus(targetView);
            return true;
        }

        return false;
    }

    /**
     * Alias for moveDown, used by the filter branch of handleChannelFocusProblem.
     */
    public static void pressDown() {
        moveDown();
    }

    /**
     * Handles only CLASS_CHANNEL_ACTIVITY. The full handling in handleChannelFocusProblem runs
     * only when targetView has a ChannelTabSon ancestor within five levels. Otherwise the presses
     * below only bring focus nearer to the target, and the method still returns false. Example:
     * focus in ChannelTabFather with the target in the content pager gives two right presses and
     * false.
     */
    public static boolean handleChannelActivity(String className, View curFocusView, View targetView) {
        if (!CLASS_CHANNEL_ACTIVITY.equals(className)) {
            return false;
        }
        if (isInChannelTabSon(targetView) && handleChannelFocusProblem(curFocusView, targetView)) {
            return true;
        }
        if (isInChannelTabSon(curFocusView) && isInContentAreaPager(targetView)) {
            moveRight();
        }
        // Because CLASS_CHANNEL_ASSET_FILTER is matched by substring, a target in the top filter
        // row also gets two presses here.
        if (isInChannelTabFather(curFocusView)) {
            if (isCurFocusInShaiXuanPart(targetView)) {
                moveRight();
            } else if (isInChannelAssetFilter(targetView) || isInContentAreaPager(targetView)) {
                moveRight();
                moveRight();
            }
        }
        return false;
    }

    /**
     * Tries each activity-specific case in a fixed order and returns true at the first that
     * handles the move. Each case checks className itself against a distinct constant, so at most
     * one can match a given class. Returns false when className matches none, or when the focus
     * pair does not fit that activity's case.
     */
    public static boolean handleFocusProblem(String className, View curFocusView, View targetView) {
        VoiceLogUtil.debugLongMessage(TAG, "needAddSwipeActionFocusProblem className = " + className);
        if (CLASS_HOME_ACTIVITY.equals(className)
                && isInMainTopLayout(curFocusView)
                && !isInMainTopLayout(targetView)) {
            VoiceLogUtil.logInfo(TAG, "wasu homeActivity handler ENTER.");
            // Sends a single down key with no pause, and only when focus is in MainTopLayout and
            // the target is outside it.
            Action.sendKeyByInstrumentation(20);
            return true;
        }
        if (handleXiaoDianShiSearchActivity(className, curFocusView, targetView)) {
            return true;
        }
        if (handleWasuSearchActivity(className, curFocusView, targetView)) {
            return true;
        }
        if (CLASS_DUOWAN_KIWITV_SEARCH_ACTIVITY.equals(className)
                && isInKeyboardController(curFocusView)
                && !isInKeyboardController(targetView)) {
            VoiceLogUtil.logInfo(TAG, "duowan searchActivity handler ENTER.");
            // Six right keys are sent back to back, without the 200 ms pauses of moveRight, and
            // focus is not reread.
            for (int i = 0; i < 6; i++) {
                Action.sendKeyByInstrumentation(22);
            }
            return true;
        }
        if (handleKuaisouSearchFocus(className, curFocusView, targetView)) {
            return true;
        }
        if (handlePpliveAndHuashuFocus(className, curFocusView, targetView)) {
            return true;
        }
        if (handleVstCollectActivity(className, curFocusView, targetView)) {
            return true;
        }
        if (handleXiguaSearchActivity(className, curFocusView, targetView)) {
            return true;
        }
        if (handleYoukuKqbActivity(className, curFocusView, targetView)) {
            return true;
        }
        if (handleMoreTvSingleActivity(className, curFocusView, targetView)) {
            return true;
        }
        return false;
    }

    public static boolean handleMoreTvSingleActivity(
            String className, View curFocusView, View targetView) {
        // Applies when the target is inside the exact DREAM_TV_MAIN_PART layout and the current
        // focus is not. It presses left up to eight times until the refreshed focus enters that
        // layout, then returns true even if focus never got there.
        if (CLASS_MORE_TV_SINGLE_ACTIVITY.equals(className)
                && isInFocusRelativeLayout(targetView)
                && !isInFocusRelativeLayout(curFocusView)) {
            final View rootView = targetView.getRootView();

            VoiceLogUtil.logInfo(TAG, "moreTv SingleActivity handler ENTER.");
            for (int i = 0; i < 8; i++) {
                moveLeft();
                View tempView = rootView.findFocus();
                if (isInFocusRelativeLayout(tempView)) {
                    break;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean handleYoukuKqbActivity(String className, View curFocusView, View targetView) {
        if (CLASS_YOUKU_KQB_ACTIVITY.equals(className)
                && isInTvHLinearLayout(targetView)
                && !isInTvHLinearLayout(curFocusView)) {
            VoiceLogUtil.logInfo(TAG, "youku YingshiKQBActivity handler ENTER.");
            // Two left keys, with no pause and no focus check.
            for (int i = 0; i < 2; i++) {
                Action.sendKeyByInstrumentation(21);
            }
            return true;
        }
        return false;
    }

    public static boolean handlePpliveAndHuashuFocus(
            String className, View curFocusView, View targetView) {
        if (CLASS_PPLIVE_SEARCH_ACTIVITY.equals(className)
                && isInAqyLayout(curFocusView)
                && !isInAqyLayout(targetView)) {
            VoiceLogUtil.logInfo(TAG, "pplive searchActivity handler ENTER.");
            for (int i = 0; i < 6; i++) {
                Action.sendKeyByInstrumentation(22);
            }
            return true;
        } else if ("com.wasu.tv.page.userrecord.view.activity.UserRecordActivity".equals(className)
                && isInLeftTab(targetView)
                && isInMyFragWrapper(curFocusView)) {
            VoiceLogUtil.logInfo(TAG, "huaShuTV UserRecordActivity handler ENTER.");
            for (int i = 0; i < 5; i++) {
                Action.sendKeyByInstrumentation(21);
            }
            return true;
        }
        return false;
    }

    public static boolean handleVstCollectActivity(
            final String className, final View curFocusView, final View targetView) {
        // Returns false unless targetView is within MAX_COUNT ancestors of the collect navigation;
        // the class hierarchies of both views are logged before a case is chosen.
        if (!CLASS_VST_COLLECT_ACTIVITY.equals(className)) {
            return false;
        }
        if (isInCollectNavigation(targetView)) {
            VoiceLogUtil.logInfo(TAG, "isInVstCollectActivityTab is true!");
            printClassHierarchy(targetView.getClass());
            printClassHierarchy(curFocusView.getClass());
            // A focused view whose class name contains ShadowImageView gets up to three left
            // presses, stopping once focus is inside the navigation. A focus in the collect list
            // instead gets one up press. Any other focus returns false.
            if (curFocusView.getClass().getName().contains("ShadowImageView")) {
                VoiceLogUtil.logInfo(TAG, "isInVstCollectActivityLogin is true!");
                for (int i = 0; i < 3; i++) {
                    moveLeft();
                    if (isInCollectNavigation(targetView.getRootView().findFocus())) {
                        break;
                    }
                }
                return true;
            } else if (isInCollectRecyclerView(curFocusView)) {
                VoiceLogUtil.logInfo(TAG, "myvst CollectActivity handler ENTER.");
                moveUp();
                return true;
            }
        }
        return false;
    }

    /**
     * A move out of the search keyboard presses right, with pauses, up to six times until focus
     * leaves it, plus one unpaused right if the target sits in TvKeyEventRelativeLayout. A move
     * from TvKeyEventLinearLayout to TvKeyEventRelativeLayout is a single right. Example: focus on
     * a key, target in the relative layout, and focus leaving after the second press gives two
     * paced rights plus the extra one, three in all.
     */
    public static boolean handleXiguaSearchActivity(
            String className, View curFocusView, View targetView) {
        if (CLASS_XIGUA_SEARCH_ACTIVITY.equals(className)) {
            if (isInSearchKeyboardLayout(curFocusView) && !isInSearchKeyboardLayout(targetView)) {
                VoiceLogUtil.logInfo(TAG, "xianshiguang searchActivity handler ENTER.");
                final View rootView = targetView.getRootView();

                for (int i = 0; i < 6; i++) {
                    moveRight();
                    View tempView = rootView.findFocus();
                    if (!isInSearchKeyboardLayout(tempView)) {
                        break;
                    }
                }
                if (isInTvKeyEventRelativeLayout(targetView)) {
                    VoiceLogUtil.logInfo(TAG, "xianshiguang searchActivity targetView in third part.");
                    Action.sendKeyByInstrumentation(22);
                }
                return true;
            } else if (isInTvKeyEventLinearLayout(curFocusView) && isInTvKeyEventRelativeLayout(targetView)) {
                VoiceLogUtil.logInfo(TAG, "xianshiguang searchActivity curr View in second part.");
                Action.sendKeyByInstrumentation(22);
                return true;
            }
        }
        return false;
    }

    /**
     * Leaving the search keyboard sends six unpaused rights. For a target in the result layout it
     * then waits 800 ms before one more right, and adds three ups when the target is also in the
     * result tab view. A move from the keyword layout into the result layout sends one right, and
     * five ups for a tab view target.
     */
    public static boolean handleKuaisouSearchFocus(
            String className, View curFocusView, View targetView) {
        if (CLASS_KUAISOU_SEARCH_ACTIVITY.equals(className)) {
            if (isInNewKeyboardLayout(curFocusView) && !isInNewKeyboardLayout(targetView)) {
                VoiceLogUtil.logInfo(TAG, "kuaisou searchActivity handler ENTER.");
                for (int i = 0; i < 6; i++) {
                    Action.sendKeyByInstrumentation(22);
                }
                if (isInNewSearchResultLayout(targetView)) {
                    try {
                        Thread.sleep(800L);
                    } catch (InterruptedException e) {
                        VoiceLogUtil.logError(TAG, "SearchActivity handler：e.msg = " + e.getMessage());
                    }
                    Action.sendKeyByInstrumentation(22);
                    if (isInNewSearchResultTabView(targetView)) {
                        for (int i = 0; i < 3; i++) {
                            Action.sendKeyByInstrumentation(19);
                        }
                    }
                }
                return true;
            } else if (isInNewSearchResultKeyWordLayout(curFocusView) && isInNewSearchResultLayout(targetView)) {
                Action.sendKeyByInstrumentation(22);
                if (isInNewSearchResultTabView(targetView)) {
                    for (int i = 0; i < 5; i++) {
                        Action.sendKeyByInstrumentation(19);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Leaving SearchLeftLayout sends six unpaused rights; a target in SearchVodResultLayout then
     * gets a 500 ms wait and one more right. Every other move in this activity returns false.
     */
    public static boolean handleWasuSearchActivity(
            String className, View curFocusView, View targetView) {
        if (CLASS_WASU_SEARCH_ACTIVITY.equals(className)) {
            if (isInSearchLeftLayout(curFocusView) && !isInSearchLeftLayout(targetView)) {
                VoiceLogUtil.logInfo(TAG, "wasu searchActivity handler ENTER.");
                for (int i = 0; i < 6; i++) {
                    Action.sendKeyByInstrumentation(22);
                }
                if (isInSearchVodResultLayout(targetView)) {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        VoiceLogUtil.logError(TAG, "SearchActivity handler：e.msg = " + e.getMessage());
                    }
                    Action.sendKeyByInstrumentation(22);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Applies only when focus is in the search keyboard view and the target is within three
     * ancestors of TvRecyclerView. It sends six rights, each after a 100 ms pause, so the burst
     * takes about 600 ms.
     */
    public static boolean handleXiaoDianShiSearchActivity(
            String className, View curFocusView, View targetView) {
        if (CLASS_SEARCH_ACTIVITY.equals(className)
                && isInSearchKeyboardView(curFocusView)
                && isInTvRecyclerView(targetView)) {
            VoiceLogUtil.logInfo(TAG, "SearchActivity handler ENTER.");
            for (int i = 0; i < 6; i++) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    VoiceLogUtil.logError(TAG, "isXiaoDianShiSearchActivity：InterruptedException");
                }
                Action.sendKeyByInstrumentation(22);
            }
            return true;
        }
        return false;
    }

    /**
     * Presses right once when focus has an ALPHA_VIDEO_LAYOUT_ECODE ancestor within six levels and
     * the target has an "m6" ancestor within twelve. It returns nothing, so callers cannot tell
     * whether a key was sent.
     */
    public static void handleMediaCenterM6Focus(
            String className, View curFocusView, View targetView) {
        if (CLASS_PPLIVE_MEDIA_CENTER_ACTIVITY.equals(className)) {
            VoiceLogUtil.logInfo(TAG, "ppLiveMediaCenterActivityFocusProblem enter!");
            if (isParentResourceNamed(curFocusView, 6, ALPHA_VIDEO_LAYOUT_ECODE)
                    && isParentResourceNamed(targetView, 12, "m6")) {
                VoiceLogUtil.logInfo(TAG, "ppLiveMediaCenterActivityFocusProblem enter M6!");
                moveRight();
            }
        }
    }

    /**
     * Differs from handleMediaCenterM6Focus only in the target ancestor name and its six-level
     * depth.
     */
    public static void handleMediaCenterApqFocus(
            String className, View curFocusView, View targetView) {
        if (CLASS_PPLIVE_MEDIA_CENTER_ACTIVITY.equals(className)) {
            // 当前焦点在m2中且目标在apq中时，向右移动一次
            VoiceLogUtil.logInfo(TAG, "ppLiveMediaCenterActivityFocusLockedProblem enter!");
            if (isParentResourceNamed(curFocusView, 6, ALPHA_VIDEO_LAYOUT_ECODE)
                    && isParentResourceNamed(targetView, 6, "apq")) {
                VoiceLogUtil.logInfo(TAG, "ppLiveMediaCenterActivityFocusProblem enter apq!");
                moveRight();
            }
        }
    }

    /**
     * Reads the current focus from targetView's root instead of taking it as an argument; a null
     * target, another activity or no focus returns false. Both cases fix the direction once, then
     * press up to 15 times until focus is targetView, returning true even if focus never arrives.
     */
    public static boolean handleKuaisouSearchResultFocus(String className, View targetView) {
        if (targetView == null) {
            return false;
        }
        if (!CLASS_KUAISOU_SEARCH_ACTIVITY.equals(className)) {
            return false;
        }
        final View rootView = targetView.getRootView();
        View curFocusView = rootView.findFocus();
        if (curFocusView == null) {
            return false;
        }
        if (isInNewSearchResultTabView(curFocusView) && isInNewSearchResultTabView(targetView)) {
            ViewParent sourceParent = curFocusView.getParent();
            if (!(sourceParent instanceof View)) {
                return false;
            }
            // Direction comes from the two parents' left edges, read once. Example: sourceLeft 100
            // and targetLeft 400 mean right on every press; equal values mean left.
            int sourceLeft = ((View) sourceParent).getLeft();
            ViewParent targetParent = targetView.getParent();
            if (!(targetParent instanceof View)) {
                return false;
            }
            int targetLeft = ((View) targetParent).getLeft();
            for (int i = 0; i < 15; i++) {
                if (sourceLeft < targetLeft) {
                    moveRight();
                } else {
                    moveLeft();
                }
                if (rootView.findFocus() == targetView) {
                    break;
                }
            }
            return true;
        }
        if (isInNewSearchKeyWordItemView(curFocusView) && isInNewSearchKeyWordItemView(targetView)) {
            for (int i = 0; i < 15; i++) {
                // curFocusView is not refreshed inside the loop, so the getTop() comparison gives
                // the same direction on every pass; equal tops press up.
                if (curFocusView.getTop() < targetView.getTop()) {
                    moveDown();
                } else {
                    moveUp();
                }
                if (rootView.findFocus() == targetView) {
                    break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * For START_ACTIVITY_CLASS, when both the current focus and targetView are inside
     * DREAM_TV_MAIN_PART, steps up or down toward the target. The direction comes from comparing
     * their tops once, and there are at most 15 presses. Example: tops 120 and 480 press down
     * until focus equals targetView. A null focus or either view outside the layout returns false.
     */
    public static boolean handleSingleActivityFocus(String className, View targetView) {
        if (START_ACTIVITY_CLASS.equals(className)) {
            final View rootView = targetView.getRootView();

            final View curFocusView = rootView.findFocus();
            if (curFocusView != null
                    && isInFocusRelativeLayout(targetView) && isInFocusRelativeLayout(curFocusView)) {
                int sourceTop = curFocusView.getTop();
                int targetTop = targetView.getTop();
                for (int i = 0; i < 15; i++) {
                    if (sourceTop < targetTop) {
                        moveDown();
                    } else {
                        moveUp();
                    }
                    View tempView = rootView.findFocus();
                    if (tempView == targetView) {
                        break;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only for CLASS_HOME_ACTIVITY, with non-null views, when the target's direct parent
     * class name contains WHEEL_HOME_LAYOUT_CLASS. It first presses down, at most three times,
     * until focus reaches the wheel. If focus is not yet targetView, up to three vertical presses
     * follow, with the direction fixed from the tops at that point. Finally it presses the center
     * key asynchronously whether or not the target was reached.
     */
    public static boolean handleHomeActivityWheel(
            String className, View curFocusView, View targetView) {
        if (CLASS_HOME_ACTIVITY.equals(className) && curFocusView != null && targetView != null) {
            ViewParent parent = targetView.getParent();
            if (!(parent instanceof View)) {
                return false;
            }
            String targetWheelParent = ((View) parent).getClass().getName();
            if (targetWheelParent.contains(WHEEL_HOME_LAYOUT_CLASS)) {
                final View rootView = targetView.getRootView();
                ViewParent viewParent = curFocusView.getParent();
                if (!(viewParent instanceof View)) {
                    return false;
                }
                // The current focus's parent is passed, so no down key is sent when focus already
                // sits directly in the wheel.
                moveDownUntilWheelHome(rootView, (View) viewParent);
                View tempView = rootView.findFocus();
                if (tempView != targetView) {
                    int sourceTop = tempView.getTop();
                    int targetTop = targetView.getTop();
                    for (int i = 0; i < 3; i++) {
                        if (sourceTop < targetTop) {
                            moveDown();
                        } else {
                            moveUp();
                        }
                        View sourceView = rootView.findFocus();
                        if (sourceView == targetView) {
                            break;
                        }
                    }
                }
                Action.pressCenterKeyAsync();
                return true;
            }
        }
        return false;
    }
}
