/*
 * Drives a click on a target view in a remote-control, focus-based UI. It works out which view can
 * actually take focus or a click, moves focus toward that view, and then fires the click.
 * handleTvClick is the main entry: it runs per-component special cases, then handleClickableView
 * picks a clickable view and branches on the SpecialViewInfo type into list, recycler, grid, pager
 * and custom handlers, with handleFocusFallback and handleTargetFocusFallback as the generic path.
 * Most actions are sent through a Handler as focus, click, key or reflective-invoke messages; the
 * handle...Message methods are the receiving side, and most of them count down the MessageInfo
 * latch so a waiting sender can resume. The deciding methods pause with sleepQuietly and latch
 * waits between steps, so call order matters: focus moves first, is given time to settle, and the
 * click or centre key comes last. The class keeps no state, so each call reads only its arguments
 * and the live view tree.
 */
package com.huawei.hwactionexecute.helper;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.hwactionexecute.ExecuteConstant;
import com.huawei.hwactionexecute.manager.FocusProblemCustomizedSolutionMgr;
import com.huawei.hwactionexecute.manager.SpecialSceneManager;
import com.huawei.hwactionexecute.util.Action;
import com.huawei.hwactionexecute.util.ViewHelper;
import com.huawei.hwcommon.util.DisplayUtil;
import com.huawei.voice.cs.manager.InstrumentationManager;
import com.huawei.voice.cs.viewclick.NodeUtil;
import com.huawei.voice.cs.viewclick.SpecialViewInfo;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Has only static methods and no fields, so every result depends on the arguments, the live view
 * hierarchy and what the Handler's receiver does with the messages sent to it.
 */
public final class ViewClickHelper {
    /**
     * Called from handleRecycleView with the recycler's special view as clickView and the resolved
     * target as itemView. It returns true only when itemView has one of two resource entry names,
     * clickView's direct parent has the expected entry name, and some view in rootView holds
     * focus. In that case it steps focus sideways onto itemView and presses centre. A false result
     * leaves the caller to continue with its generic focus path.
     */
    public static boolean handleHorizontalRecyclerView(View clickView, View itemView, View rootView, Handler handler) {
        String resourceName = ViewHelper.getResourceEntryName(itemView);
        if (!"cl_up".equals(resourceName) && !"cl_hot".equals(resourceName)) {
            return false;
        }
        ViewParent parent = clickView.getParent();
        if (!(parent instanceof View)) {
            return false;
        }
        View parentView = (View) parent;
        if (!"csl_content".equals(ViewHelper.getResourceEntryName(parentView))) {
            return false;
        }
        View focusView = rootView.findFocus();
        if (focusView == null) {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleHorizontalRecyclerView: focus == null !");
            return false;
        }
        // Focus is moved horizontally onto itemView before the center key below. When the distance
        // is 0, handleKeyEventDistance has already sent a center key, so no second one is sent.
        boolean aligned = NodeUtil.getLocationOnScreen(itemView).left
                == NodeUtil.getLocationOnScreen(focusView).left;
        handleKeyEventDistance(itemView, handler, focusView);
        if (!aligned) {
            MessageHandler.sendKeyEventMessage(handler, 23);
        }
        return true;
    }

