/*
 * Steers D-pad focus and selection inside other apps' TV view trees. It recognises hard-coded view
 * class names, resource ids, activity names and package names, then injects key presses through
 * InstrumentationManager or queues messages and reflective calls on the caller's Handler until a
 * target view has focus or is selected. The is/has predicates only classify a view, while the
 * handle methods walk the tree, move focus and return a status code: 0 when handled, -1 when the
 * case does not apply, 101 when no focused item is found, and 102 when no target tab is found.
 * Every movement loop chooses a direction from screen rectangles or tab indices, stops after at
 * most 20 presses and sleeps between presses, so the calling thread blocks while the target app
 * reacts.
 */
package com.huawei.hwactionexecute.helper;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.hwactionexecute.ExecuteConstant;
import com.huawei.hwactionexecute.util.ViewHelper;
import com.huawei.hwcommon.util.DisplayUtil;
import com.huawei.voice.cs.manager.InstrumentationManager;
import com.huawei.voice.cs.viewclick.NodeUtil;
import com.huawei.voice.cs.viewclick.SpecialViewInfo;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * 自定义处理View，用于特殊的View处理
 */
class CustomizeViewHandler {
    private static final String TAG = "CustomizeViewHandler";

    public CustomizeViewHandler() {
    }

    // 禁用View的焦点
    public static void disableFocus(View view) {
        view.setFocusable(false);
        view.setFocusable(View.NOT_FOCUSABLE);
    }

    // 设置ListView选中的Item
    public static void selectListItem(ListView listView, int position) {
        // handleMarketListPosition calls this through handler.post, so the selection change runs
        // on the handler's thread, not on the thread that sleeps and sends keys.
        listView.setSelection(position);
    }