    /**
     * Returns true only for a horizontal recycler view whose entry name matches, and only once
     * focus is inside it and has been stepped toward the target. For any other horizontal recycler
     * it runs handleCategoryLoader and returns false, so handleFocusFallback falls through to
     * handleTargetFocusFallback.
     */
    public static boolean handleHorizontalRecyclerViewSpecial(SpecialViewInfo viewInfo, View clickView,
        View rootView, Handler handler) {
        View focusView = rootView.findFocus();
        if (focusView == null) {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "HorizontalRecyclerView: focus == null !");
            return false;
        }
        View specialView = viewInfo.getSpecialView();
        if (!ViewHelper.isHorizontalRecyclerView(specialView)) {
            return false;
        }
        VoiceLogUtil.debugLongMessage("ViewClickHelper", "HorizontalRecyclerView: enter !");
        if ("rv_category".equals(ViewHelper.getResourceEntryName(specialView))) {
            // A focusable item view is a better stepping target than an inner child, because the
            // left edge handleKeyEventDistance measures must belong to a view that can actually
            // take focus.
            if (viewInfo.getItemView().isFocusable()) {
                clickView = viewInfo.getItemView();
            }
            if (specialView.hasFocus()) {
                VoiceLogUtil.logInfo("ViewClickHelper", "HorizontalRecyclerView: specialView.hasFocus()");
                handleKeyEventDistance(clickView, handler, focusView);
                return true;
            }
            VoiceLogUtil.logInfo("ViewClickHelper", "HorizontalRecyclerView: "
                    + "focusInfo.getSpecialView() != specialView");
            // Key code 4 is Android's back key. After sending it, the code waits 100 ms and
            // re-reads focus. Only if the special view then holds focus does it measure from the
            // focused child inside it rather than from the old focus.
            MessageHandler.sendKeyEventMessage(handler, 4);
            sleepQuietly(100);
            if (!specialView.hasFocus()) {
                VoiceLogUtil.logInfo("ViewClickHelper", "HorizontalRecyclerView: !specialView.hasFocus()");
                return false;
            }
            handleKeyEventDistance(clickView, handler, specialView.findFocus());
            return true;
        }
        handleCategoryLoader(specialView, handler);
        return false;
    }

    /**
     * Compares only the left edges of the two on-screen rects, so a vertical offset is ignored.
     * When the edges already match it presses centre at once. Otherwise it only steps focus and
     * never presses centre itself, so callers that need a click must send centre afterwards.
     */
    public static void handleKeyEventDistance(View clickView, Handler handler, View focusView) {
        Rect rect1 = NodeUtil.getLocationOnScreen(clickView);
        Rect rect2 = NodeUtil.getLocationOnScreen(focusView);
        int distance = rect1.left - rect2.left;
        VoiceLogUtil.logInfo("ViewClickHelper", "handleKeyEvent distance = " + distance);
        if (distance == 0) {
            MessageHandler.sendKeyEventMessage(handler, 23);
        } else {
            // Direction is fixed once, from the sign of distance. The loop ends when clickView
            // gains focus or is no longer shown, or when focus stops moving or passes clickView.
            // Each pass sends one left or right key
            // and waits 100 ms. For example, a clickView left edge of 400 and a focus left edge of
            // 100 give distance 300, so right keys are sent.
            View lastFocus = focusView;
            while (true) {
                if (clickView.hasFocus() || !clickView.isShown()) {
                    break;
                }
                if (distance > 0) {
                    MessageHandler.sendKeyEventMessage(handler, 22);
                } else {
                    MessageHandler.sendKeyEventMessage(handler, 21);
                }
                sleepQuietly(100);
                // Focus is re-read from the target's root on each pass because every key press may
                // have moved it, and the next distance is measured from wherever it landed.
                View curFocus = clickView.getRootView().findFocus();
                // Stopping when focus is lost or did not change keeps a key that has no effect,
                // such as at the end of a row, from looping forever.
                if (curFocus == null || curFocus == lastFocus) {
                    break;
                }
                int remain = NodeUtil.getLocationOnScreen(clickView).left
                        - NodeUtil.getLocationOnScreen(curFocus).left;
                // For example, a start distance of 300 with a later remainder of -50 means focus
                // passed the target, and a remainder of 0 has signum 0, which also differs from 1,
                // so in both cases stepping ends.
                if (Integer.signum(remain) != Integer.signum(distance)) {
                    break;
                }
                lastFocus = curFocus;
            }
        }
    }

    /**
     * Returns 201 when the special view is not an AbsListView, and 0 in every other case, because
     * the click itself runs later on the Handler's thread through handler.post and its outcome is
     * not reported back.
     */
    public static int handleListView(SpecialViewInfo viewInfo, View clickView, Handler handler) {
        VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleListView: ENTER.");
        View specialView = viewInfo.getSpecialView();
        if (!(specialView instanceof AbsListView)) {
            return 201;
        }
        AbsListView listView = (AbsListView) specialView;
        View itemView = viewInfo.getItemView();
        // The position is taken before the pull-up check, but only the two posted paths below use
        // it.
        int position = ViewHelper.getListItemPosition(listView, itemView);
        // The pull-up list variant handles focus and click on its own whenever it returns true. A
        // false return means this list is not that kind, or the click view is not inside a
        // LinearLayout, and the generic path continues.
        if (handlePullUpListView(viewInfo, clickView, handler)) {
            return 0;
        }
        // An item that is already the list's selected view can be clicked directly. Any other item
        // must first be selected by scrollListAndClick.
        if (itemView == listView.getSelectedView()) {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleListView: itemView == selectedView!");
            handler.post(() -> performItemClickOnList(listView, itemView, position));
        } else {
            handler.post(() -> scrollListAndClick(listView, position, viewInfo, clickView, handler, itemView));
        }
        return 0;
    }

    /**
     * disableSearchEditFocus runs for every component. The back key is sent only for the one named
     * component, and only when the current focus sits under a config parent while the click target
     * does not. The 100 ms wait gives the back key time to act before the caller re-reads focus.
     */
    public static void handlePiankuActivity(String componentName, View clickView, View focusView, Handler handler) {
        CustomizeViewHandler.disableSearchEditFocus(clickView);
        if (!"com.mgtv.tv.pianku.PiankuActivity".equals(componentName)) {
            return;
        }
        if (!CustomizeViewHandler.hasPiankuConfigParent(focusView)) {
            return;
        }
        if (CustomizeViewHandler.hasPiankuConfigParent(clickView)) {
            return;
        }
        MessageHandler.sendKeyEventMessage(handler, 4);
        sleepQuietly(100);
    }

    /**
     * Requests focus on a focusable view found from the click view, then clicks it.
     *
     * @param clickView 点击View
     * @param rootView  所在集合
     * @param handler   handler
     * @param src       componentName
     * @param viewInfo  viewInfo
     * @return 处理结果 0:success
     */
    public static int handleFocusFallback(View clickView, View rootView, Handler handler, String src,
        SpecialViewInfo viewInfo) {
        // The order of checks matters: the per-component handlers run before any focus search, and
        // each one that reports success ends the method with 0.
        View terminalView;
        View focusView = rootView.findFocus();
        if (handleDailyYogaSetting(focusView, clickView, src)) {
            return 0;
        }
        handleHistoryActivity(clickView, src);
        // The click view or one of its descendants must be focusable. Without one the method
        // cannot steer focus and returns 201.
        Optional<View> optional = ViewHelper.findFocusableView(clickView);
        if (!optional.isPresent()) {
            return 201;
        }
        terminalView = optional.get();
        if (FocusProblemCustomizedSolutionMgr.handleSingleActivityFocus(src, terminalView)) {
            return 0;
        }
        // A target whose simple class name ends with one of the scrollable container names is a
        // whole container, not an item, so it is refused with 201 instead of being focused and
        // clicked.
        if (isSpecialFocusable(terminalView)) {
            return 201;
        }
        handleYstFocusCheck(clickView, rootView, handler, terminalView);
        // When focus already sits on the target, a single centre key (code 23) is enough and the
        // type-specific handling is skipped.
        if (focusView == terminalView) {
            MessageHandler.sendKeyEventMessage(handler, 23);
            return 0;
        }
        // Callers may pass no group info. The enclosing special group is then looked up from the
        // click view, and if none exists the generic fallback runs with a null viewInfo.
        if (viewInfo == null) {
            Optional<SpecialViewInfo> optionalInfo = ViewHelper.findSpecialGroupView(clickView, 7);
            if (!optionalInfo.isPresent()) {
                return handleTargetFocusFallback(handler, src, terminalView, focusView, viewInfo);
            }
            viewInfo = optionalInfo.get();
        }
        // Type 4 can still fall through to the generic fallback when its special handling returns
        // false, and unknown types fall through too. Every other listed type returns its handler's
        // result directly. Types 6 and 12 pass a null click view, so those handlers work from the
        // item or pager view alone.
        switch (viewInfo.getType()) {
            case 4:
                if (handleHorizontalRecyclerViewSpecial(viewInfo, terminalView, rootView, handler)) {
                    return 0;
                }
                break;
            case 6:
                return handleBaseGridView(focusView, viewInfo, null, handler, src);
            case 12:
                return handleViewPager(viewInfo, null, 3, handler);
            case 14:
                return handleCusListView(viewInfo, clickView, handler);
            case 18:
                return CustomizeViewHandler.handleSearchMiddleView(rootView, viewInfo, handler);
            case 19:
                return CustomizeViewHandler.handleTvRecyclerView(rootView, null, viewInfo, handler, src);
            default:
                break;
        }
        // The current focus is passed in the rootView slot of handleTargetFocusFallback, which
        // uses that argument as the current focus for its same-parent scroll check.
        return handleTargetFocusFallback(handler, src, terminalView, focusView, viewInfo);
    }

    /**
     * Acts only when the component name and the exact parent class name both match. The
     * setFocusable call is posted to the parent's queue, so it takes effect after this method
     * returns, not before the caller's next step.
     */
    public static void handleHistoryActivity(View clickView, String src) {
        if (!"com.pplive.atv.usercenter.page.history.HistoryActivity".equals(src)) {
            return;
        }
        ViewParent parent = clickView.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        String desParent = "com.pplive.atv.common.focus.widget.DecorLinearLayout";
        if (!desParent.equals(parent.getClass().getName())) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        group.post(new Runnable() {
            @Override
            public void run() {
                group.setFocusable(true);
            }
        });
    }

    /**
     * Recycler path. The first check or handler that reports success returns 0, so the order
     * decides which special case wins. When none applies, the method adjusts focusability and
     * hands off to handleTargetFocus, which also returns 0. Only handleSelfFocusable can yield a
     * code other than 0.
     */
    public static int handleRecycleView(SpecialViewInfo viewInfo, View clickView, String src, View rootView,
        Handler handler) {
        VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleRecycleView: ENTER.");
        View currentFocus = rootView.findFocus();
        // A target that already holds focus needs no focus movement and gets the click message
        // straight away.
        if (clickView == currentFocus) {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleRecycleView: clickView == curFocusView");
            MessageHandler.dispatchMessage(handler, 257, clickView);
            return 0;
        }
        // -1 means handleSelfFocusable did not handle the view. Any other value, success or error,
        // is the final result.
        int resultFirst = CustomizeViewHandler.handleSelfFocusable(viewInfo, clickView, src, rootView, handler);
        if (resultFirst != -1) {
            return resultFirst;
        }
        // The outer vertical recycler is scrolled first so the target is on screen before the
        // focus handlers below measure positions or request focus.
        scrollRecyclerViewIntoView(handler, clickView, src);
        if (handleDangbeiFast(clickView, src, handler)) {
            return 0;
        }
        if (handleTabHorizontalGrid(viewInfo, handler)) {
            return 0;
        }
        if (FocusProblemCustomizedSolutionMgr.handleFocusProblem(src, currentFocus, clickView)) {
            return 0;
        }
        if (FocusProblemCustomizedSolutionMgr.handleHomeActivityWheel(src, currentFocus, clickView)) {
            return 0;
        }
        FocusProblemCustomizedSolutionMgr.handleMediaCenterM6Focus(src, currentFocus, clickView);
        handleVstSearchActivity(src, clickView, currentFocus, handler);
        // Descendant focusability of the special group is adjusted before any focus request, so
        // the request can reach the item or its children.
        View specialView = viewInfo.getSpecialView();
        setGroupFocusability(viewInfo, specialView);
        View itemView = viewInfo.getItemView();
        VoiceLogUtil.logInfo("ViewClickHelper", "itemView = " + itemView.toString() + " " + itemView.isFocusable());
        // handleItemFocusability always returns clickView unchanged. Only its focus side effects
        // on the item view matter here.
        View genuineView = handleItemFocusability(clickView, itemView, handler);
        VoiceLogUtil.logInfo("ViewClickHelper", "targetView = " + genuineView.toString());
        ensureParentFocusable(genuineView);
        if (CustomizeViewHandler.handleMarketNestedList(genuineView, handler)) {
            return 0;
        }
        // The special view is passed in the clickView slot, so the parent entry-name check in
        // handleHorizontalRecyclerView applies to the recycler's own parent.
        if (handleHorizontalRecyclerView(specialView, genuineView, rootView, handler)) {
            return 0;
        }
        handleTargetFocus(specialView, genuineView, src, handler);
        return 0;
    }

    /**
     * Sends at most one vertical key, and nothing when the handler is null or the two rects
     * overlap vertically. For example, focus spanning 100 to 200 and a target spanning 300 to 400
     * gives 200 < 300, so one down key is sent.
     */
    public static void handleVerticalPosition(View clickView, View focusView, Handler handler) {
        if (handler == null) {
            return;
        }
        Rect rect1 = NodeUtil.getLocationOnScreen(focusView);
        Rect rect2 = NodeUtil.getLocationOnScreen(clickView);
        if (rect1.bottom < rect2.top) {
            // focus's bottom < clickView's top  so key down
            MessageHandler.sendKeyEventMessage(handler, 20);
        }
        if (rect1.top > rect2.bottom) {
            // focus's top > clickView's bottom  , so key up.
            MessageHandler.sendKeyEventMessage(handler, 19);
        }
    }

    /**
     * When called from handleClickableView, brotherView is the originally spoken view and
     * clickView is its clickable ancestor. The method resolves the final target, tries several
     * component-specific shortcuts, moves focus, and ends with executeClick unless the target is a
     * known focus view or has an excluded parent. It always returns 0 unless handleKrcomNormalView
     * returns something other than -1.
     */
    public static int handleSingleView(View rootView, View brotherView, View clickView, String src, Handler handler) {
        int result;
        VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleSingleView: ENTER.");
        // The resolved target can be an auto-scroll banner or a channel top-bar layout in place of
        // clickView, and every later check uses that resolved view.
        View optionalClickView = resolveTargetView(clickView, src);
        View curFocusView = rootView.findFocus();
        if (FocusProblemCustomizedSolutionMgr.handleFocusProblem(src, curFocusView, optionalClickView)) {
            return 0;
        }
        // Target already focused: click it without any focus movement.
        if (optionalClickView == curFocusView) {
            executeClick(optionalClickView, src, handler);
            return 0;
        }
        result = CustomizeViewHandler.handleKrcomNormalView(rootView, optionalClickView, handler);
        if (result != -1) {
            return result;
        }
        // Siblings of the brother view are made focusable before the focusable-view search below,
        // so that search can find them.
        CustomizeViewHandler.makeSiblingsFocusable(brotherView, src);
        if (handleCibnTv(curFocusView, optionalClickView, handler)) {
            return 0;
        }

        if (handleTangdouTabView(optionalClickView, handler)) {
            return 0;
        }
        FocusProblemCustomizedSolutionMgr.handleMediaCenterM6Focus(src, curFocusView, clickView);
        FocusProblemCustomizedSolutionMgr.handleMediaCenterApqFocus(src, curFocusView, clickView);
        // 获取需要请求焦点的控件，先从兄弟控件找，找不到再从点击控件找
        View focusView = ViewHelper.findFocusableView(brotherView).orElse(null);
        if (focusView == null) {
            focusView = ViewHelper.findFocusableView(optionalClickView).orElse(null);
        }

        // A focus message is sent only when the found view differs from the resolved target and
        // reports itself focusable. The target itself gets focus later through
        // handleClickableTarget.
        if (focusView != null && optionalClickView != focusView && focusView.isFocusable()) {
            VoiceLogUtil.logInfo("ViewClickHelper", "handleSingleView: focusView class name = " + focusView.getClass().getName());
            MessageHandler.dispatchMessage(handler, 258, focusView);
        }
        // When the same-parent scroll handler moves focus itself, the click is left to that
        // handler and nothing more is sent from here.
        if (curFocusView != null && focusView != null && SpecialSceneManager.handleSameParentScroll(curFocusView, focusView)) {
            return 0;
        }
        View clickableView = CustomizeViewHandler.getClickableParent(optionalClickView);
        VoiceLogUtil.logInfo("ViewClickHelper", "handleSingleView: "
                + "clickableView class name = " + clickableView.getClass().getName());
        // Focus goes to the clickable parent before the clear-focus step. clearFocusIfNeeded
        // clears the focus as it was when this method started, not the new one.
        handleClickableTarget(handler, clickableView);
        clearFocusIfNeeded(curFocusView, src, handler, clickableView);
        if (CustomizeViewHandler.isKnownFocusView(clickableView)) {
            return 0;
        }
        if (CustomizeViewHandler.hasExcludedParent(clickableView)) {
            return 0;
        }
        executeClick(clickableView, src, handler);
        return 0;
    }

    /**
     * Returns true only when a selected tab is found. The grandparent strip container gets focus
     * first when it is not focused, and focus is then moved by index from the selected tab to the
     * clicked one. For example, selected index 1 and clicked index 4 move focus three steps. With
     * no selected tab it returns false, even if the focus message was already sent.
     */
    public static boolean handleTangdouTabView(final View optionalClickView, Handler handler1) {
        if (!"com.tangdou.huawei".equals(optionalClickView.getContext().getPackageName())) {
            return false;
        }
        VoiceLogUtil.logInfo("ViewClickHelper", "handle com.tangdou.huawei");
        if (!optionalClickView.getClass().getName().contains("TabView")) {
            return false;
        }
        VoiceLogUtil.logInfo("ViewClickHelper", "handle com.an.tv.tablayout.TabLayout$TabView");
        if (!(optionalClickView instanceof ViewGroup)) {
            return false;
        }
        ViewParent parent = optionalClickView.getParent();
        if (!(parent instanceof ViewGroup)) {
            return false;
        }
        ViewGroup child = (ViewGroup) parent;
        if (!child.getClass().getName().contains("SlidingTabStrip")) {
            return false;
        }
        parent = child.getParent();
        if (!(parent instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parentView = (ViewGroup) parent;
        if (!parentView.isFocused()) {
            MessageHandler.dispatchMessage(handler1, 258, parentView);
        }
        int clickIndex = child.indexOfChild(optionalClickView);
        int currIndex = -1;
        for (int i = 0; i < child.getChildCount(); i++) {
            View childAt = child.getChildAt(i);
            if (childAt.isSelected()) {
                currIndex = i;
                break;
            }
        }
        if (currIndex != -1) {
            Action.moveFocusByIndex(currIndex, clickIndex, false, 0, false);
            return true;
        }
        return false;
    }

    /**
     * Finds the LinearLayout that directly wraps a TextView inside a top bar, identified by the
     * grandparent class name containing a marker. Non-TextView input or any mismatch gives an
     * empty Optional.
     */
    public static Optional<View> findChannelTopBarLayout(View view) {
        if (!(view instanceof TextView)) {
            return Optional.empty();
        }
        Optional<ViewGroup> parent = ViewHelper.getGrandparentGroup(view);
        if (!parent.isPresent()) {
            return Optional.empty();
        }
        ViewGroup channelTopBar = parent.get();
        if (!channelTopBar.getClass().getName().contains("ChannelTopBar")) {
            return Optional.empty();
        }
        ViewParent textLayoutView = view.getParent();
        if (!(textLayoutView instanceof ViewGroup)) {
            return Optional.empty();
        }
        ViewGroup textLayout = (ViewGroup) textLayoutView;
        if (!(textLayout instanceof LinearLayout)) {
            return Optional.empty();
        }
        return Optional.of(textLayout);
    }

    /**
     * handleTvClick.
     *
     * @param clickView clickView
     * @param src       componentName
     * @param rootView  rootView
     * @param handler   handler
     * @return the result code, 0 on success
     */
    public static int handleTvClick(View clickView, String src, View rootView, Handler handler) {
        // Entry point for a spoken click. It returns 101 for a null root or click view. Otherwise
        // the first handler that does not return -1 decides the result, in this order:
        // selected-bold text, UI-SDK group, schedule view, then the general clickable path.
        VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleTvClick enter!");
        if (rootView == null || clickView == null) {
            VoiceLogUtil.logWarning("ViewClickHelper", "handleTvClick: curFocusView or viewInfo is null");
            return 101;
        }
        // When the channel handler has moved focus, the 800 ms pause lets that movement finish
        // before findFocus is read again below.
        if (FocusProblemCustomizedSolutionMgr.handleChannelActivity(src, rootView.findFocus(), clickView)) {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "sleep for wait focus finished.");
            sleepQuietly(800);
        }
        // findFocus is called again rather than reused, because the channel handling above may
        // have changed focus.
        handlePiankuActivity(src, clickView, rootView.findFocus(), handler);
        // Views whose class name ends with that suffix skip the group lookup and go straight to
        // the focus fallback with no group info.
        if (clickView.getClass().getName().endsWith("SelectedBoldTextView")) {
            return handleFocusFallback(clickView, rootView, handler, src, null);
        }

        // Group lookup may find nothing. Each handler below accepts a null info and then returns
        // -1 or takes its no-group path.
        SpecialViewInfo info = ViewHelper.findSpecialGroupView(clickView, 7).orElse(null);
        int uiSdkRet = handleUiSdkView(info, clickView, handler);
        if (uiSdkRet != -1) {
            return uiSdkRet;
        }

        int scheduleRet = CustomizeViewHandler.handleScheduleAllActivity(info, rootView, src);
        if (scheduleRet != -1) {
            return scheduleRet;
        }
        return handleClickableView(clickView, src, rootView, handler, info);
    }

    /**
     * Handles a list whose class name contains the pull-up marker. Each row is a LinearLayout
     * whose children are compared by index with the row's selected flag. Once the click view's
     * parent is a LinearLayout the method returns true, either after a direct click or after
     * posting performPullUpItemClick.
     */
    public static boolean handlePullUpListView(SpecialViewInfo viewInfo, View clickView, Handler handler) {
        View specialView = viewInfo.getSpecialView();
        if (specialView != null && specialView.getClass().getName().contains("TVPullUpListView")) {
            if (!(specialView instanceof AbsListView)) {
                return false;
            }
            AbsListView listView = (AbsListView) specialView;
            int selectedPos = listView.getSelectedItemPosition();
            int flag = ViewHelper.getSelectedFlag(listView.getSelectedView());
            // The list is given focus before anything else so its selection state is live when the
            // click or posted work runs.
            if (listView.getRootView().findFocus() != listView) {
                MessageHandler.dispatchMessage(handler, 258, listView);
            }
            View itemView = viewInfo.getItemView();

            int itemPosition = ViewHelper.getListItemPosition(listView, itemView);
            ViewParent parent = clickView.getParent();
            if (!(parent instanceof LinearLayout)) {
                return false;
            }
            LinearLayout linearLayout = (LinearLayout) parent;
            int clickFlag = linearLayout.indexOfChild(clickView);
            // Child index 0 keeps flag 0, index 2 becomes 1, and any other index, such as the
            // middle child 1, becomes -1. For example, clicking the third child of the selected
            // row while the row's flag is 1 matches, so it is clicked directly.
            if (clickFlag != 0) {
                if (clickFlag == 2) {
                    clickFlag = 1;
                } else {
                    clickFlag = -1;
                }
            }
            if (selectedPos == itemPosition && flag == clickFlag) {
                MessageHandler.dispatchMessage(handler, 257, clickView);
            } else {
                handler.post(() -> performPullUpItemClick(selectedPos, itemPosition, listView, itemView, clickView, flag));
            }
            return true;
        }
        return false;
    }

    /**
     * An auto-scroll banner found from the click view replaces it. For one component, a TextView
     * in a top bar is further replaced by its wrapping LinearLayout. Otherwise clickView is
     * returned as given.
     */
    public static View resolveTargetView(View clickView, String src) {
        Optional<View> opFocus = CustomizeViewHandler.findAutoScrollBanner(clickView);
        View optionalClickView = opFocus.isPresent() ? opFocus.get() : clickView;
        if ("com.wasu.tv.page.channel.ChannelActivity".equals(src)) {
            Optional<View> optionalView = findChannelTopBarLayout(optionalClickView);
            if (optionalView.isPresent()) {
                optionalClickView = optionalView.get();
                VoiceLogUtil.logInfo("ViewClickHelper", "handleSingleView: "
                        + "viewOptionalChannelTopBar class name = " + optionalView.getClass().getName());
            }
        }
        return optionalClickView;
    }

    /**
     * Decides how to click: it finds a clickable view, falls back to a clickable sibling or to
     * focus handling when there is none, and then dispatches on the group type. For example, a
     * non-focusable label inside a focusable list item goes to handleFocusFallback rather than to
     * a sibling search.
     */
    public static int handleClickableView(View clickView, String src, View rootView, Handler handler,
        SpecialViewInfo viewInfo) {
        Optional<View> optional = ViewHelper.getClickableView(clickView);
        View clickableView = optional.isPresent() ? optional.get() : null;
        if (clickableView == null) {
            // A sibling is used only when neither the view nor the group's item can take focus.
            // When either can, focus handling is preferred over clicking a neighbour.
            if (!clickView.isFocusable() && (viewInfo == null || !viewInfo.getItemView().isFocusable())) {
                optional = ViewHelper.getBrotherClickableView(clickView);
                if (optional.isPresent()) {
                    clickableView = optional.get();
                } else {
                    return handleTvClickFallback(clickView, src, rootView, handler, viewInfo);
                }
                // A sibling found this way is rejected with 201 when isIllegalBrotherView judges
                // it to belong to a different item or group.
                if (isIllegalBrotherView(viewInfo, clickableView)) {
                    VoiceLogUtil.logWarning("ViewClickHelper", "illegalBrotherView is true!");
                    return 201;
                }
            } else {
                return handleFocusFallback(clickView, rootView, handler, src, viewInfo);
            }
        }
        // A class name ending with RecyclerView means the search climbed to the whole list, which
        // is not a valid click target, so 201 is returned.
        if (clickableView.getClass().getName().endsWith("RecyclerView")) {
            return 201;
        }
        // A view that neither has click listeners nor is clickable gets focus plus a centre key
        // through the fallback instead of performClick.
        if (!clickableView.hasOnClickListeners() && !clickableView.isClickable()) {
            VoiceLogUtil.logInfo("ViewClickHelper", "handleTvClick: clickableView has no ClickListeners");
            return handleFocusFallback(clickableView, rootView, handler, src, viewInfo);
        }
        handleYstFocusCheck(clickView, rootView, handler, clickableView);
        if (viewInfo == null) {
            return handleSingleView(rootView, clickView, clickableView, src, handler);
        }
        // The clickable view replaces the original one in every group handler. Type 6 also passes
        // the current focus, and type 12 uses flag 1 where handleFocusFallback uses 3.
        switch (viewInfo.getType()) {
            case 4:
                return handleRecycleView(viewInfo, clickableView, src, rootView, handler);
            case 5:
                return handleListView(viewInfo, clickableView, handler);
            case 6:
                View baseGridView = rootView.findFocus();
                return handleBaseGridView(baseGridView, viewInfo, clickableView, handler, src);
            case 12:
                return handleViewPager(viewInfo, clickableView, 1, handler);
            case 13:
                return handleAutoScrollRecycleView(viewInfo, clickableView, handler);
            case 17:
                return CustomizeViewHandler.handleTvTabLayout(rootView, viewInfo, handler);
            case 18:
                return CustomizeViewHandler.handleSearchMiddleView(rootView, viewInfo, handler);
            case 19:
                return CustomizeViewHandler.handleTvRecyclerView(rootView, clickableView, viewInfo, handler, src);
            default:
                return handleSingleView(rootView, clickView, clickableView, src, handler);
        }
    }

    /**
     * Applies only to items whose context package equals one fixed name. A title-like text item
     * that is neither clickable nor focusable is refused with 201, types 14 and 15 use the custom
     * list and recycler handlers, and every other case returns -1 so handleTvClick continues.
     */
    public static int handleUiSdkView(SpecialViewInfo viewInfo, View clickView, Handler handler) {
        if (viewInfo != null) {
            View itemView = viewInfo.getItemView();
            if (itemView.getContext().getPackageName().equals("com.moretv.android")) {
                VoiceLogUtil.logInfo("ViewClickHelper", "handleUiSdkView: PACKAGE_MORE_TV.");
                if (isTextLikeView(itemView)) {
                    if (!itemView.isClickable() && !itemView.isFocusable()) {
                        VoiceLogUtil.logInfo("ViewClickHelper", "handleUiSdkView: itemView is title view.");
                        return 201;
                    }
                }
                if (viewInfo.getType() == 14) {
                    return handleCusListView(viewInfo, clickView, handler);
                }
                if (viewInfo.getType() == 15) {
                    return handleCusRecyclerView(viewInfo, clickView, handler);
                }
            }
        }
        return -1;
    }

    /**
     * A clickable parent found from the pager view replaces clickView. Focus and click messages
     * are then sent in that order, and 101 is returned only when there is neither a parent nor a
     * non-null clickView.
     */
    public static int handleViewPager(SpecialViewInfo viewInfo, View clickView, int flag, Handler handler) {
        VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleViewPager: loop = " + flag);
        Optional<View> optional = ViewHelper.findClickableParent(viewInfo.getSpecialView(), flag);
        if (optional.isPresent()) {
            clickView = optional.get();
        }
        if (clickView != null) {
            MessageHandler.dispatchMessage(handler, 258, clickView);
            MessageHandler.dispatchMessage(handler, 257, clickView);
            return 0;
        }
        return 101;
    }

    /**
     * Only for one search component, and only when focus sits in the on-screen keyboard's frame
     * and the click target lies inside the result view. Focus is then moved to the first focusable
     * view in the result list so later steps start from the results side. The search stops at the
     * first matching list child whether or not a focusable view was found.
     */
    public static void handleVstSearchActivity(String componentName, View clickView, View focusView, Handler handler) {
        if (!"net.myvst.v2.globalsearch.GlobalSearchActivity".equals(componentName)) {
            return;
        }
        Optional<View> optionalFrameLayout = ViewHelper.findAncestorByIdAndClass(focusView, "search_keyboard", "FrameLayout");
        if (!optionalFrameLayout.isPresent()) {
            return;
        }
        View viewFrameLayout = optionalFrameLayout.get();
        ViewParent parent = viewFrameLayout.getParent();
        if (!"KeyBoardView".equals(parent.getClass().getSimpleName())) {
            return;
        }
        if (!ViewHelper.findAncestorByIdAndClass(clickView, "search_result_view", "SearchResultView").isPresent()) {
            return;
        }
        parent = parent.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup bottomViewGroup = (ViewGroup) parent;
        View childView;
        Optional<View> optionalFocus;
        for (int i = 0; i < bottomViewGroup.getChildCount(); i++) {
            childView = bottomViewGroup.getChildAt(i);
            if (ViewHelper.hasResourceId(childView, "search_result_list")
                    && "SearchResultScrollView".equals(childView.getClass().getSimpleName())) {
                optionalFocus = ViewHelper.findFocusableView((ViewGroup) childView);
                if (optionalFocus.isPresent()) {
                    VoiceLogUtil.logInfo("ViewClickHelper", "handleVstSearch findFocusableView");
                    MessageHandler.dispatchMessage(handler, 258, optionalFocus.get());
                    // The 150 ms pause gives the focus change time to apply before the caller
                    // measures positions.
                    sleepQuietly(150);
                    return;
                }
                return;
            }
        }
    }

    /**
     * The match depends only on the special view's exact class name and resource entry name; no
     * component name is checked. Focus is moved from the currently focused tab index to the item's
     * index, with 0 assumed when no child is focused, and -1 passed when the item is not a direct
     * child.
     */
    public static boolean handleTabHorizontalGrid(SpecialViewInfo viewInfo, Handler handler) {
        VoiceLogUtil.logInfo("ViewClickHelper", "handle com.yxcorp.gifshow.HomeActivity");
        View specialView = viewInfo.getSpecialView();
        if (!(specialView instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) specialView;
        String desc = "com.yxcorp.gifshow.tube.widget.TabHorizontalGridView";
        if (!desc.equals(group.getClass().getName())) {
            return false;
        }
        VoiceLogUtil.logInfo("ViewClickHelper", "handle com.yxcorp.gifshow.tube.widget.TabHorizontalGridView");
        if (!"tab_layout".equals(ViewHelper.getResourceEntryName(group))) {
            return false;
        }
        if (!group.isFocused()) {
            MessageHandler.dispatchMessage(handler, 258, group);
            sleepQuietly(100);
        }
        int currentPosition = 0;
        View child;
        for (int i = 0; i < group.getChildCount(); i++) {
            child = group.getChildAt(i);
            if (child != null && child.isFocused()) {
                currentPosition = i;
                break;
            }
        }
        int targetPosition = group.indexOfChild(viewInfo.getItemView());
        VoiceLogUtil.logInfo("ViewClickHelper", "current position = " + currentPosition + " target position = " + targetPosition);
        Action.moveFocusByIndex(currentPosition, targetPosition, false, 0, false);
        return true;
    }

    /**
     * A sibling is illegal when it is a voice tag view, or when it sits in a special group while
     * the caller had none. It is also illegal when it sits in a different item, or in the same
     * item that holds more than one clickable child. A sibling outside any group is illegal
     * exactly when the caller did have a group.
     */
    public static boolean isIllegalBrotherView(SpecialViewInfo viewInfo, View clickView) {
        if (clickView instanceof VoiceTagView) {
            VoiceLogUtil.logInfo("ViewClickHelper", "handleBrotherView: " + "clickableView instanceof VoiceTagView!");
            return true;
        }
        Optional<SpecialViewInfo> optionalViewInfo = ViewHelper.findSpecialGroupView(clickView, 7);
        if (optionalViewInfo.isPresent()) {
            if (viewInfo == null) {
                return true;
            }
            View itemView = optionalViewInfo.get().getItemView();
            if (itemView != viewInfo.getItemView()) {
                return true;
            }
            return hasMultipleClickable(itemView);
        }
        return viewInfo != null;
    }

    /**
     * Queues three reflective calls in order: an arrowScroll with argument 2, then
     * performItemSelect to drop the old selection, then performItemSelect to select the new item.
     * The setDeclared flag makes the receiver use getDeclaredMethod, which finds only methods
     * declared on the list's exact runtime class, not inherited ones.
     */
    public static void sendItemSelectMessages(Handler handler, AdapterView listView, View itemView, int position,
        int selectedPosition) {
        MessageHandler.sendInvokeMessage(handler, new MessageInfo.InvokeInfo<>(listView, "arrowScroll",
                new Class[]{int.class}, new Object[]{2}));
        MessageInfo.InvokeInfo<AdapterView> lostInfo = new MessageInfo.InvokeInfo<>(listView,
                "performItemSelect", new Class[]{View.class, int.class, boolean.class},
                new Object[]{listView.getSelectedView(), selectedPosition, false});
        lostInfo.setDeclared(true);
        MessageHandler.sendInvokeMessage(handler, lostInfo);

        MessageInfo.InvokeInfo<AdapterView> gainInfo = new MessageInfo.InvokeInfo<>(listView,
                "performItemSelect", new Class[]{View.class, int.class, boolean.class},
                new Object[]{itemView, position, true});
        gainInfo.setDeclared(true);
        MessageHandler.sendInvokeMessage(handler, gainInfo);
    }

    /**
     * Calls the list's own item-click listener through reflection. The item id comes from the
     * adapter's getItemId at the given position. onItemClick receives null for the parent, the
     * second argument in the view slot, then position and id. Reflection failures propagate to the
     * caller, and a missing listener or method only logs.
     */
    public static <T> void invokeListItemClick(View view, T itemClickListener, int position)
        throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method addListMethod = view.getClass().getMethod("getOnItemClickListener");
        Object listener = addListMethod.invoke(view);
        if (listener == null) {
            VoiceLogUtil.logError("ViewClickHelper", "invokeListItemClick itemClickListener == null!");
            return;
        }
        Optional<Method> methodOptional = findPublicMethod(listener, "onItemClick");
        if (!methodOptional.isPresent()) {
            VoiceLogUtil.logError("ViewClickHelper", "invokeListItemClick onItemClick Method = null");
            return;
        }
        Method getAdapter = view.getClass().getMethod("getAdapter");
        Object adapter = getAdapter.invoke(view);
        Method getItemId = adapter.getClass().getMethod("getItemId", int.class);
        Object id = getItemId.invoke(adapter, position);
        Method method = methodOptional.get();
        method.invoke(listener, null, itemClickListener, position, id);
    }

    /**
     * Expects args laid out as [view, position], the same layout handleCusListView builds with
     * flag 100. Fewer than two args, or a null target, does nothing.
     */
    public static void invokeListItemClickFromInfo(MessageInfo.InvokeInfo<View> invokeInfo) {
        View view = invokeInfo.getTarget();
        Object[] params = invokeInfo.getArgs();
        if (view == null || params == null || params.length <= 1) {
            return;
        }
        try {
            int position = (Integer) params[1];
            invokeListItemClick(view, params[0], position);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exp) {
            VoiceLogUtil.logError("ViewClickHelper", "invokeMethod Exception!" + exp.getMessage());
        }
    }

    /**
     * Handle invoke message framework.
     *
     * @param message the message start invoke action
     */
    public static void handleInvokeMessage(Message message) {
        // Receiving side for invoke messages. The latch is counted down even when the method is
        // not found or throws, so a waiting sender is released; the failure is only logged and no
        // result code is set for it.
        if (!(message.obj instanceof MessageInfo)) {
            return;
        }
        MessageInfo messageInfo = (MessageInfo) message.obj;
        MessageInfo.InvokeInfo invokeInfo = messageInfo.getInvokeInfo();
        if (invokeInfo == null) {
            messageInfo.setResultCode(101);
            countDownLatch(messageInfo);
            return;
        }
        // flag 100: call the list's item click listener instead of a named method
        if (invokeInfo.getFlag() == 100) {
            invokeListItemClickFromInfo(invokeInfo);
            countDownLatch(messageInfo);
            return;
        }
        Object reflectTarget = invokeInfo.getTarget();
        String methodName = invokeInfo.getMethodName();
        VoiceLogUtil.logInfo("ViewClickHelper", "invokeMethod: methodName = " + methodName);
        try {
            Method method;
            // getDeclaredMethod with setAccessible reaches non-public methods but only on the
            // target's exact runtime class, while getMethod finds public methods including
            // inherited ones.
            if (invokeInfo.isDeclared()) {
                method = reflectTarget.getClass().getDeclaredMethod(methodName, invokeInfo.getParamTypes());
                method.setAccessible(true);
            } else {
                method = reflectTarget.getClass().getMethod(methodName, invokeInfo.getParamTypes());
            }
            method.invoke(reflectTarget, invokeInfo.getArgs());
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exp) {
            VoiceLogUtil.logError("ViewClickHelper", "invokeMethod Exception!" + exp.getMessage());
        }
        countDownLatch(messageInfo);
    }

    /**
     * handleScrollByMessage.
     *
     * @param message message
     */
    public static void handleScrollByMessage(Message message) {
        // Calls smoothScrollBy on the message's view with arg1 as the horizontal and arg2 as the
        // vertical distance, then releases the waiting sender whether or not the call succeeded.
        if (message == null) {
            return;
        }
        if (!(message.obj instanceof MessageInfo)) {
            return;
        }
        MessageInfo messageInfo = (MessageInfo) message.obj;
        View recyclerView = messageInfo.getView();
        try {
            Class<?> scrollViewClass = recyclerView.getClass();
            VoiceLogUtil.logError("ViewClickHelper", "invokeScrollByMethod recyclerView: " + scrollViewClass.getName());
            Method method = scrollViewClass.getMethod("smoothScrollBy", int.class, int.class);
            method.invoke(recyclerView, message.arg1, message.arg2);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exp) {
            VoiceLogUtil.logError("ViewClickHelper", "invokeScrollByMethod Exception");
        }
        countDownLatch(messageInfo);
    }

    /**
     * A null item returns false, because equals on each non-null settings id is false for null.
     */
    public static boolean isSettingsItem(String item) {
        for (String settingsItemId : ExecuteConstant.settingsItemIds) {
            if (settingsItemId.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when at least two visible clickable views with listeners are found under root,
     * counting each clickable subtree once.
     */
    public static boolean hasMultipleClickable(View root) {
        return getClickableChildren(root).size() > 1;
    }

    /**
     * A ViewGroup counts only with exactly one child that is text-like. A ViewGroup with 0 or 2 or
     * more children is never text-like. Name matching on "TextView" also covers custom classes
     * that do not extend TextView.
     */
    public static boolean isTextLikeView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            int count = vp.getChildCount();
            if (count == 1) {
                View child = vp.getChildAt(0);
                return child instanceof TextView || child.getClass().getSimpleName().contains("TextView");
            }
        } else {
            return view instanceof TextView || view.getClass().getSimpleName().contains("TextView");
        }
        return false;
    }

    /**
     * The item id is taken from the adapter at the same position, so listeners that read the id
     * see the row being clicked.
     */
    public static void performItemClickOnList(AbsListView listView, View view, int pos) {
        boolean performClick = listView.performItemClick(view, pos, listView.getAdapter().getItemId(pos));
        VoiceLogUtil.logInfo("ViewClickHelper", "handleListView: isFocused performItemClick()! " + performClick);
    }

    /**
     * Runs on the Handler's thread through post. Focus goes to the list first, then setSelection
     * moves to the row. One grid class is clicked after setting its selected focus view through
     * reflection. Every other list gets a focus request on the row, a short pause and
     * performItemClick.
     */
    public static void scrollListAndClick(AbsListView listView, int pos, SpecialViewInfo viewInfo, View clickView,
        Handler handler, View view) {
        // 切换焦点到listView
        if (!listView.hasFocus()) {
            VoiceLogUtil.logInfo("ViewClickHelper", "target view list view don't have focus ,request focus -->" + listView
                    .requestFocus());
        }
        listView.setSelection(pos);
        if (listView.getClass().getName()
                .equals("com.beva.bevatv.view.FocusGridView") && setSelectedFocusView(viewInfo, clickView)) {
            MessageHandler.dispatchMessage(handler, 257, clickView);
        } else {
            notifyRequestFocus(view);
            // The latch is local and nothing counts it down, so await works as a 20 ms pause that
            // lets the focus request apply before the click.
            CountDownLatch countDownLatch2 = new CountDownLatch(1);
            try {
                countDownLatch2.await(20, TimeUnit.MILLISECONDS);
            } catch (InterruptedException exp) {
                VoiceLogUtil.logError("ViewClickHelper", "handleListView InterruptedException");
            }
            listView.performItemClick(view, pos, listView.getAdapter().getItemId(pos));
        }
    }

    /**
     * Only for one package, and only when the current focus is inside an AbsListView, does it send
     * an up or down key toward the click view.
     */
    public static void handleYstFocusCheck(View clickView, View rootView, Handler handler, View clickableView) {
        String packageName = clickableView.getContext().getPackageName();
        if ("com.xiaodianshi.tv.yst".equals(packageName)) {
            if (ViewHelper.isAbsListView(rootView.findFocus())) {
                handleVerticalPosition(clickView, rootView.findFocus(), handler);
            }
        }
    }

    /**
     * Runs posted on the Handler's thread. The row is selected when needed and clicked through the
     * list. If that click is not handled and the row has three children, a side key moves the
     * row's selection toward the clicked outer child before clicking it. For example, clicking
     * child 0 while flag is 1 sends left first.
     */
    public static void performPullUpItemClick(int selectedPos, int itemPosition, AbsListView listView,
        View view, View clickView, int flag) {
        if (selectedPos != itemPosition) {
            listView.setSelection(itemPosition);
        }
        boolean performClick = listView.performItemClick(view, itemPosition, listView.getAdapter().getItemId(itemPosition));
        LinearLayout linearLayout = (LinearLayout) view;
        if (!performClick) {
            // 点击失败后，按左右键切换选中项，再点击左右方块
            if (linearLayout.getChildCount() == 3) {
                if (linearLayout.getChildAt(0) == clickView) {
                    if (flag != 0) {
                        Action.sendKeyEvent(clickView.getRootView(), KeyEvent.KEYCODE_DPAD_LEFT, "left key");
                        clickView.performClick();
                    }
                } else if (linearLayout.getChildAt(2) == clickView) {
                    if (flag != 1) {
                        Action.sendKeyEvent(clickView.getRootView(), KeyEvent.KEYCODE_DPAD_RIGHT, "right key");
                        clickView.performClick();
                    }
                }
            }
        }
    }

    /**
     * Matches on the end of the simple class name, so subclasses and differently packaged classes
     * with the same suffix also count.
     */
    public static boolean isSpecialFocusable(View viewTmp) {
        String[] focusable = ExecuteConstant.scrollableViewNames;
        for (String susFocusable : focusable) {
            if (viewTmp.getClass().getSimpleName().endsWith(susFocusable)) {
                VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleNotClickableView SPECIAL_FOCUSABLE");
                return true;
            }
        }
        return false;
    }

    public static void deselectView(View child) {
        child.setSelected(false);
    }

    /**
     * Sends the clear-focus message for the focus as it was before the click handling, except for
     * three packages and one component, where the existing focus is kept.
     */
    public static void clearFocusIfNeeded(View curFocusView, String src, Handler handler, View clickableView) {
        String targetPackageName = clickableView.getContext().getPackageName();
        VoiceLogUtil.logInfo("ViewClickHelper", "clearFocus: clickableView package name = " + targetPackageName);
        if ("com.ixigua.tv.plugin".equals(targetPackageName)) {
            return;
        }
        if ("com.android.packageinstaller".equals(targetPackageName)) {
            return;
        }
        if ("com.pptv.tvsports".equals(targetPackageName)) {
            return;
        }
        if ("net.myvst.v2.collection.CollectActivity".equals(src)) {
            return;
        }
        VoiceLogUtil.debugLongMessage("ViewClickHelper", "clearFocus: notify clear focus.");
        MessageHandler.dispatchMessage(handler, 259, curFocusView);
    }

    /**
     * Moves focus to the recycler target and then presses it, with per-package waits in between.
     * The 150 ms pause after the first message, and the 500 or 800 ms pauses, give focus and
     * scroll changes time to settle before the click is sent.
     */
    public static void handleTargetFocus(View specialView, View targetView, String src, Handler handler) {
        String targetClassName = targetView.getClass().getName();
        String targetPackageName = targetView.getContext().getPackageName();
        if ("cn.cibntv.ott.lib.wigdets.viewpager.ScrollerViewPager".equals(targetClassName)) {
            MessageHandler.dispatchMessage(handler, 259, null);
            sleepQuietly(150);
        }
        MessageHandler.dispatchMessage(handler, 258, targetView);

        // For one special-view class, the focus message is sent a second time.
        if ("com.pplive.atv.main.widget.HomeTabView".equals(specialView.getClass().getName())) {
            MessageHandler.dispatchMessage(handler, 258, targetView);
        }

        if (!"com.vst.wemedia.WeMediaMainActivitiy".equals(src)) {
            // The scroll into view is posted to the target's queue, so it runs after the focus
            // message and after this method has continued.
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    SpecialSceneManager.scrollBottomTargetIntoView(targetView, specialView);
                }
            });
        }
        if ("com.xiaodianshi.tv.yst".equals(targetPackageName)) {
            if ("com.xiaodianshi.tv.yst.ui.topic.TopicVideoActivity".equals(src)) {
                sleepQuietly(800);
            } else {
                sleepQuietly(500);
            }
        }

        // Known focus views and views under an excluded parent only receive focus here, with no
        // click.
        if (CustomizeViewHandler.isKnownFocusView(targetView)) {
            return;
        }
        if (CustomizeViewHandler.hasExcludedParent(targetView)) {
            return;
        }
        VoiceLogUtil.logInfo("ViewClickHelper", "newThreadHandleEvent targetView = " + targetView.toString());
        // The press is done in one of three ways: a centre key dispatched to the root for one
        // component, an instrumented key press for one package, or the click message for every
        // other case.
        if ("com.ixigua.tv.plugin.search.SearchActivity".equals(src)) {
            Action.sendKeyEvent(targetView.getRootView(), KeyEvent.KEYCODE_DPAD_CENTER, "recyclerView.");
        } else if ("com.cibn.tv".equals(targetView.getContext().getPackageName())) {
            InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_CENTER);
        } else {
            MessageHandler.dispatchMessage(handler, 256, targetView);
        }
    }

    /**
     * A CheckBox is flipped, while a RadioButton is only ever set to checked, as a tap would do.
     * Any other type is left unchanged.
     */
    public static <T> void toggleCheckable(T clickableView) {
        if (clickableView instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) clickableView;
            boolean isChecked = checkBox.isChecked();
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleSingleView: CheckBox isChecked = " + isChecked);
            checkBox.setChecked(!isChecked);
        }
        if (clickableView instanceof RadioButton) {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleSingleView: RadioButton set checked!");
            ((RadioButton) clickableView).setChecked(true);
        }
    }

    /**
     * Clear focus of the message's view, or of the current focus when the message has no view.
     *
     * @param message the message pass information
     * @param view    the action occurred view
     */
    public static void handleClearFocusMessage(Message message, View view) {
        // When the message carries no view, the focused view under the passed view is cleared
        // instead. If nothing is focused there either, nothing is cleared, but the latch is still
        // counted down.
        if (!(message.obj instanceof MessageInfo)) {
            return;
        }
        MessageInfo messageInfo = (MessageInfo) message.obj;
        View actionView = messageInfo.getView();
        if (actionView == null) {
            actionView = view.findFocus();
        }
        notifyClearFocus(actionView);
        countDownLatch(messageInfo);
    }

    /**
     * A message built without a latch, for example one nobody waits on, is accepted and nothing is
     * counted.
     */
    public static void countDownLatch(MessageInfo messageInfo) {
        CountDownLatch countDownLatch = messageInfo.getLatch();
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    /**
     * Logs isFocused right after clearFocus so the log shows whether the clear took effect.
     */
    public static void notifyClearFocus(View view) {
        if (view == null) {
            return;
        }
        view.clearFocus();
        VoiceLogUtil.logInfo("ViewClickHelper", "notifyClearFocus: " + view.isFocused() + ", " + view.toString());
    }

    /**
     * The down and up events are dispatched straight to the given view's key dispatch, each with
     * its own current uptime as both down time and event time, and with a fixed flags value. A
     * null view sends nothing.
     */
    public static void sendKeyDownUp(View view, int keyCode) {
        if (view == null) {
            return;
        }
        long eventTime = SystemClock.uptimeMillis();
        boolean downEvent = view.dispatchKeyEvent(new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, 0, 4369));
        eventTime = SystemClock.uptimeMillis();
        boolean upEvent = view.dispatchKeyEvent(new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_UP, keyCode, 0, 0, 0, 0, 4369));
        VoiceLogUtil.logInfo("ViewClickHelper", "dispatchKeyEvent: code = "
                + KeyEvent.keyCodeToString(keyCode) + ", isDown = " + downEvent + ", isUp = " + upEvent);
    }

    /**
     * Handle the message start request focus.
     *
     * @param message the message
     */
    public static void handleRequestFocusMessage(Message message) {
        // A message whose view is null still releases the waiting sender, because
        // notifyRequestFocus ignores null.
        if (!(message.obj instanceof MessageInfo)) {
            return;
        }
        MessageInfo messageInfo = (MessageInfo) message.obj;
        View actionView = messageInfo.getView();
        notifyRequestFocus(actionView);
        countDownLatch(messageInfo);
    }

    /**
     * Handle key event message onetime.
     *
     * @param message the message pass information.
     * @param view    the action occurred view.
     */
    public static void handleKeyEventMessage(View view, Message message) {
        // Two message forms are accepted: a MessageInfo carrying the key code and a latch, or a
        // plain message with the key code in arg1 and no latch to release.
        if (message.obj instanceof MessageInfo) {
            MessageInfo info = (MessageInfo) message.obj;
            sendKeyDownUp(view, info.getKeyCode());
            countDownLatch(info);
        } else {
            sendKeyDownUp(view, message.arg1);
        }
    }

    public static void notifyRequestFocus(View view) {
        if (view == null) {
            return;
        }
        VoiceLogUtil.logInfo("ViewClickHelper", "notifyRequestFocus: requestFocus " + view.requestFocus()
                + ", " + view.toString());
    }

    /**
     * One package is pressed through an instrumented centre key. Views with click listeners get
     * the click message, which is delayed 300 ms for one launcher component. Views without
     * listeners get message 261 instead.
     */
    public static void executeClick(View clickableView, String src, Handler handler) {
        String targetPackageName = clickableView.getContext().getPackageName();
        if ("com.cibn.tv".equals(targetPackageName)) {
            InstrumentationManager.getInstance().sendKeyDownUp(KeyEvent.KEYCODE_DPAD_CENTER);
            return;
        }
        if (clickableView.hasOnClickListeners()) {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "executeClick: clickableView had OnClickListeners.");
            if ("com.bestv.ott.launcher.Launcher".equals(src)) {
                MessageHandler.sendMessageDelayed(handler, 257, clickableView, 300);
            } else {
                MessageHandler.dispatchMessage(handler, 257, clickableView);
            }
        } else {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "executeClick: clickableView had no OnClickListeners.");
            MessageHandler.dispatchMessage(handler, 261, clickableView);
        }
    }

    /**
     * Handle perform click on clickableView.
     *
     * @param message the message pass action information.
     * @param handler the handler used to dispatchKeyEvent.
     */
    public static void handlePerformClickMessage(Message message, Handler handler) {
        // Receiving side of the click message. For a shadow item it clicks the current focus
        // instead, but only when a handler is given. When performClick is not handled it falls
        // back to a centre key. The latch is counted down only when the view is null or
        // performClick returns false; the shadow-item and handled-click paths return before it.
        if (message == null) {
            return;
        }
        if (!(message.obj instanceof MessageInfo)) {
            return;
        }
        MessageInfo messageInfo = (MessageInfo) message.obj;
        View clickableView = messageInfo.getView();
        if (clickableView != null) {
            VoiceLogUtil.logInfo("ViewClickHelper", "performClick clickableView  " + clickableView.toString());
            if (CustomizeViewHandler.isShadowItem(clickableView)) {
                if (handler != null) {
                    Action.clickCurrentFocus();
                }
                return;
            }
            if (clickableView.performClick()) {
                VoiceLogUtil.debugLongMessage("ViewClickHelper", "performClick return true");
                return;
            }
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "performClick return false");
            if (handler != null) {
                MessageHandler.sendKeyEventMessage(handler, 23);
            }
        }
        countDownLatch(messageInfo);
    }

    /**
     * Depth-first over visible children. A child that is clickable and has listeners is collected
     * and its own subtree is not searched, while a hidden child is skipped together with its
     * subtree.
     */
    public static void collectClickableChildren(View focusView, ArrayList<View> children) {
        if (!(focusView instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) focusView;
        View childView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            childView = viewGroup.getChildAt(i);
            if (childView != null && childView.isShown()) {
                if (childView.isClickable() && childView.hasOnClickListeners()) {
                    children.add(childView);
                } else if (childView instanceof ViewGroup) {
                    collectClickableChildren(childView, children);
                }
            }
        }
    }

    /**
     * Reads the item's adapter position through reflection and queues a setSelectedPosition call
     * with it, so the grid's own selection follows the item. Reflection failures are logged and
     * nothing is queued.
     */
    public static void setGridPosition(SpecialViewInfo info, Handler handler, View parent) {
        try {
            Method method = parent.getClass().getMethod("getChildAdapterPosition", View.class);
            Integer methodRet = (Integer) method.invoke(parent, info.getItemView());
            int position = methodRet;
            VoiceLogUtil.logInfo("ViewClickHelper", "handleBaseGridView: position " + position);
            Class paramType2 = Integer.TYPE;
            Class[] clsArr = {paramType2};
            Object[] objArr = {position};
            MessageHandler.sendInvokeMessage(handler, new MessageInfo.InvokeInfo(parent, "setSelectedPosition",
                    clsArr, objArr));
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException |
                InvocationTargetException exp) {
            VoiceLogUtil.logError("ViewClickHelper", "handleBaseGridView Exception: ");
        }
    }

    /**
     * The list starts with room for one entry and grows as needed.
     */
    public static ArrayList<View> getClickableChildren(View itemView) {
        ArrayList<View> children = new ArrayList<>(0x1);
        collectClickableChildren(itemView, children);
        return children;
    }

    /**
     * One avatar layout, matched by resource id, is made focusable through a message first. The
     * parent's descendant focusability is reset and the parent made focusable before the focus
     * message, so the request can land on the clickable view.
     */
    public static void handleClickableTarget(Handler handler, View clickableView) {
        if (ViewHelper.hasResourceId(clickableView, "stb_user_avatar_layout")) {
            MessageHandler.sendSetFocusableMessage(handler, clickableView);
        }
        ViewHelper.resetDescendantFocusability(clickableView.getParent());
        ensureParentFocusable(clickableView);
        MessageHandler.dispatchMessage(handler, 258, clickableView);
    }

    /**
     * Returns the first public method, inherited ones included, whose name matches. With overloads
     * the pick depends on the order getMethods returns, which the Java platform leaves
     * unspecified.
     */
    public static <T> Optional<Method> findPublicMethod(
        T listener, String methodStr) {
        Method[] methods = listener.getClass().getMethods();
        for (Method method : methods) {
            if (methodStr.equals(method.getName())) {
                return Optional.of(method);
            }
        }
        return Optional.empty();
    }

    /**
     * Walks up to the root and appends every ancestor whose class name, or Android superclass
     * name, ends with RecyclerView. The nearest one is added first, so the last entry is the
     * outermost.
     */
    public static void collectTopRecyclerViews(View view, ArrayList<View> recyclerViews) {
        VoiceLogUtil.logInfo("ViewClickHelper", "getTopRecyclerView: " + view.getClass().getName());
        ViewParent viewParent = view.getParent();
        if (!(viewParent instanceof ViewGroup)) {
            return;
        }
        ViewGroup parentView = (ViewGroup) viewParent;
        Class<?> parentClass = parentView.getClass();
        String className = parentClass.getName();
        if (className.endsWith("RecyclerView")) {
            VoiceLogUtil.logInfo("ViewClickHelper", "getTopRecyclerView: RecyclerView " + className);
            recyclerViews.add(parentView);
        } else if (NodeUtil.getAndroidSuperclassName(parentClass).endsWith("RecyclerView")) {
            VoiceLogUtil.logInfo("ViewClickHelper", "getTopRecyclerView: RecyclerView " + className);
            recyclerViews.add(parentView);
        }
        collectTopRecyclerViews(parentView, recyclerViews);
    }

    /**
     * Skips one component, fully visible targets and horizontal lists. For the outermost vertical
     * recycler it sends message 262 with a vertical distance that would bring the target's centre
     * to the screen's middle, then waits up to 300 ms for the receiver. For example, a centre at y
     * 900 on a 1080-pixel-high screen gives 900 - 540 = 360.
     */
    public static void scrollRecyclerViewIntoView(Handler handler, View clickView, String src) {
        if ("com.vst.wemedia.WeMediaMainActivitiy".equals(src)) {
            return;
        }
        Rect rect = new Rect();
        clickView.getLocalVisibleRect(rect);
        // getLocalVisibleRect reports the visible part in the view's own coordinates, so top 0 and
        // bottom equal to the height mean no part is clipped.
        if (rect.top == 0 && rect.bottom == clickView.getHeight()) {
            VoiceLogUtil.logInfo("ViewClickHelper", "scrollRecyclerView: target view whole display!");
            return;
        }
        ArrayList<View> views = new ArrayList<>(1);
        collectTopRecyclerViews(clickView, views);
        if (views.isEmpty()) {
            VoiceLogUtil.logInfo("ViewClickHelper", "scrollRecyclerView: list.isEmpty()!");
            return;
        }
        View recyclerView = views.get(views.size() - 1);
        if (ViewHelper.isHorizontalRecyclerView(recyclerView)) {
            VoiceLogUtil.logInfo("ViewClickHelper", "scrollRecyclerView: recyclerView is horizontal!");
            return;
        }
        Message message = Message.obtain();
        message.what = 262;
        CountDownLatch countDownLatch = new CountDownLatch(1);
        MessageInfo messageInfo = new MessageInfo(countDownLatch, recyclerView);
        message.obj = messageInfo;
        message.arg1 = 0;
        Point point = DisplayUtil.getScreenSize(clickView.getContext());
        // arg1 0 and arg2 carry the horizontal and vertical distances in the same slots that
        // handleScrollByMessage passes to smoothScrollBy.
        message.arg2 = NodeUtil.getLocationOnScreen(clickView).centerY() - point.y / 0x2;
        handler.sendMessage(message);
        MessageHandler.awaitLatch(countDownLatch, 300, "scrollRecyclerView");
    }

    /**
     * Only for one settings component. The click view's parent must have a settings-item entry
     * name, and the current focus must be a ViewGroup with a ViewGroup parent. Focus is then moved
     * by index between siblings of that parent, and idClick is -1 when the click view's parent is
     * not one of them.
     */
    public static boolean handleDailyYogaSetting(View currFocus, View clickView, String componentName) {
        if (!"com.dailyyoga.tv.ui.setting.SettingActivity".equals(componentName)) {
            return false;
        }
        VoiceLogUtil.logInfo("ViewClickHelper", "handDailyYoga setting");
        ViewParent clickViewParent = clickView.getParent();
        if (clickViewParent == null) {
            return false;
        }
        ViewGroup clickViewParentAsView = null;
        if (clickViewParent instanceof ViewGroup) {
            clickViewParentAsView = (ViewGroup) clickViewParent;
            String clickViewParentID = ViewHelper.getResourceEntryName(clickViewParentAsView);
            if (!isSettingsItem(clickViewParentID)) {
                return false;
            }
        }
        if (clickViewParentAsView == null) {
            return false;
        }
        if (currFocus instanceof ViewGroup) {
            ViewParent currFocusParent = currFocus.getParent();
            if (!(currFocusParent instanceof ViewGroup)) {
                return false;
            }
            ViewGroup groupParent = (ViewGroup) currFocusParent;
            int idFocus = groupParent.indexOfChild(currFocus);
            int idClick = groupParent.indexOfChild(clickViewParentAsView);
            VoiceLogUtil.logInfo("ViewClickHelper", "current position = " + currFocus + " target position = " + idClick);
            Action.moveFocusByIndex(idFocus, idClick, true, 500, true);
            return true;
        }
        return false;
    }

    /**
     * Handle item focusable.
     *
     * @param clickView the view need to be clicked
     * @param itemView  the view can be focused
     * @param handler   the handler to send message to notify focus change
     * @return Returns the click view
     */
    public static View handleItemFocusability(View clickView, View itemView, Handler handler) {
        // Always returns clickView itself; only its focus side effects matter. A focusable item
        // that is not the click view gets focus only when it takes focus before its descendants. A
        // non-focusable item gets a focus message, and its descendant focusability changes from
        // before to after. When the item is the click view, nothing is done.
        VoiceLogUtil.logInfo("ViewClickHelper", "clickView = " + clickView.toString());
        if (itemView != clickView && itemView.isFocusable()) {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "(itemView != clickView) && itemView.isFocusable()");
            if (itemView instanceof ViewGroup) {
                VoiceLogUtil.logInfo("ViewClickHelper", "itemView instanceof ViewGroup");
                ViewGroup itemViewGroup = (ViewGroup) itemView;
                if (itemViewGroup.getDescendantFocusability()
                        == ViewGroup.FOCUS_BEFORE_DESCENDANTS) {
                    VoiceLogUtil.logInfo("ViewClickHelper", "handleRecycleView: itemView != clickView");
                    MessageHandler.dispatchMessage(handler, 258, itemView);
                }
            }
        } else if (itemView != clickView && !itemView.isFocusable()) {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "(itemView != clickView) && !itemView.isFocusable()");
            MessageHandler.dispatchMessage(handler, 258, itemView);
            if (itemView instanceof ViewGroup) {
                VoiceLogUtil.logInfo("ViewClickHelper", "itemView instanceof ViewGroup 2");
                ViewGroup vgItemView = (ViewGroup) itemView;
                if (vgItemView.getDescendantFocusability()
                        == ViewGroup.FOCUS_BEFORE_DESCENDANTS) {
                    vgItemView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
            }
        } else {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "itemView == clickView");
        }
        return clickView;
    }

    /**
     * Sends focus and then click for the same view and always returns 0. The special-view lines
     * only log its class and child count.
     */
    public static int handleAutoScrollRecycleView(SpecialViewInfo viewInfo, View view, Handler handler) {
        VoiceLogUtil.logInfo("ViewClickHelper", "handleAutoScrollRecycleView: " + view.getClass().getName());
        MessageHandler.dispatchMessage(handler, 258, view);
        View specialView = viewInfo.getSpecialView();
        if (specialView instanceof ViewGroup) {
            ViewGroup scrollViewGroup = (ViewGroup) specialView;
            VoiceLogUtil.logInfo("ViewClickHelper", "handleAutoScrollRecycleView: "
                    + "specialView = " + specialView.getClass().getName());
            VoiceLogUtil.logInfo("ViewClickHelper", "handleAutoScrollRecycleView: "
                    + "getChildCount = " + scrollViewGroup.getChildCount());
        }
        MessageHandler.dispatchMessage(handler, 257, view);
        return 0;
    }

    /**
     * The rootView argument receives the current focus from handleFocusFallback. With a focusable
     * group item, focus goes to the item or target and centre follows, except for one component.
     * Without group info, a same-parent scroll may take over, and otherwise focus plus a centre
     * key are sent.
     */
    public static int handleTargetFocusFallback(Handler handler, String componentName, View targetView,
        View rootView, SpecialViewInfo viewInfo) {
        if (viewInfo != null && viewInfo.getItemView().isFocusable()) {
            View itemView = viewInfo.getItemView();
            // An item that blocks its descendants must take focus itself. Centre is then sent
            // delayed so the focus change applies first.
            if ((itemView instanceof ViewGroup)
                    && ViewGroup.FOCUS_BLOCK_DESCENDANTS == ((ViewGroup) itemView).getDescendantFocusability()) {
                MessageHandler.dispatchMessage(handler, 258, itemView);
                MessageHandler.sendKeyEventDelayed(handler, 23);
                return 0;
            }
            MessageHandler.dispatchMessage(handler, 258, targetView);
            View parentView = viewInfo.getSpecialView();
            if (parentView instanceof ViewGroup) {
                ViewGroup rvParent = (ViewGroup) parentView;
                // A parent taking focus before its descendants would keep the item from getting
                // focus, so the rule is switched to after and the request is repeated for the
                // item.
                if (ViewGroup.FOCUS_BEFORE_DESCENDANTS == rvParent.getDescendantFocusability()) {
                    rvParent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    MessageHandler.dispatchMessage(handler, 258, itemView);
                }
                // Other children still marked selected are deselected on their own queues so only
                // the target item looks selected.
                for (int i = 0; i < rvParent.getChildCount(); i++) {
                    View child = rvParent.getChildAt(i);
                    boolean tempFlag = (child != itemView) && child.isSelected();
                    if (tempFlag) {
                        child.post(() -> deselectView(child));
                    }
                }
            }
            if (!"com.pptv.tvsports.activity.ScheduleAllActivity".equals(componentName)) {
                MessageHandler.sendKeyEventMessage(handler, 23);
            }
            return 0;
        }
        VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleNotClickableView specialInfo == null");
        boolean sameLinearLayoutParentJudge = SpecialSceneManager.handleSameParentScroll(rootView, targetView);
        if (sameLinearLayoutParentJudge) {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "hasSameLinearLayoutParentJudge is true!");
            return 0;
        }
        MessageHandler.dispatchMessage(handler, 258, targetView);
        VoiceLogUtil.logInfo("ViewClickHelper", "handleNotClickableView isFocused: " + targetView.isFocused());
        MessageHandler.sendKeyEventMessage(handler, 23);
        return 0;
    }

    /**
     * Returns 0 from each click path below, or the first custom handler result that is not -1. A
     * null clickView means the caller has no clickable view, so the item gets focus and a centre
     * key. Otherwise a clickable item is clicked itself, and a non-clickable one gets focus on the
     * item or on clickView before clickView is clicked.
     */
    public static int handleBaseGridView(View focusView, SpecialViewInfo info, View clickView, Handler handler,
        String componentName) {
        VoiceLogUtil.logInfo("ViewClickHelper", "handleBaseGridView: enter");
        // A null clickView never takes this branch, even when focusView is also null.
        if (clickView != null && clickView == focusView) {
            VoiceLogUtil.logInfo("ViewClickHelper", "handleBaseGridView: clickView == curFocusView");
            MessageHandler.dispatchMessage(handler, 257, clickView);
            return 0;
        }
        int ret = CustomizeViewHandler.handleCollectView(focusView, info);
        if (ret != -1) {
            return ret;
        }

        if (FocusProblemCustomizedSolutionMgr.handleKuaisouSearchResultFocus(componentName, clickView)) {
            return 0;
        }
        ret = CustomizeViewHandler.handleSearchResultView(focusView, info);
        if (ret != -1) {
            return ret;
        }
        View parent = info.getSpecialView();
        VoiceLogUtil.logInfo("ViewClickHelper", "handleBaseGridView:: " + parent.getClass().getName());
        // The grid's selected position is queued before focus moves so that focusing the item does
        // not leave the grid's selection on another position.
        setGridPosition(info, handler, parent);
        View itemView = info.getItemView();
        if (clickView == null) {
            MessageHandler.dispatchMessage(handler, 258, itemView);
            MessageHandler.sendKeyEventMessage(handler, 23);
            return 0;
        }
        if (itemView.isClickable()) {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleBaseGridView: isClickable itemView");
            MessageHandler.dispatchMessage(handler, 258, itemView);
            MessageHandler.dispatchMessage(handler, 257, itemView);
            return 0;
        }
        if (itemView.isFocusable()) {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleBaseGridView: notifyRequestFocus itemView");
            MessageHandler.dispatchMessage(handler, 258, itemView);
        } else {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleBaseGridView: notifyRequestFocus clickView");
            MessageHandler.dispatchMessage(handler, 258, clickView);
        }
        MessageHandler.dispatchMessage(handler, 257, clickView);
        return 0;
    }

    /**
     * Returns true only when the list's public setSelectedFocusView method was found and ran
     * without throwing.
     */
    public static boolean setSelectedFocusView(SpecialViewInfo viewInfo, View clickView) {
        VoiceLogUtil.logInfo("ViewClickHelper", "handleBevatvFocusGridView enter");
        boolean setSelResult = false;
        View specialView = viewInfo.getSpecialView();
        try {
            Method method = specialView.getClass().getMethod("setSelectedFocusView", View.class);
            method.invoke(specialView, clickView);
            setSelResult = true;
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException exp) {
            VoiceLogUtil.logError("ViewClickHelper", "setSelectedFocusView Exception: ");
        }
        return setSelResult;
    }

    /**
     * Returns 101 for a non-AdapterView and 102 when reading the selected position through
     * reflection fails. On the first focus entry the selection messages are skipped and only
     * setSelection is queued. An already selected item is clicked at once only when the list had
     * focus before.
     */
    public static int handleFocusedHorizontalListView(SpecialViewInfo viewInfo, Handler handler) {
        VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleBevaFocusedHorizontalListView: ENTER.");
        View specialView = viewInfo.getSpecialView();
        if (!(specialView instanceof AdapterView)) {
            return 101;
        }
        AdapterView listView = (AdapterView) specialView;
        View itemView = viewInfo.getItemView();
        int position = ViewHelper.getAdapterItemPosition(listView, itemView);
        boolean firstTime = false;
        if (!listView.hasFocus()) {
            VoiceLogUtil.logInfo("ViewClickHelper", "first time change focus to FocusedHorizontalListView");
            MessageHandler.dispatchMessage(handler, 258, listView);
            firstTime = true;
        }
        if (!firstTime && itemView == listView.getSelectedView()) {
            VoiceLogUtil.logInfo("ViewClickHelper", "handleListView: itemView == selectedView, just click item view!");
            MessageHandler.dispatchMessage(handler, 257, itemView);
            return 0;
        }
        try {
            Method method = specialView.getClass().getMethod("getSelectedItemPosition");
            int selectedPosition = (Integer) method.invoke(specialView);
            if (!firstTime) {
                VoiceLogUtil.logInfo("ViewClickHelper", "set focus to pos" + position + " from pos " + selectedPosition);
                sendItemSelectMessages(handler, listView, itemView, position, selectedPosition);
            }
            VoiceLogUtil.logInfo("ViewClickHelper", "begin to set selection item");
            MessageHandler.sendInvokeMessage(handler, new MessageInfo.InvokeInfo<>(listView,
                    "setSelection", new Class[]{int.class}, new Object[]{position}));
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException
                | NoSuchMethodException exp) {
            VoiceLogUtil.logError("ViewClickHelper", "setSelectedFocusView Exception: ");
            return 102;
        }

        // The declared onFocusChanged call with the target position tells the list it gained
        // focus, before the click message is sent.
        MessageInfo.InvokeInfo<AdapterView> onFocusChangeGain = new MessageInfo.InvokeInfo<>(listView, "onFocusChanged",
                new Class[]{boolean.class, int.class, Rect.class}, new Object[]{true, position, null});
        onFocusChangeGain.setDeclared(true);
        MessageHandler.sendInvokeMessage(handler, onFocusChangeGain);

        MessageHandler.dispatchMessage(handler, 257, itemView);
        return 0;
    }

    /**
     * Handle focusable message or not.
     *
     * @param message the message pass action information
     */
    public static void handleFocusableMessage(Message message) {
        // arg1 equal to 1 makes the view focusable, and any other value makes it not focusable. A
        // null view only releases the latch.
        if (!(message.obj instanceof MessageInfo)) {
            return;
        }
        MessageInfo messageInfo = (MessageInfo) message.obj;
        View actionView = messageInfo.getView();
        if (actionView != null) {
            actionView.setFocusable(message.arg1 == 1);
        }
        countDownLatch(messageInfo);
    }

    /**
     * For one category-loader class, a back key is sent when it does not hold focus. Callers do
     * not wait afterwards.
     */
    public static void handleCategoryLoader(View specialView, Handler handler) {
        if ("com.pptv.tvsports.home.weight.CategoryLoaderView".equals(specialView.getClass().getName())) {
            if (specialView.hasFocus()) {
                return;
            }
            MessageHandler.sendKeyEventMessage(handler, 4);
        }
    }

    /**
     * setGroupFocusability.
     *
     * @param viewInfo    ViewInfo
     * @param specialView specialView
     */
    public static void setGroupFocusability(SpecialViewInfo viewInfo, View specialView) {
        // A group that blocks its descendants is opened only when the item itself can take focus.
        // A group that takes focus before its descendants is switched when the item cannot. In
        // both cases the rule becomes after-descendants, and any other group is left unchanged.
        if (specialView instanceof ViewGroup) {
            VoiceLogUtil.logInfo("ViewClickHelper", "setGroupFocusability: RecycleView isFocusable");
            ViewGroup specialViewGroup = (ViewGroup) specialView;
            if (specialViewGroup.getDescendantFocusability()
                    == ViewGroup.FOCUS_BLOCK_DESCENDANTS && viewInfo.getItemView().isFocusable()) {
                VoiceLogUtil.debugLongMessage("ViewClickHelper", "setGroupFocusability: set descendant focusability after");
                specialViewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
            if (specialViewGroup.getDescendantFocusability()
                    == ViewGroup.FOCUS_BEFORE_DESCENDANTS && !viewInfo.getItemView().isFocusable()) {
                VoiceLogUtil.debugLongMessage("ViewClickHelper", "setGroupFocusability: "
                        + "set descendant focusability after 2");
                specialViewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }
    }

    /**
     * Only for one package and one target class inside a given pager class. A single left or right
     * key is sent when the target lies entirely to one side of the current focus. getLeft and
     * getRight are each relative to the view's own parent, and overlapping or vertical offsets
     * return false.
     */
    public static boolean handleCibnTv(View curFocusView, View targetView, Handler handler) {
        VoiceLogUtil.logInfo("ViewClickHelper", "handleCIBNTv enter");
        String targetPkgName = targetView.getContext().getApplicationInfo().packageName;
        if (!"cn.cibntv.ott".equals(targetPkgName)) {
            return false;
        }
        VoiceLogUtil.logInfo("ViewClickHelper", "current pkg is cn.cibntv.ott");
        if (!"cn.cibntv.ott.lib.wigdets.BRelativeLayout".equals(targetView.getClass().getName())) {
            return false;
        }

        VoiceLogUtil.logInfo("ViewClickHelper", "current class name is cn.cibntv.ott.lib.wigdets.BRelativeLayout");
        ViewParent parent = targetView.getParent();
        if (parent == null) {
            return false;
        }
        if (!(parent instanceof ViewGroup)) {
            return false;
        }
        if (curFocusView != null && "cn.cibntv.ott.lib.wigdets.CViewPager".equals(parent.getClass().getName())) {
            VoiceLogUtil.logInfo("ViewClickHelper", "cn.cibntv.ott.lib.wigdets.CViewPager");
            // 左移
            if (targetView.getRight() < curFocusView.getLeft()) {
                VoiceLogUtil.logInfo("ViewClickHelper", "current cibn action is swipe left");
                MessageHandler.sendKeyEventMessage(handler, 21);
                return true;
            } else if (curFocusView.getRight() < targetView.getLeft()) {
                VoiceLogUtil.logInfo("ViewClickHelper", "current cibn action is swipe right");
                // 右移
                MessageHandler.sendKeyEventMessage(handler, 22);
                return true;
            }
        }
        return false;
    }

    /**
     * A value of 0 from getFocusable is View.NOT_FOCUSABLE. The parent then gets FOCUSABLE_AUTO,
     * which lets it take focus when it is clickable. Both need API level 26.
     */
    public static void ensureParentFocusable(View clickableView) {
        ViewParent viewParent = clickableView.getParent();
        if (viewParent instanceof View) {
            View parentView = (View) viewParent;
            if (parentView.getFocusable() == 0) {
                VoiceLogUtil.debugLongMessage("ViewClickHelper", "clickableView parent is not focusable!");
                parentView.setFocusable(View.FOCUSABLE_AUTO);
            }
        }
    }

    /**
     * Reached when no clickable view or sibling exists. One horizontal list class gets its own
     * selection handler, and everything else takes the focus fallback with the original click
     * view.
     */
    public static int handleTvClickFallback(View clickView, String componentName, View rootView,
        Handler handler, SpecialViewInfo info) {
        if (info != null) {
            View specialView = info.getSpecialView();
            String focusedHorizontalListView = "com.beva.bevatv.widget.FocusedHorizontalListView";
            if (specialView != null && specialView.getClass().getName().equals(focusedHorizontalListView)) {
                return handleFocusedHorizontalListView(info, handler);
            }
        }
        VoiceLogUtil.logInfo("ViewClickHelper", "handleTvClick: clickableView == null");
        return handleFocusFallback(clickView, rootView, handler, componentName, info);
    }

    /**
     * Handle clear sibling try.
     *
     * @param message the message from which to get view to clear sibling
     */
    public static void handleClearSiblingMessage(Message message) {
        // Clears selection on the message view's siblings, then releases the waiting sender.
        if (!(message.obj instanceof MessageInfo)) {
            return;
        }
        MessageInfo messageInfo = (MessageInfo) message.obj;
        ViewHelper.clearSiblingSelection(messageInfo.getView());
        countDownLatch(messageInfo);
    }

    /**
     * Returns 201 when the special view is not a ViewGroup and 101 on reflection failure. An item
     * with several clickable children is handled by focusing and clicking the focusable view found
     * from clickView. Otherwise the row's adapter position decides whether to click the selected
     * row or select it first.
     */
    public static int handleCusListView(SpecialViewInfo viewInfo, View clickView, Handler handler) {
        View specialView = viewInfo.getSpecialView();
        if (!(specialView instanceof ViewGroup)) {
            return 201;
        }
        ViewGroup listView = (ViewGroup) specialView;
        View targetView = viewInfo.getItemView();
        if (!listView.hasFocus()) {
            MessageHandler.dispatchMessage(handler, 258, listView);
        }
        boolean singleJudge = hasMultipleClickable(targetView);
        if (singleJudge) {
            Optional<View> optionalFocus = ViewHelper.findFocusableView(clickView);
            if (optionalFocus.isPresent()) {
                View focus = optionalFocus.get();
                if (focus != listView) {
                    MessageHandler.dispatchMessage(handler, 258, focus);
                    MessageHandler.dispatchMessage(handler, 257, focus);
                    return 0;
                }
            }
        }
        Method method;
        try {
            int pos = listView.indexOfChild(targetView);
            method = listView.getClass().getMethod("getFirstVisiblePosition");
            method.setAccessible(true);
            // The child index is offset by the first visible position to get the adapter position.
            // For example, child 2 with first visible 10 gives 12.
            pos += (Integer) method.invoke(listView);
            if (targetView == listView.getClass().getMethod("getSelectedView").invoke(listView)) {
                // A clickable list gets a flag-100 invoke message carrying [row, position], which
                // runs the list's item-click listener. Any other list gets a centre key.
                if (listView.isClickable()) {
                    MessageInfo.InvokeInfo<View> inv = new MessageInfo.InvokeInfo<>(listView, null,
                            null, new Object[]{targetView, pos});
                    inv.setFlag(100);
                    MessageHandler.sendInvokeMessage(handler, inv);
                } else {
                    MessageHandler.sendKeyEventMessage(handler, 23);
                }
            } else {
                // The row is placed 125 pixels from the list's top edge, which is the
                // setSelectionFromTop offset. Focus and a centre key follow.
                MessageHandler.sendInvokeMessage(handler, new MessageInfo.InvokeInfo<>(listView, "setSelectionFromTop",
                        new Class[]{Integer.TYPE, Integer.TYPE}, new Object[]{pos, 125}));
                MessageHandler.dispatchMessage(handler, 258, targetView);
                MessageHandler.sendKeyEventMessage(handler, 23);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exp) {
            VoiceLogUtil.logError("ViewClickHelper", "handleCusListView Exception!3");
            return 101;
        }
        return 0;
    }

    /**
     * An interruption only logs. Thread.sleep clears the interrupt status when it throws, so
     * callers do not see it.
     */
    public static void sleepQuietly(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException exp) {
            VoiceLogUtil.logError("ViewClickHelper", "threadSleep： InterruptedException");
        }
    }

    /**
     * Returns 102 for a non-ViewGroup and 101 on reflection failure. An item that already matches
     * getFocusedView is clicked at once. Otherwise the recycler and then the item get focus, and
     * the final focus message goes to the click view itself when it is text-like or to its first
     * focusable view, which may be null.
     */
    public static int handleCusRecyclerView(SpecialViewInfo viewInfo, View clickView, Handler handler) {
        View specialView = viewInfo.getSpecialView();
        if (!(specialView instanceof ViewGroup)) {
            return 102;
        }
        VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleCusRecyclerView: ENTER.");
        try {
            ViewGroup recyclerView = (ViewGroup) specialView;
            Method method = recyclerView.getClass().getMethod("getFocusedView");
            Object focusedView = method.invoke(recyclerView);
            View itemView = viewInfo.getItemView();
            if (itemView == focusedView) {
                VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleCusRecyclerView: itemView == FocusedView!");
                MessageHandler.dispatchMessage(handler, 257, itemView);
                return 0;
            }
            if (!recyclerView.hasFocus()) {
                MessageHandler.dispatchMessage(handler, 258, recyclerView);
            }
            if (!itemView.hasFocus()) {
                VoiceLogUtil.debugLongMessage("ViewClickHelper", "handleCusRecyclerView: itemView.isFocusable");
                MessageHandler.dispatchMessage(handler, 258, itemView);
            }
            if (!clickView.getClass().getSimpleName().contains("TextView")) {
                clickView = ViewHelper.findFocusableView(clickView).orElse(null);
            }
            if (clickView != null) {
                VoiceLogUtil.logInfo("ViewClickHelper", "handleCusRecyclerView: view = " + clickView.toString());
            }
            MessageHandler.dispatchMessage(handler, 258, clickView);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exp) {
            VoiceLogUtil.logError("ViewClickHelper", "handleCusRecyclerView Exception!3");
            return 101;
        }
        return 0;
    }

    /**
     * Same click logic as handlePerformClickMessage but called directly with no message or latch.
     * A null view does nothing.
     */
    public static void tvPerformClick(View clickableView, Handler handler) {
        if (clickableView == null) {
            return;
        }
        VoiceLogUtil.logInfo("ViewClickHelper", "tvPerformClick clickableView  " + clickableView.toString());
        if (CustomizeViewHandler.isShadowItem(clickableView)) {
            if (handler != null) {
                Action.clickCurrentFocus();
            }
            return;
        }
        if (clickableView.performClick()) {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "tvPerformClick return true");
        } else {
            VoiceLogUtil.debugLongMessage("ViewClickHelper", "tvPerformClick return false");
            if (handler != null) {
                MessageHandler.sendKeyEventMessage(handler, 23);
            }
        }
    }

    /**
     * Only for one component. A view that is both focusable and clickable is focused, given 500 ms
     * to settle, and then pressed through clickCurrentFocus. Any other view returns false so
     * handleRecycleView continues.
     */
    public static boolean handleDangbeiFast(View clickableView, String src, Handler handler) {
        if (!"com.dangbei.leard.market.ui.secondary.app.AppSecondaryActivity".equals(src)) {
            return false;
        }
        VoiceLogUtil.logInfo("ViewClickHelper", "handle dangbei fast");
        if (clickableView.isFocusable() && clickableView.isClickable()) {
            VoiceLogUtil.logInfo("ViewClickHelper", "simple view request focus and click");
            MessageHandler.dispatchMessage(handler, 258, clickableView);
            sleepQuietly(500);
            Action.clickCurrentFocus();
            return true;
        }
        return false;
    }
}