    /**
     * 根据焦点所在列表发送方向键
     * 焦点在ScheduleRecyclerView(specific_item_content)中时向左，否则向下
     *
     * @param itemView 用于查找当前焦点的View
     */
    public static void sendScheduleFocusKey(View itemView) {
        // findFocus searches only inside itemView's hierarchy; it returns null when nothing there
        // has focus, and then no key is sent.
        View focusView = itemView.findFocus();
        if (focusView == null) {
            return;
        }
        ViewParent listViewParent = focusView.getParent();
        if (!(listViewParent instanceof ViewGroup)) {
            return;
        }

        ViewGroup listView = (ViewGroup) listViewParent;
        // The list is matched by its exact full class name plus a resource id, so a subclass or a
        // list without that id takes the DOWN branch.
        if ("com.pptv.tvsports.view.ScheduleRecyclerView".equals(listView.getClass().getName())
                && ViewHelper.hasResourceId(listView, "specific_item_content")) {
            InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_LEFT);
        } else {
            InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_DOWN);
        }

        // The 150 ms pause lets the target app move focus before anyone reads it again;
        // handleScheduleAllActivity checks hasFocus right after the first call to decide whether
        // to send a second key.
        ViewClickHelper.sleepQuietly(150);
    }

    /**
     * 上下按键移动焦点，带规则、延迟
     *
     * @param targetView 目标焦点窗口
     * @param focusView  当前焦点窗口
     * @param delay      按键延迟
     */
    public static void moveFocusUpDown(View targetView, View focusView, int delay) {
        // When the target already is the focused view, no movement is needed, so the center key
        // activates it directly.
        if (targetView == focusView) {
            InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_CENTER);
            return;
        }

        Rect rect1 = NodeUtil.getLocationOnScreen(targetView);
        Rect rect2 = NodeUtil.getLocationOnScreen(focusView);
        // The direction is fixed once from the top edges before the loop starts. For example, a
        // target top of 600 and a focus top of 200 give 400, so every round presses DOWN; 0 or
        // below presses UP.
        int distance = rect1.top - rect2.top;
        VoiceLogUtil.debugLongMessage(TAG, "upDownKeyEvent distance = " + distance);
        int i = 0;
        // The loop ends when the target gains focus, stops being shown, or after 20 presses; the
        // method returns nothing, so callers cannot tell which of these ended it.
        while (!targetView.hasFocus() && targetView.isShown() && i < 20) {
            ++i;
            if (distance > 0) {
                InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_DOWN);
            } else {
                InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_UP);
            }
            // Callers choose the pause: 80 ms through moveFocusUpDownSlow, 100 ms from the tab and
            // krcom handlers, and 150 ms from the schedule handler.
            ViewClickHelper.sleepQuietly(delay);
        }
    }

    /**
     * 设置控件的兄弟节点可获取焦点
     *
     * @param view     任一可点击控件
     * @param activity 当前页面
     */
    public static void makeSiblingsFocusable(View view, String activity) {
        if (view == null) {
            return;
        }

        // Only the pair of this history activity name and this exact view class acts; any other
        // activity or class returns without touching the tree.
        if ("com.pplive.atv.usercenter.page.history.HistoryActivity".equals(activity)
                && "com.pplive.atv.common.focus.widget.DecorTextView".equals(view.getClass().getName())) {
            ViewParent parent = view.getParent();
            if (!(parent instanceof ViewGroup)) {
                return;
            }
            ViewGroup group = (ViewGroup) parent;
            // The loop is posted to the parent's message queue, so focusability changes on the
            // view's UI thread and this method returns before they take effect.
            group.post(new Runnable() {
                @Override
                public void run() {
                    // Every child is made focusable, including the view that was passed in.
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View child = group.getChildAt(i);
                        if (child != null) {
                            child.setFocusable(true);
                        }
                    }
                }
            });
        }
    }

    // 判断当前View是否为阴影类条目控件，或父控件为TopBarViewExpand
    public static boolean isShadowItem(View view) {
        if (view == null) {
            return false;
        }
        String name = view.getClass().getName();
        // The view qualifies when its own full class name is one of these three names, or, in the
        // check below, when its direct parent's class name matches.
        boolean shouldDispatch = ("com.lerad.lerad_base_view.shadow.ShadowLayout".equals(name)
                || "com.youku.uikit.item.impl.classic.ItemClassic".equals(name)
                || "com.youku.uikit.item.impl.ItemShortVideo".equals(name));

        ViewParent parent = view.getParent();
        // Only the direct parent is checked, not higher ancestors.
        if (parent instanceof View) {
            String parentName = ((View) parent).getClass().getName();
            shouldDispatch = shouldDispatch || "com.youku.uikit.widget.topBar.TopBarViewExpand".equals(parentName);
        }

        return shouldDispatch;
    }

    // 用于处理已知的Focus View
    public static boolean isKnownFocusView(View view) {
        if (view == null) {
            return false;
        }

        // For this shadow class the answer depends only on its parent and the tab list is never
        // consulted. For example, a parent whose simple name is RecyclerView, 120 px high and 1920
        // px wide on a 1920 px screen gives true; the same parent 150 px high gives false.
        if ("com.vst.dev.common.widget.SimpleShadow".equals(view.getClass().getName())) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                View parentView = (View) parent;
                return "RecyclerView".equals(parentView.getClass().getSimpleName())
                        && parentView.getHeight() < 150
                        && parentView.getWidth() == DisplayUtil.getScreenWidth(parentView.getContext());
            }
        }
        // Other views, and a shadow view whose parent is not a View, are matched by exact full
        // class name against ExecuteConstant.tabViewClassNames.
        for (String name : ExecuteConstant.tabViewClassNames) {
            if (name.equals(view.getClass().getName())) {
                return true;
            }
        }

        return false;
    }

    // 判断父控件是否为ExecuteConstant中列出的控件
    public static boolean hasExcludedParent(View view) {
        if (view == null) {
            return false;
        }

        // Only the direct parent's full class name is compared with
        // ExecuteConstant.homeTabViewClassNames.
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            String parentName = ((View) parent).getClass().getName();
            for (String name : ExecuteConstant.homeTabViewClassNames) {
                if (name.equals(parentName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在com.mgtv.tv.vod中禁用搜索框(search_edit_line)的ScaleImageView的焦点
     *
     * @param view 任一当前界面中的View
     */
    public static void disableSearchEditFocus(View view) {
        if (view == null) {
            return;
        }
        // The package comes from the view's application info, so views of any other app leave the
        // method here.
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        // 只针对com.mgtv.tv.vod进程处理
        if (!"com.mgtv.tv.vod".equals(context.getApplicationInfo().packageName)) {
            return;
        }
        // The search starts from the root view, so it covers the whole window tree holding the
        // given view and not just the view's own subtree.
        View decorView = view.getRootView();
        if (decorView instanceof ViewGroup) {
            findSearchEditView((ViewGroup) decorView).ifPresent(searchEditLine ->
                    disableFocus(searchEditLine));
        }
    }

    /**
     * A depth-first, pre-order search: each ViewGroup child is fully searched before its later
     * siblings, and the first match wins. ViewGroups themselves are never matched, only leaf views
     * with the search_edit_line id and the ScaleImageView simple name. Finding the view also makes
     * it unfocusable. An empty group yields Optional.empty().
     */
    public static Optional<View> findSearchEditView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            if (childView instanceof ViewGroup) {
                Optional<View> optionalView = findSearchEditView((ViewGroup) childView);
                if (optionalView.isPresent()) {
                    return optionalView;
                }
            } else if (ViewHelper.hasResourceId(childView, "search_edit_line")
                    && "ScaleImageView".equals(childView.getClass().getSimpleName())) {
                childView.setFocusable(false);
                childView.setFocusable(View.NOT_FOCUSABLE);
                return Optional.of(childView);
            }
        }
        return Optional.empty();
    }

    // 在com.tv.kuaisou中返回可点击的父节点，否则返回自身
    public static View getClickableParent(View view) {
        // Only views from this package and only the direct parent are considered; a parent that is
        // not clickable leaves the view itself as the result.
        if ("com.tv.kuaisou".equals(view.getContext().getPackageName())) {
            ViewParent parentView = view.getParent();
            if (parentView instanceof View) {
                View parent = (View) parentView;
                if (parent.isClickable()) {
                    return parent;
                }
            }
        }
        return view;
    }

    // 获取itemView在Tab控件中的位置，找不到返回-1
    public static int getTargetTabPosition(View tabView, View itemView) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        // getMethod finds only public methods, including inherited ones; a tab view without
        // getTabCount throws NoSuchMethodException, which handleTvTabLayout catches.
        Method method = tabView.getClass().getMethod("getTabCount");
        int tabCount = (int) method.invoke(tabView);
        VoiceLogUtil.debugLongMessage(TAG, "getTargetTabPosition tabCount = " + tabCount);

        ViewParent viewParent = itemView.getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup layout = (ViewGroup) viewParent;
            int childCount = layout.getChildCount();
            VoiceLogUtil.debugLongMessage(TAG, "getTargetTabPosition childCount = " + childCount);
            // Only the first min(tabCount, childCount) children are scanned. For example, with 5
            // tabs and 7 children, an item at index 6 is never found and -1 is returned.
            int tmpCount = Math.min(tabCount, childCount);
            for (int i = 0; i < tmpCount; i++) {
                if (layout.getChildAt(i) == itemView) {
                    VoiceLogUtil.debugLongMessage(TAG, "getTargetTabPosition TargetTabPosition = " + i);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 应用市场嵌套列表特殊处理
     *
     * @param view    当前要点击的View
     * @param handler 主界面Handler
     * @return true处理成功, false未处理
     */
    public static boolean handleMarketNestedList(View view, Handler handler) {
        // The path this method expects is direct parent (inner horizontal list), then a
        // LinearLayout, then another LinearLayout, then the outer ListView; each step below
        // returns false as soon as the shape differs.
        ViewParent grandParent = view.getParent();
        if (!"com.huawei.appmarket.framework.widget.BounceHorizontalRecyclerView".equals(grandParent.getClass().getName())) {
            return false;
        }

        // The class-name match is checked before the app check, so the app check runs only for
        // this list class.
        if (!ViewHelper.isAppMarketTv(view.getContext())) {
            return false;
        }

        if (!(grandParent instanceof ViewGroup)) {
            return false;
        }
        ViewGroup innerListView = (ViewGroup) grandParent;
        ViewParent greatGrandParent = innerListView.getParent();
        if (!(greatGrandParent instanceof LinearLayout)) {
            return false;
        }
        ViewParent ggParent = greatGrandParent.getParent();
        if (!(ggParent instanceof LinearLayout)) {
            return false;
        }
        LinearLayout containerLayout = (LinearLayout) ggParent;
        ViewParent mostOuterParent = containerLayout.getParent();
        if (!(mostOuterParent instanceof ListView)) {
            return false;
        }
        ListView outerListView = (ListView) mostOuterParent;
        // The outer list's selected row must hold a ViewGroup at child 0 with at least two
        // children, the second also a ViewGroup. These checks only gate the call; the views found
        // here are not passed on.
        View selectedItem = outerListView.getSelectedView();
        if (!(selectedItem instanceof ViewGroup)) {
            return false;
        }
        ViewGroup groupLayout = (ViewGroup) selectedItem;
        if (groupLayout.getChildCount() < 1) {
            return false;
        }

        View linearView = groupLayout.getChildAt(0);
        if (!(linearView instanceof ViewGroup)) {
            return false;
        }
        ViewGroup linearLayout = (ViewGroup) linearView;
        if (linearLayout.getChildCount() < 2) {
            return false;
        }
        if (!(linearLayout.getChildAt(1) instanceof ViewGroup)) {
            return false;
        }
        // The inner list becomes targetView, the middle LinearLayout becomes listView and the
        // ListView becomes appContainer; true is returned once the moves are done, since
        // handleMarketListPosition reports no result.
        handleMarketListPosition(view, handler, innerListView, containerLayout, outerListView);
        return true;
    }

    /**
     * DangbeiRecyclerView收藏面板处理
     *
     * @param view        最里层目标控件
     * @param specialView 特殊控件
     * @return 错误码：0成功，其他失败
     */
    public static int handleCollectView(View view, SpecialViewInfo specialView) {
        // A missing panel or a panel of another simple name gives -1 and sends no keys.
        if (specialView == null) {
            return -1;
        }

        View collectViewRoot = specialView.getSpecialView();
        String simpleName = collectViewRoot.getClass().getSimpleName();
        if (!"DangbeiRecyclerView".equals(simpleName)) {
            return -1;
        }
        // The two collection panels are told apart by resource id. Every path of this first branch
        // returns -1, even after keys are sent, so callers see it as not handled.
        if (ViewHelper.hasResourceId(collectViewRoot, "collectResultRv")) {
            // 已有焦点时不处理
            if (collectViewRoot.hasFocus()) {
                return -1;
            }
            // 最里层目标项为返回按钮时先按下键
            if (ViewHelper.hasResourceId(view, "collectBackIv")) {
                // The 100 ms pause lets focus leave the back button before the RIGHT key that
                // follows.
                InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_DOWN);
                ViewClickHelper.sleepQuietly(100);
            }
            InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_RIGHT);
            ViewClickHelper.sleepQuietly(80);
            return -1;
        } else if (ViewHelper.hasResourceId(collectViewRoot, "collectMenuRv")) {
            // Up to 20 presses try to bring focus into the menu panel. The key is chosen from the
            // same view every round, so it is the same key each time.
            int i = 0;
            while (!collectViewRoot.hasFocus() && i < 20) {
                ++i;
                if (ViewHelper.hasResourceId(view, "collectBackIv")) {
                    InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_DOWN);
                } else {
                    InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_LEFT);
                }
                ViewClickHelper.sleepQuietly(80);
            }

            // The menu's focused child is the start point for the vertical move; it is null when
            // the loop ran out without the panel gaining focus.
            View menuView = collectViewRoot.findFocus();
            if (menuView == null) {
                return 101; // 101: 没有找到有效的焦点项
            }
            // The move goes from that child toward the item view, with 80 ms between presses.
            moveFocusUpDownSlow(specialView.getItemView(), menuView);
            return 0;
        }
        return -1;
    }

    /**
     * cn.krcom.tv普通View焦点移动
     *
     * @param itemView    用于查找当前焦点的View
     * @param specialView 目标View
     * @return 错误码：0成功，其他失败
     */
    public static int handleKrcomNormalView(View itemView, View specialView, Handler handler) {
        if (!"cn.krcom.tv".equals(specialView.getContext().getPackageName())) {
            return -1;
        }
        VoiceLogUtil.debugLongMessage(TAG, "handleKrcomNormalView enter!");

        ViewParent parentView = specialView.getParent();
        // Only a parent with this simple name triggers a vertical move, which targets the parent
        // container, not specialView itself.
        if ("MainTopContainerView".equals(parentView.getClass().getSimpleName())) {
            moveFocusUpDown((View) parentView, itemView.findFocus(), 100);
        }
        // Messages 258 and then 257 are sent for specialView whether or not a move was made, and 0
        // is returned for any view from this package.
        MessageHandler.dispatchMessage(handler, 258, specialView);
        MessageHandler.dispatchMessage(handler, 257, specialView);
        return 0;
    }

    /**
     * 搜索结果界面处理
     *
     * @param itemView    最里层目标控件
     * @param specialView 特殊控件
     * @return 错误码：0成功，其他失败
     */
    public static int handleSearchResultView(View itemView, SpecialViewInfo specialView) {
        if (specialView == null) {
            return -1;
        }

        View targetView = specialView.getSpecialView();
        String simpleName = targetView.getClass().getSimpleName();
        // Tab grid branch: when the grid has no focus and the item is a video result view, one
        // BACK key is sent first; the tab focused afterwards is the start point for the horizontal
        // move, and none focused gives 101.
        if ("KSHorizontalGridView".equals(simpleName) && ViewHelper.hasResourceId(targetView, "result_title_hgv")) {
            if (!targetView.hasFocus() && "NewSearchResultVideoView".equals(itemView.getClass().getSimpleName())) {
                InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_BACK);
                ViewClickHelper.sleepQuietly(100);
            }
            View tabView = targetView.findFocus(); // 当前选中的Tab
            if (tabView == null) {
                return 101;
            }
            moveFocusHorizontal(specialView.getItemView(), tabView);
            return 0;
        } else if ("KSVerticalGridView".equals(simpleName)
                && ViewHelper.hasResourceId(targetView, "result_content_vgv")
                && "NewSearchResultTabView".equals(itemView.getParent().getClass().getSimpleName())) {
            // Content grid branch: one DOWN key is sent when the item's parent is the tab view,
            // and then -1 is returned just as when nothing matches.
            InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_DOWN);
            ViewClickHelper.sleepQuietly(80);
        }
        return -1;
    }

    // 左右移动当前选中的View
    public static void moveFocusHorizontal(View itemView, View tabView) {
        // An item that already is the focused tab is activated with the center key instead of
        // being moved to.
        if (itemView == tabView) {
            InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_CENTER);
            return;
        }
        Rect rect1 = NodeUtil.getLocationOnScreen(itemView);
        Rect rect2 = NodeUtil.getLocationOnScreen(tabView);

        // The direction comes once from the left edges. For example, item left 900 and tab left
        // 300 give 600, so each round presses RIGHT; 0 or below presses LEFT.
        int distance = rect1.left - rect2.left;
        VoiceLogUtil.debugLongMessage(TAG, "handleKeyEvent distance = " + distance);
        // 循环按键
        int i = 0;

        // The same three stop conditions as moveFocusUpDown apply, with a fixed 80 ms pause
        // between presses.
        while (!itemView.hasFocus() && itemView.isShown() && i < 20) {
            ++i;
            if (distance > 0) {
                InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_RIGHT);
            } else {
                InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_LEFT);
            }
            ViewClickHelper.sleepQuietly(80);
        }
    }

    // 查找LoopViewPager外层可点击、可获取焦点的AutoScrollBanner
    public static Optional<View> findAutoScrollBanner(View view) {
        // This is a substring test, so any class whose full name contains ConstraintLayout passes;
        // the parent and grandparent below must match exact full names.
        if (!view.getClass().getName().contains("ConstraintLayout")) {
            return Optional.empty();
        }

        ViewParent viewLegParent = view.getParent();
        if (!(viewLegParent instanceof ViewGroup)) {
            return Optional.empty();
        }
        ViewGroup viewLegGroup = (ViewGroup) viewLegParent;
        if (!"com.flyco.banner.widget.LoopViewPager.LoopViewPager".equals(viewLegGroup.getClass().getName())) {
            return Optional.empty();
        }

        ViewParent viewSegParent = viewLegGroup.getParent();
        if (viewSegParent == null) {
            return Optional.empty();
        }
        if (!(viewSegParent instanceof ViewGroup)) {
            return Optional.empty();
        }
        ViewGroup viewSegGroup = (ViewGroup) viewSegParent;

        // The banner is returned only if it is both clickable and focusable, so the caller gets a
        // view that can take focus and a click.
        if (!viewSegGroup.isClickable() || !viewSegGroup.isFocusable()) {
            return Optional.empty();
        }
        String viewName = viewSegGroup.getClass().getName();
        if (!"com.wasu.tv.page.home.recommend.AutoScrollBanner".equals(viewName)) {
            return Optional.empty();
        }
        return Optional.of(viewSegGroup);
    }

    /**
     * 将ListView滚到相应的位置和列
     *
     * @param itemView     ItemView
     * @param handler      主界面Handler
     * @param targetView   ItemView所在的横向列表
     * @param listView     横向列表所在的列表项布局
     * @param appContainer 整个列表
     */
    public static void handleMarketListPosition(View itemView, Handler handler, ViewGroup targetView,
                                                LinearLayout listView, ListView appContainer) {
        // Four indexes are read up front: the selected row, the focused column in that row, the
        // row holding listView, and itemView's index in targetView. indexOfChild gives -1 when
        // itemView is not a direct child.
        final int currentPosition = appContainer.getSelectedItemPosition(); // ListView选中项的索引
        final int currentChild = ViewHelper.getFocusedColumnIndex(appContainer); // 当前焦点处在第几列
        final int targetPosition = ViewHelper.getListItemPosition(appContainer, listView); // 目标View在ListView的索引
        final int targetChild = targetView.indexOfChild(itemView);
        VoiceLogUtil.debugLongMessage(TAG, "current:" + currentPosition + ", " + currentChild + " target:"
                + targetPosition + ", " + targetChild);

        // 首先换行
        if (currentPosition != targetPosition) {
            VoiceLogUtil.debugLongMessage(TAG, "not same line change line to "
                    + currentPosition + " ---> " + targetPosition);
            // The row change is message 258 on the list plus a posted setSelection, both run on
            // the handler's thread.
            MessageHandler.dispatchMessage(handler, 258, appContainer);
            handler.post(() -> selectListItem(appContainer, targetPosition));
        }
        // The 500 ms pause always runs, even without a row change, so the new row can settle
        // before the focused column is read again.
        ViewClickHelper.sleepQuietly(500);

        // 然后换列，重新获取当前焦点所在的列
        final int fixedCurrentChild = ViewHelper.getFocusedColumnIndex(appContainer);
        // The column is read again because a row change can move focus to another column. For
        // example, targetChild 4 and a new focused column 1 give an offset of 3: three RIGHT
        // messages about 900 ms in total. A targetChild of -1 gives LEFT presses equal to the
        // column plus one.
        final int offset = Math.abs(targetChild - fixedCurrentChild);
        VoiceLogUtil.debugLongMessage(TAG, "listView position changed ,so get new focus position = " + fixedCurrentChild);
        // The keys go through the handler as messages, not through InstrumentationManager. Message
        // 257 for itemView is sent after this branch whether or not any key was sent.
        if (fixedCurrentChild < targetChild) {
            VoiceLogUtil.debugLongMessage(TAG, "new focus in right,offset = " + offset);
            for (int i = 0; i < offset; i++) {
                MessageHandler.sendKeyEventMessage(handler, KeyEvent.KEYCODE_DPAD_RIGHT); // listView方向键
                ViewClickHelper.sleepQuietly(300);
            }
        } else if (fixedCurrentChild > targetChild) {
            VoiceLogUtil.debugLongMessage(TAG, "new focus in left,offset = " + offset);
            for (int i = 0; i < offset; i++) {
                MessageHandler.sendKeyEventMessage(handler, KeyEvent.KEYCODE_DPAD_LEFT);
                ViewClickHelper.sleepQuietly(300);
            }
        } else {
            VoiceLogUtil.logInfo(TAG, "handleMarketListPosition else block");
        }

        // 最后再dispatch一下
        MessageHandler.dispatchMessage(handler, 257, itemView);
    }

    /**
     * Metro风格列表处理
     *
     * @param specialInfo 特殊控件信息
     * @param view        最里层目标控件
     * @param parent      用于查找当前焦点的父控件
     * @param handler     主界面Handler
     * @param isClick     为true时选中后再模拟一次确认键
     * @return 错误码：0成功，-1失败
     */
    public static int handleMetroRecyclerView(SpecialViewInfo specialInfo, View view, View parent,
                                              Handler handler, boolean isClick) {
        // MetroRecyclerView处理
        View metroList = specialInfo.getSpecialView();
        // Focus is prepared only when the list does not already have it: RIGHT when the focus sits
        // in a category list (both id spellings are accepted), then BACK with a 200 ms pause for
        // the home-title variant, or message 258 for the list otherwise.
        if (!metroList.hasFocus()) {
            View leftListView = parent.findFocus();
            if (ViewHelper.hasResourceId(leftListView, "vod_catetory_list_listview")
                    || ViewHelper.hasResourceId(leftListView, "vod_category_list_listview")) {
                MessageHandler.sendKeyEventMessage(handler, KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            if ("HomeTitleMetroRecyclerView".equals(metroList.getClass().getSimpleName())) {
                MessageHandler.sendKeyEventMessage(handler, KeyEvent.KEYCODE_BACK);
                ViewClickHelper.sleepQuietly(200);
            } else {
                MessageHandler.dispatchMessage(handler, 258, metroList);
            }
        }

        Object[] args = new Object[1];
        View metroItem = specialInfo.getItemView();
        args[0] = metroItem;
        try {
            // 获取ItemView对应于适配器的位置
            Method method = metroList.getClass().getMethod("getChildAdapterPosition", View.class);
            // The position comes from a public getChildAdapterPosition(View) found on the list's
            // runtime class and is passed on boxed, exactly as returned.
            Object positionObject = method.invoke(metroList, args);
            VoiceLogUtil.logInfo(TAG, "handleMetroRecyclerView adapterPosition = " + positionObject);
            Object[] positionArgs = new Object[1];
            positionArgs[0] = positionObject;
            Class[] positionType = new Class[1];
            positionType[0] = int.class;
            // The int.class parameter type lets setSelectedItem(int) be resolved for the boxed
            // position; the call runs through the handler rather than on this thread.
            MessageHandler.sendInvokeMessage(handler, new MessageInfo.InvokeInfo<>(metroList,
                    "setSelectedItem", positionType, positionArgs));
            ViewClickHelper.sleepQuietly(100);

            // Message 257 goes to the item when it is clickable, otherwise to the innermost view.
            if (metroItem.isClickable()) {
                MessageHandler.dispatchMessage(handler, 257, metroItem);
            } else {
                MessageHandler.dispatchMessage(handler, 257, view);
            }

            // isClick is true only for the Adjust variants chosen in handleSelfFocusable; the
            // center key then goes out 100 ms after the 257 message.
            if (isClick) {
                ViewClickHelper.sleepQuietly(100);
                // 模拟确认键
                MessageHandler.sendKeyEventMessage(handler, KeyEvent.KEYCODE_DPAD_CENTER);
            }
            return 0;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Any reflection failure gives -1, after the focus keys of the first block may already
            // have been sent.
            VoiceLogUtil.logError(TAG, "FATAL handleMetroRecyclerView Exception!");
            return -1;
        }
    }

    /**
     * 赛程界面处理
     *
     * @param specialInfo 特殊控件信息
     * @param view        最里层目标控件
     * @param activity    当前进程焦点的Activity名称
     * @return 返回值为错误码，0：处理成功；其他：未处理
     */
    public static int handleScheduleAllActivity(SpecialViewInfo specialInfo, View view,
                                                String activity) {
        if (specialInfo == null || view == null) {
            return -1;
        }

        // Only these two schedule activities are handled; the list must also carry the
        // specific_item_list id, and once it does, 0 is returned on every path.
        if (!"com.pptv.tvsports.activity.ScheduleAllActivity".equals(activity)
                && !"com.pptv.tvsports.activity.ScheduleSeasonActivity".equals(activity)) {
            return -1;
        }

        VoiceLogUtil.debugLongMessage(TAG, "handleScheduleAllActivity enter!");

        View listView = specialInfo.getSpecialView();
        if (!ViewHelper.hasResourceId(listView, "specific_item_list")) {
            return -1;
        }
        View targetView = specialInfo.getItemView();
        // A focused list is navigated from its own focused child; otherwise one or two focus keys
        // bring focus into it, and the second key is sent only if the first did not.
        if (listView.hasFocus()) {
            moveFocusUpDown(targetView, listView.findFocus(), 150);
        } else {
            // 发送方向键，让listView获取到焦点
            sendScheduleFocusKey(view);
            if (!listView.hasFocus()) {
                sendScheduleFocusKey(view);
            }
            // Here the start point is the focus found from view, read after the focus keys,
            // because the list may still lack focus.
            moveFocusUpDown(targetView, view.findFocus(), 150);
        }
        return 0;
    }

    /**
     * 搜索界面中间层View处理
     *
     * @param itemView  用于查找当前焦点的View
     * @param midView   中间层View
     * @param handler   主界面Handler
     * @return 错误码：0成功，其他失败
     */
    public static int handleSearchMiddleView(View itemView, SpecialViewInfo midView, Handler handler) {
        // Null input is reported as 101, the same code as finding no focused view.
        if (itemView == null || midView == null) {
            return 101; // 101: 没有找到有效的焦点项
        }

        View current = itemView.findFocus();
        if (current == null) {
            return 101; // 101: 没有找到有效的焦点项
        }
        VoiceLogUtil.debugLongMessage(TAG, "handleSearchMiddleView focusView = " + current.toString());
        View targetView = midView.getItemView();
        View parent = midView.getSpecialView();
        // The horizontal loop targets the container and ends as soon as any child inside it has
        // focus, since hasFocus also counts descendants.
        if (!parent.hasFocus()) {
            // 将焦点移动到某一工具项
            moveFocusHorizontal(parent, current);
        }
        // If the container's focused child already is the target, 0 is returned with no messages
        // sent.
        if (parent.findFocus() == targetView) {
            VoiceLogUtil.debugLongMessage(TAG, "handleSearchMiddleView focusView == itemView");
            return 0;
        }
        // The selected message is queued first, setSelectView(View) is then called directly on
        // this thread, and a reflection failure is only logged; message 258 is still sent and 0 is
        // still returned.
        MessageHandler.sendSelectedMessage(handler, targetView);
        try {
            // 反射调用 setSelectView(View) 方法
            String methodKey = "setSelectView";
            Method method = parent.getClass().getMethod(methodKey, View.class);
            method.invoke(parent, targetView);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            VoiceLogUtil.logError(TAG, "handleSearchMiddleView Exception!" + e.getMessage());
        }
        MessageHandler.dispatchMessage(handler, 258, targetView);
        return 0;
    }

    /**
     * 自身可获取焦点的特殊控件处理
     *
     * @param specialViewInfo 特殊View，最常见的就是 MetroRecyclerView
     * @param view            最里层View
     * @param activity        当前进程获取焦点的Activity类名
     * @param parent          用于查找当前焦点的父控件
     * @param handler         页面触发器Handler
     * @return 错误码，其中 0 表示成功，其他表示失败
     */
    public static int handleSelfFocusable(SpecialViewInfo specialViewInfo, View view, String activity,
                                          View parent, Handler handler) {
        if (specialViewInfo == null) {
            return -1;
        }

        View targetView = specialViewInfo.getSpecialView();
        // A view that cannot take focus itself gives -1 before its class name is looked at.
        if (!targetView.isFocusable()) {
            return -1; // 自身不可获取焦点，不进入本处理
        }
        String className = targetView.getClass().getName();
        VoiceLogUtil.debugLongMessage(TAG, "handleSelfFocusable name: " + className);
        // AdjustMetroRecyclerView 或 AdjustMetroRecycleView 的处理带一次点击
        if (className.endsWith("AdjustMetroRecycleView") || className.endsWith("AdjustMetroRecyclerView")) {
            // This suffix test must come before the next one: AdjustMetroRecyclerView also ends
            // with MetroRecyclerView, so in the other order it would get isClick false. Any class
            // not ending in these suffixes gives -1.
            return handleMetroRecyclerView(specialViewInfo, view, parent, handler, true);
        }
        // 除 MetroRecyclerView 以外的其他情况不进入特殊处理
        if (className.endsWith("MetroRecyclerView")) {
            return handleMetroRecyclerView(specialViewInfo, view, parent, handler, false);
        }
        return -1;
    }

    /**
     * 处理TabLayout焦点问题,按方向键移动焦点直到TabLayout获得焦点
     *
     * @param itemView    用于查找当前焦点的View
     * @param specialView TabLayout父控件
     */
    public static void handleTabLayoutFocusProblem(View itemView, View specialView) {
        if (itemView == null) {
            return;
        }
        VoiceLogUtil.debugLongMessage(TAG, "handleTabLayoutFocusProblem enter!");
        // 每次移动一个item项,直到父控件获得焦点.
        int i = 0;
        // The tab layout's rectangle is read once and is assumed to stay in place while focus
        // moves.
        Rect tabLayout = NodeUtil.getLocationOnScreen(specialView);

        // Focus is read again each round, and the loop stops early when nothing inside itemView
        // has focus.
        while (!specialView.hasFocus() && i < 20) {
            ++i;
            // 获取当前焦点控件的位置
            View focusView = itemView.findFocus();
            if (focusView == null) {
                break;
            }
            Rect focusRect = NodeUtil.getLocationOnScreen(focusView);
            String simpleName = focusView.getParent().getClass().getSimpleName();

            // A focus whose parent is a TvRecyclerView moves sideways by left edges; any other
            // focus moves vertically by top edges. For example, tab top 100 and focus top 500 give
            // -400, so UP is pressed.
            if ("TvRecyclerView".equals(simpleName)) {
                int horizontal = tabLayout.left - focusRect.left;
                VoiceLogUtil.debugLongMessage(TAG, "handleTabLayoutFocusProblem horizontal = " + horizontal);
                if (horizontal > 0) {
                    InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_RIGHT);
                } else {
                    InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_LEFT);
                }
            } else {
                int vertical = tabLayout.top - focusRect.top;
                VoiceLogUtil.debugLongMessage(TAG, "handleTabLayoutFocusProblem vertical = " + vertical);
                if (vertical > 0) {
                    InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_DOWN);
                } else {
                    InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_UP);
                }
            }
            ViewClickHelper.sleepQuietly(100);
        }
    }

    /**
     * TvRecyclerView界面处理
     *
     * @param itemView    用于查找当前焦点的View
     * @param targetView  目标View，为null时使用特殊控件信息中的ItemView
     * @param specialView 特殊处理过的View
     * @param handler     主界面Handler
     * @param activity    当前进程焦点的Activity名称
     * @return 错误码：0成功，其他失败
     */
    public static int handleTvRecyclerView(View itemView, View targetView, SpecialViewInfo specialView,
                                           Handler handler, String activity) {
        if (itemView == null || specialView == null) {
            // 101: 没有找到有效的焦点项
            return 101;
        }

        View current = itemView.findFocus();
        if (current == null) {
            // 101: 没有找到有效的焦点项
            return 101;
        }
        VoiceLogUtil.debugLongMessage(TAG, "handleTvRecyclerView focusView = " + current.toString());
        View inner = specialView.getItemView();
        // A null targetView falls back to the special view's item, but the adapter position below
        // always comes from that item, not from targetView.
        if (targetView == null) {
            targetView = inner;
        }
        View parent = specialView.getSpecialView();
        // In the search activity the container is reached sideways, and a target that is already
        // focused is activated at once, through 257 if clickable or the center key otherwise,
        // returning 0. Other activities first bring focus into the tab layout.
        if ("cn.krcom.tv.module.main.search.SearchActivity".equals(activity)) {
            moveFocusHorizontal(parent, current);
            if (targetView == parent.findFocus()) {
                if (targetView.isClickable()) {
                    MessageHandler.dispatchMessage(handler, 257, targetView);
                } else {
                    InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_CENTER);
                }
                return 0;
            }
        } else {
            // 先让 TabLayout 获得焦点
            handleTabLayoutFocusProblem(itemView, parent);
        }
        // 通过反射设置选中项
        try {
            String methodKey = "getChildAdapterPosition";
            // getChildAdapterPosition(View) and setSelectedItemOffset(int, int) are called
            // directly on this thread with offset 0; a missing method is logged and the messages
            // below are still sent.
            Method method = parent.getClass().getMethod(methodKey, View.class);
            Object adapterPosition = method.invoke(parent, inner); // int 类型

            Object[] args = new Object[2];
            args[0] = adapterPosition;
            VoiceLogUtil.logInfo(TAG, "handleTvRecyclerView adapterPosition = " + adapterPosition);

            String invokeMethod = "setSelectedItemOffset";
            method = parent.getClass().getMethod(invokeMethod, int.class, int.class);
            args[1] = 0;
            method.invoke(parent, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            VoiceLogUtil.logError(TAG, "handleTvRecyclerView Exception!" + e.getMessage());
        }

        // Message 258 is always sent for the target, 257 only when it is clickable, and 0 is
        // returned.
        MessageHandler.dispatchMessage(handler, 258, targetView);
        if (targetView.isClickable()) {
            MessageHandler.dispatchMessage(handler, 257, targetView);
        }
        return 0;
    }

    /**
     * TvTabLayout处理
     *
     * @param view        最里层目标控件
     * @param specialView 父层特殊Tab控件
     * @param handler     主界面Handler
     * @return 错误码：0成功，其他失败
     */
    public static int handleTvTabLayout(View view, SpecialViewInfo specialView, Handler handler) {
        if (view == null || specialView == null) {
            return -1;
        }

        View inner = specialView.getSpecialView();
        // The tab layout is given focus with vertical presses, at 100 ms each, before any tab
        // index is read.
        if (!inner.hasFocus()) {
            moveFocusUpDown(inner, view.findFocus(), 100);
        }
        View iView = specialView.getItemView();

        // invoke的Method类：public int getSelectedTabPosition()
        try {
            // A -1 position gives 102 with no message sent; an exception thrown by getTabCount is
            // caught below instead.
            int targetTabPosition = getTargetTabPosition(inner, iView);
            VoiceLogUtil.debugLongMessage(TAG, "handleTvTabLayout targetTabPosition = " + targetTabPosition);
            if (targetTabPosition == -1) {
                return 102; // 102: 没有找到合适的目标Item
            }
            String methodKey = "getSelectedTabPosition";
            Method method = inner.getClass().getMethod(methodKey);
            int selectedTabPosition = (int) method.invoke(inner);
            VoiceLogUtil.debugLongMessage(TAG, "handleTvTabLayout selectedTabPosition = " + selectedTabPosition);
            // 循环点击按键移动Tab
            int i = 0;
            // The selected index is read again after each press. For example, selected 1 and
            // target 3: RIGHT, read 2, RIGHT, read 3, stop. At most 20 presses are sent.
            while (selectedTabPosition != targetTabPosition && i < 20) {
                ++i;
                if (targetTabPosition > selectedTabPosition) {
                    InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_RIGHT);
                } else {
                    InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_LEFT);
                }
                ViewClickHelper.sleepQuietly(100);
                selectedTabPosition = (int) method.invoke(inner);
                VoiceLogUtil.debugLongMessage(TAG, "handleTvTabLayout while " +
                        "selectedTabPosition = " + selectedTabPosition);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            VoiceLogUtil.logError(TAG, "handleTvTabLayout Exception!" + e.getMessage());
        }

        // The item is dispatched after the loop even if the tabs never reached the target or
        // reflection failed, and 0 is returned.
        MessageHandler.dispatchMessage(handler, 257, iView);
        return 0;
    }

    /**
     * 移动焦点<br>
     * 带规则、延迟
     *
     * @param iView 目标焦点窗口
     * @param view  当前焦点窗口
     */
    public static void moveFocusUpDownSlow(View iView, View view) {
        // A fixed 80 ms pause between presses.
        moveFocusUpDown(iView, view, 80);
    }

    // 判断当前View的父节点中是否含有PiankuConfigTagPopWindow
    public static boolean hasPiankuConfigParent(View view) {
        if (view == null) {
            return false;
        }

        // The loop checks the direct parent through the fifth ancestor by simple name. A match at
        // the sixth ancestor gives false, and the walk also stops early at the root, where
        // getParent returns null.
        ViewParent parent = view.getParent();
        // 最多向上查找5层
        for (int i = 1; parent != null && i < 6; i++) {
            if ("PiankuConfigTagPopWindow".equals(parent.getClass().getSimpleName())) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
