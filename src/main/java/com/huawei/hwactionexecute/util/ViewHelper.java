/*
 * Static helpers that inspect and act on an Android view hierarchy: they climb from a view to a
 * clickable, focusable or list-row ancestor, search sideways for a clickable sibling lined up with
 * a text view, and classify scrolling containers into SpecialViewInfo records by class name.
 * findSpecialGroupView climbs parents and, at each level, tries the AbsListView check, then
 * matchSpecialGroupView, then matchSpecialView, which walks the container's class chain.
 * postHandleFocus and handleFocus call each other through View.post to send repeated key presses
 * until focus search stops or the pass count passes 5. Every resource id lookup goes through
 * getResourceEntryName, which shares the static missingResourceIds set across calls.
 */
package com.huawei.hwactionexecute.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.huawei.hwcommon.util.DisplayUtil;
import com.huawei.voice.cs.viewclick.NodeUtil;
import com.huawei.voice.cs.viewclick.SpecialViewInfo;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public final class ViewHelper {
    /**
     * Once the cache of unresolved ids grows past this size it is emptied, so it never holds more
     * than this many plus one.
     */
    private static final int MAX_MISSING_RESOURCE_ID_COUNT = 100;

    private static final String TAG = "ViewHelper";

    private static final String ERROR_MSG_EXCEPTION = "parseRect exception: ";

    private static final String ERROR_MSG_VIEW_NULL = "findFocusableView view == null!";

    /**
     * Compared with the context's package name; a match makes getDefaultClickableView skip the
     * content-parent check.
     */
    private static final String BEEVIDEO_PACKAGE_NAME = "cn.beevideo";

    private static final String APPMARKET_PACKAGE_NAME = "com.huawei.appmarket.tv";

    /**
     * Shared by every caller: ids whose entry name lookup threw NotFoundException, so later
     * lookups return null without asking Resources again.
     */
    public static final Set<Integer> missingResourceIds = new HashSet<>(64);

    /**
     * Check view is belong to special view.
     *
     * @param parent view.
     * @return Optional<SpecialViewInfo> special view.
     */
    public static Optional<SpecialViewInfo> matchSpecialView(ViewGroup parent, View view,
            Class parentClass) {
        // Recursion runs up the superclass chain, so reaching a class with no superclass ends the
        // walk here with an empty result.
        if (parentClass == null) {
            return Optional.empty();
        }
        // Four fully qualified names outside the platform are checked first by exact match; any
        // other non-platform class defers to its superclass.
        String className = parentClass.getName();
        VoiceLogUtil.debugLongMessage(TAG, "isSpecialView: " + className);
        if ("com.dreamtv.lib.uisdk.widget.FocusRecyclerView".equals(className)) {
            return Optional.of(
                    new SpecialViewInfo(parent, view, 4));
        }
        if ("com.dreamtv.lib.uisdk.widget.AbsListView".equals(className)) {
            return Optional.of(new SpecialViewInfo(parent, view, 14));
        }
        if ("com.tv.kuaisou.common.view.leanback.googlebase.BaseGridView".equals(className)) {
            return Optional.of(
                    new SpecialViewInfo(parent, view, 6));
        }
        if ("cn.krcom.tvrecyclerview.widget.TvRecyclerView".equals(className)) {
            return Optional.of(
                    new SpecialViewInfo(parent, view, 19));
        }
        // Covers both "android." and "androidx." packages; a custom subclass of a library
        // RecyclerView matches once the walk reaches that library class. The walk stops at the
        // first such class even if nothing matches, so nothing above it is tried.
        if (className.startsWith("android")) {
            if (className.endsWith("RecyclerView")) {
                VoiceLogUtil.debugLongMessage(TAG, "isSpecialView: RecyclerView "
                        + parent.getClass().getName());
                return Optional.of(
                        new SpecialViewInfo(parent, view, 4));
            }
            if (className.endsWith("BaseGridView")
                    || className.endsWith("HorizontalGridView")
                    || className.endsWith("VerticalGridView")) {
                VoiceLogUtil.debugLongMessage(TAG, "isSpecialView: GridView "
                        + className);
                return Optional.of(
                        new SpecialViewInfo(parent, view, 6));
            }
            // Only a wide, short pager counts: with a screen height of 1080, a 1920x400 pager
            // matches (400 < 540) but a 1920x600 one does not.
            if (className.endsWith("ViewPager")) {
                int parentHeight = parent.getHeight();
                int parentWidth = parent.getWidth();
                if (parentWidth > parentHeight
                        && parentHeight < DisplayUtil.getScreenHeight(view.getContext()) / 2) {
                    return Optional.of(
                            new SpecialViewInfo(parent, view, 12));
                }
            }
            return Optional.empty();
        }
        // Reached only for classes outside the platform prefix that matched none of the exact
        // names above.
        return matchSpecialView(parent, view, parentClass.getSuperclass());
    }

    /**
     * handle grid and recycle view.
     */
    public static void handleFocus(View rootView, int direction, int keyCode, int count) {
        // Needs a ViewGroup root that has a focused descendant and a next focus candidate in the
        // given direction; otherwise the retry chain ends here.
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            View curView = viewGroup.findFocus();
            if (curView == null) {
                VoiceLogUtil.logError(TAG, "VoiceControl : handleFocus END! "
                        + "findFocus == null");
                return;
            }
            // The found view is only tested for null; the actual move is done by the key pair
            // below, letting the app's own key handling scroll its grid or list.
            View nexRecyclerView = viewGroup.focusSearch(curView, direction);
            if (nexRecyclerView == null) {
                VoiceLogUtil.logError(TAG, "VoiceControl : handleFocus END! "
                        + "focusSearch == null");
                return;
            }
            VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : handleFocus curRect == "
                    + NodeUtil.getLocationOnScreen(curView) + ", ");
            // A full press is sent as a down event then an up event; the return values only report
            // whether the hierarchy consumed each one.
            boolean isDown = rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            boolean isUp = rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : handleFocus END! "
                    + "isDown == " + isDown + ", isUp = " + isUp);
            // A redraw is requested when either event was consumed; a further pass is then always
            // posted with the count raised by one, and postHandleFocus ends the chain once the
            // count passes 5.
            if (isDown || isUp) {
                rootView.postInvalidate();
            }
            // retry handleFocus
            postHandleFocus(rootView, direction, keyCode, count + 1);
        }
    }

    /**
     * Parse string to get rect.
     *
     * @param rectString The string to be parsed.
     * @return Optional<Rect> parse result.
     */
    public static Optional<Rect> parseRect(String rectString) {
        // Accepts text shaped like Rect.toString(), for example "Rect(10, 20 - 30, 40)".
        if (rectString == null || rectString.isEmpty()) {
            return Optional.empty();
        }
        // With spaces removed the example becomes "Rect(10,20-30,40)", so the markers land at '('
        // 4, ',' 7, '-' 10, ',' 13 and ')' 16, giving left 10, top 20, right 30, bottom 40.
        String rectStr = rectString.replaceAll(" ", "");
        int start = rectStr.indexOf("(");
        if (start < 0) {
            return Optional.empty();
        }
        // Each marker is searched for only after the previous one, so the four numbers must appear
        // in order between '(' and ')'; any missing marker gives an empty result.
        int first = rectStr.indexOf(",", start + 1);
        if (first < 0) {
            return Optional.empty();
        }
        int second = rectStr.indexOf("-", first + 1);
        if (second < 0) {
            return Optional.empty();
        }
        int third = rectStr.indexOf(",", second + 1);
        if (third < 0) {
            return Optional.empty();
        }
        int fourth = rectStr.indexOf(")", third + 1);
        if (fourth < 0) {
            return Optional.empty();
        }
        // Text between markers that is not a plain integer makes parseInt throw; the exception is
        // logged and an empty result is returned instead of being thrown.
        try {
            int left = Integer.parseInt(rectStr.substring(start + 1, first));
            int top = Integer.parseInt(rectStr.substring(first + 1, second));
            int right = Integer.parseInt(rectStr.substring(second + 1, third));
            int bottom = Integer.parseInt(rectStr.substring(third + 1, fourth));
            return Optional.of(new Rect(left, top, right, bottom));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            VoiceLogUtil.logWarning(TAG, ERROR_MSG_EXCEPTION + e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Let the descendants of a ViewGroup take focus again if they are blocked.
     *
     * @param parent ViewGroup.
     */
    public static void resetDescendantFocusability(ViewParent parent) {
        // Parents that are not ViewGroups are ignored.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) parent;
        // Only FOCUS_BLOCK_DESCENDANTS is changed; a group already set to FOCUS_BEFORE_DESCENDANTS
        // or FOCUS_AFTER_DESCENDANTS keeps its setting.
        if (viewGroup.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            viewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    /**
     * clear the selected state of the view's siblings.
     *
     * @param view View.
     */
    public static void clearSiblingSelection(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) parent;
        // Siblings are compared by identity, and the view's own selected state is left unchanged.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View brotherView = viewGroup.getChildAt(i);
            if (brotherView != view) {
                brotherView.setSelected(false);
            }
        }
    }

    /**
     * find focusable view.
     *
     * @param view the View to find from.
     * @return Optional<View> result.
     */
    public static Optional<View> findFocusableView(View view) {
        if (view == null) {
            VoiceLogUtil.logWarning(TAG, ERROR_MSG_VIEW_NULL);
            return Optional.empty();
        }
        // The view itself is checked before any ancestor, so a focusable view is returned as is.
        if (view.isFocusable()) {
            return Optional.of(view);
        }
        // The climb ends at the top of the hierarchy, where the parent is not a View, giving an
        // empty result.
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            return findFocusableView((View) parent);
        }
        return Optional.empty();
    }

    /**
     * Find the sibling clickable view.
     *
     * @param view target view
     * @return View
     */
    public static Optional<View> getBrotherClickableView(View view) {
        if (view == null) {
            VoiceLogUtil.logWarning(TAG, "getBrotherClickableView: view == null!");
            return Optional.empty();
        }
        // Only views whose class name contains "TextView" are handled; any other view gets an
        // empty result without searching.
        if (!view.getClass().getName().contains("TextView")) {
            return Optional.empty();
        }
        ViewParent viewParent = view.getParent();
        if (!(viewParent instanceof ViewGroup)) {
            VoiceLogUtil.logWarning(TAG, "getBrotherClickableView !(viewParent instanceof ViewGroup):");
            return Optional.empty();
        }
        // This on-screen rect of the text view is used for the alignment test at both levels
        // below.
        Rect rect = NodeUtil.getLocationOnScreen(view);
        VoiceLogUtil.debugLongMessage(TAG, "getBrotherClickableView rect:" + rect.toString());
        // First searches the whole subtree of the direct parent, skipping the text view itself.
        Optional<View> brotherviewOptional = findClickableBrother(view, rect, (ViewGroup) viewParent);
        if (brotherviewOptional.isPresent()) {
            return brotherviewOptional;
        }
        ViewParent viewParentParent = viewParent.getParent();
        if (!(viewParentParent instanceof ViewGroup)) {
            return Optional.empty();
        }
        // Falls back to the grandparent's subtree, excluding the parent so the subtree already
        // searched is not entered again, while still comparing against the original text view's
        // rect.
        return findClickableBrother((ViewGroup) viewParent, rect, (ViewGroup) viewParentParent);
    }

    /**
     * Find the clickable TvView.
     *
     * @param view target view
     * @return View
     */
    public static Optional<View> getClickableView(View view) {
        // Always runs the content-parent check and looks at up to six views: the view and five
        // ancestors.
        return findClickableView(view, false, 6);
    }

    /**
     * Counts RelativeLayout children whose first child's class name contains "FocusFrameView" and
     * stops at the first such frame whose scaleX is not 1.0; other children are skipped without
     * counting. Frames scaled [1, 1, 1.1, 1] give 2; if no frame is scaled, the result is the
     * number of frames. Non-LinearLayout views give 0.
     */
    public static int getHorizontalFocusIndex(View view) {
        if (view instanceof LinearLayout) {
            int index = 0;
            LinearLayout linearTargetParentView = (LinearLayout) view;
            for (int j = 0; j < linearTargetParentView.getChildCount(); j++) {
                View linearChildView = linearTargetParentView.getChildAt(j);
                if (linearChildView instanceof RelativeLayout) {
                    RelativeLayout linearChildViewRl = (RelativeLayout) linearChildView;
                    if (linearChildViewRl.getChildCount() > 0) {
                        View childView = linearChildViewRl.getChildAt(0);
                        if (childView.getClass().getName().contains("FocusFrameView")) {
                            if (childView.getScaleX() == 1.0f) {
                                index++;
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
            VoiceLogUtil.debugLongMessage(TAG, "current horizontal focus index = " + index);
            return index;
        }
        VoiceLogUtil.debugLongMessage(TAG, "unKnow position");
        return 0;
    }

    /**
     * getFocusedColumnIndex According to setSelected or not
     *
     * @param movieListView view
     */
    public static int getFocusedColumnIndex(ListView movieListView) {
        // Expects the selected row to hold, at child 0, a group whose child 1 is the group of
        // columns; the focused column is found by its scale.
        View selectlistView = movieListView.getSelectedView();
        if (!(selectlistView instanceof ViewGroup)) {
            return 0;
        }
        View linearView = ((ViewGroup) selectlistView).getChildAt(0);
        if (!(linearView instanceof ViewGroup)) {
            return 0;
        }
        View linearLayoutView = ((ViewGroup) linearView).getChildAt(1);
        if (!(linearLayoutView instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup linearLayout = (ViewGroup) linearLayoutView;
        // Returns the index of the first column whose scaleX is not 1.0; 0 is returned both for
        // column 0 and for every shape or lookup that does not match.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View areaView = linearLayout.getChildAt(i);
            if (areaView != null && areaView.getScaleX() != 1.0f) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Entry point of the focus retry chain: starting at count 0, handleFocus runs at most six
     * times, with counts 0 to 5, and ends sooner if focus search gives no result.
     */
    public static void postHandleFocus(View rootView, int direction, int keyCode, int count) {
        VoiceLogUtil.logInfo(TAG, "VoiceControl : handleFocus ENTER! count = " + count);
        if (rootView == null || count > 5) {
            VoiceLogUtil.logError(TAG, "VoiceControl : handleFocus rootView == null");
            return;
        }
        // The pass is queued on the view's message queue rather than run now, so the hierarchy can
        // update after the previous key events before the next focus search.
        rootView.post(() -> ViewHelper.handleFocus(rootView, direction, keyCode, count));
    }

    /**
     * Compares horizontal extents only; vertical positions are ignored.
     */
    public static boolean isNearlyAligned(Rect bounds1, Rect bounds2) {
        if (bounds1 == null || bounds2 == null) {
            return false;
        }
        // Either rect containing the other horizontally counts as aligned, whatever their left
        // edges.
        if ((bounds2.left <= bounds1.left && bounds2.right >= bounds1.right)
                || (bounds2.left >= bounds1.left && bounds2.right <= bounds1.right)) {
            return true;
        }
        // Otherwise left edges must differ by less than half the narrower width: lefts 100 and 150
        // with widths 200 give 50 < 100, true, while lefts 100 and 220 give 120, false. If either
        // width is 0 the threshold is 0 and only containment can succeed.
        int threshold = Math.min(bounds1.width(), bounds2.width()) / 2;
        return Math.abs(bounds1.left - bounds2.left) < threshold;
    }

    public static boolean isBeeVideoApp(Context context) {
        if (context == null) {
            return false;
        }
        return BEEVIDEO_PACKAGE_NAME.equals(context.getPackageName());
    }

    /**
     * Check view is Horizontal RecyclerView
     *
     * @param parent view.
     * @return boolean check result
     */
    public static boolean isHorizontalRecyclerView(View parent) {
        // Reflection lets this work on any container class that has a public getLayoutManager
        // method, without a compile-time dependency on a RecyclerView library.
        try {
            Method method = parent.getClass().getMethod("getLayoutManager");
            Object result = method.invoke(parent);
            if (result == null) {
                return false;
            }
            // The name returned for the layout manager's class must end in "LinearLayoutManager",
            // otherwise the result is false.
            String layoutManager = NodeUtil.getAndroidSuperclassName(result.getClass());
            VoiceLogUtil.debugLongMessage(TAG, "isHorizontalRecyclerView: LayoutManager = "
                    + layoutManager);
            if (!layoutManager.endsWith("LinearLayoutManager")) {
                return false;
            }
            Method method2 = result.getClass().getMethod("getOrientation");
            result = method2.invoke(result);
            VoiceLogUtil.debugLongMessage(TAG, "isHorizontalRecyclerView: orientation = "
                    + result);
            if (!(result instanceof Integer)) {
                return false;
            }
            // 0 is the value of LinearLayoutManager's HORIZONTAL orientation constant; a missing
            // method or an invocation failure gives false instead of throwing.
            return ((Integer) result).intValue() == 0;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            VoiceLogUtil.logError(TAG, "isHorizontalRecyclerView Exception");
            return false;
        }
    }

    /**
     * Compared with the same fixed-package test as isBeeVideoApp; a match also skips the
     * content-parent check.
     */
    public static boolean isAppMarketTv(Context context) {
        if (context == null) {
            return false;
        }
        return APPMARKET_PACKAGE_NAME.equals(context.getPackageName());
    }

    /**
     * True for a view whose simple class name is CommonPagerTitleView, or for a "tv_title" view
     * whose parent is "ll_content" and whose grandparent is "hgv_channel"; any break in that chain
     * gives false.
     */
    public static boolean isPagerChannelTitle(View view) {
        if (view == null) {
            return false;
        }
        if (TextUtils.equals(view.getClass().getSimpleName(), "CommonPagerTitleView")) {
            return true;
        }
        if (hasResourceId(view, "tv_title")) {
            ViewParent parent = view.getParent();
            if (!(parent instanceof View)) {
                return false;
            }
            if (!hasResourceId((View) parent, "ll_content")) {
                return false;
            }
            ViewParent greatParent = parent.getParent();
            if (!(greatParent instanceof View)) {
                return false;
            }
            return hasResourceId((View) greatParent, "hgv_channel");
        }
        return false;
    }

    /**
     * Checks at most depth views: depth 6 examines the view and five ancestors, each step up
     * lowering depth by one until it falls below 1.
     */
    public static Optional<View> findClickableView(View view, boolean skippingContentCheck,
            int depth) {
        if (view == null) {
            return Optional.empty();
        }
        if (depth < 1) {
            return Optional.empty();
        }
        ViewParent parent = view.getParent();
        View parentView = null;
        if (parent instanceof View) {
            parentView = (View) parent;
        }
        // The nearest clickable view decides the result; the walk does not go past it, even when
        // that view is rejected below.
        if (view.isClickable()) {
            if (!view.hasOnClickListeners()) {
                VoiceLogUtil.logWarning(TAG, "getClickableView: View no ClickListeners!");
            }
            if (skippingContentCheck) {
                return Optional.of(view);
            }
            // When the check is not skipped, a clickable view whose parent has the entry name
            // "content" gives an empty result. Missing click listeners or focusability are only
            // logged and do not change the result.
            if (hasResourceId(parentView, "content")) {
                VoiceLogUtil.logWarning(TAG, "getClickableView: parent View is content!");
                return Optional.empty();
            }
            if (!view.isFocusable()) {
                VoiceLogUtil.logWarning(TAG, "getClickableView: View is not focusable!");
            }
            return Optional.of(view);
        }
        // A view with no View parent passes null here, which ends the walk with an empty result.
        return findClickableView(parentView, skippingContentCheck, depth - 1);
    }

    /**
     * Depth-first search of viewGroup for a visible, clickable view with click listeners whose
     * horizontal extent lines up with rect; the first match in child order wins.
     */
    public static Optional<View> findClickableBrother(View view, Rect rect,
            ViewGroup viewGroup) {
        if (viewGroup == null) {
            return Optional.empty();
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View brotherView = viewGroup.getChildAt(i);
            // Invisible or gone children are skipped along with their whole subtree, as is the
            // excluded view.
            if (brotherView != null && brotherView.getVisibility() == View.VISIBLE
                    && brotherView != view) {
                // A clickable child that is not aligned is neither returned nor searched inside;
                // only non-clickable ViewGroups are entered.
                if (brotherView.isClickable() && brotherView.hasOnClickListeners()) {
                    if (isNearlyAligned(rect, NodeUtil.getLocationOnScreen(brotherView))) {
                        return Optional.of(brotherView);
                    }
                } else if (brotherView instanceof ViewGroup) {
                    Optional<View> brotherViewOptional = findClickableBrother(view, rect, (ViewGroup) brotherView);
                    if (brotherViewOptional.isPresent()) {
                        return brotherViewOptional;
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * The child must be a direct child of the list for this sum to be its adapter position: with
     * first visible position 10 and child index 3 the result is 13. A null list or child gives -1.
     */
    public static int getListItemPosition(AbsListView adapterView, View child) {
        return (adapterView == null || child == null) ? -1 : adapterView.indexOfChild(child)
                + adapterView.getFirstVisiblePosition();
    }

    /**
     * Same sum as getListItemPosition, for any AdapterView.
     */
    public static int getAdapterItemPosition(AdapterView adapterView, View child) {
        return (adapterView == null || child == null) ? -1 : adapterView.indexOfChild(child)
                + adapterView.getFirstVisiblePosition();
    }

    /**
     * Find ListItem view.
     *
     * @param view The View to find from.
     * @return ListItem view.
     */
    public static Optional<View> getListItemView(View view) {
        if (view == null) {
            return Optional.empty();
        }
        ViewParent parent = view.getParent();
        // Returns the view, or the nearest ancestor, whose parent is an AbsListView, that is the
        // list row containing the view; empty once the top of the hierarchy is reached.
        if (parent instanceof AbsListView) {
            return Optional.of(view);
        }
        if (parent instanceof View) {
            return getListItemView((View) parent);
        }
        return Optional.empty();
    }

    /**
     * Find Ancestor by id and class name.
     *
     * @param view      The View to find from.
     * @param ancestorId Ancestor id.
     * @param ancestorClass Ancestor class name.
     * @return Optional<View>.
     */
    public static Optional<View> findAncestorByIdAndClass(View view, String ancestorId,
            String ancestorClass) {
        if (view == null) {
            return Optional.empty();
        }
        // The search starts at the parent, so the view itself is never returned; the nearest
        // ancestor that matches wins.
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            View parentView = (View) parent;
            // Both the resource entry name and the exact simple class name must match; either
            // alone is not enough.
            if (hasResourceId(parentView, ancestorId)) {
                if (parent.getClass().getSimpleName().equals(ancestorClass)) {
                    return Optional.of(parentView);
                }
            }
            parent = parentView.getParent();
        }
        return Optional.empty();
    }

    /**
     * The view must not be null. Returns null for ids below 0, such as View.NO_ID, for ids already
     * cached as missing, and for ids that fail to resolve.
     */
    public static String getResourceEntryName(View view) {
        Resources r = view.getContext().getResources();
        String resourceEntryName = null;
        int id = view.getId();
        // Skips a repeated Resources lookup, which would throw again, for ids already known to be
        // missing.
        if (missingResourceIds.contains(id)) {
            return null;
        }
        try {
            // Negative ids are never looked up and never cached.
            if (id >= 0) {
                resourceEntryName = r.getResourceEntryName(id);
            }
        } catch (Resources.NotFoundException e) {
            // Clearing the whole set when it passes the limit bounds its memory; ids dropped this
            // way are simply looked up again.
            missingResourceIds.add(id);
            if (missingResourceIds.size() > MAX_MISSING_RESOURCE_ID_COUNT) {
                missingResourceIds.clear();
            }
        }
        return resourceEntryName;
    }

    /**
     * Find Clickable parent.
     *
     * @param view The View to find from.
     * @return Optional<View>.
     */
    public static Optional<View> findClickableParent(View view, int findNum) {
        // findNum is the number of levels to climb; each level tests the parent and then the
        // parent's leaf children. The view must not be null.
        if (findNum == 0) {
            return Optional.empty();
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup sibling = (ViewGroup) parent;
            // The parent is returned only when it is both clickable and focusable.
            if (sibling.isClickable() && sibling.isFocusable()) {
                return Optional.of(sibling);
            }
            // Only non-ViewGroup siblings are tested; the view itself and nested groups are
            // skipped.
            for (int i = 0; i < sibling.getChildCount(); i++) {
                View clickView = sibling.getChildAt(i);
                if (clickView == view || clickView instanceof ViewGroup) {
                    continue;
                }
                if (clickView.isClickable() && clickView.isFocusable()) {
                    return Optional.of(clickView);
                }
            }
            // The next level repeats the search around the parent, with one less level left.
            return findClickableParent(sibling, findNum - 1);
        }
        return Optional.empty();
    }

    /**
     * Check view is belong to special view.
     *
     * @param parent view.
     * @return Optional<SpecialViewInfo> special view.
     */
    public static Optional<SpecialViewInfo> matchSpecialGroupView(View view,
            ViewGroup parent) {
        // Matches by the container's own class name: a suffix, a simple name, and two exact fully
        // qualified names, each mapped to its own SpecialViewInfo type code.
        Class parentClass = parent.getClass();
        String className = parentClass.getName();
        if (className.endsWith("CommonNavigator")) {
            VoiceLogUtil.debugLongMessage(TAG, "getSpecialGroupView: view is CommonNavigator");
            return Optional.of(
                    new SpecialViewInfo(parent, view, 7));
        }
        if ("AutoScrollRecyclerView".equals(parentClass.getSimpleName())) {
            VoiceLogUtil.debugLongMessage(TAG, "getSpecialGroupView: view is AutoScrollRecyclerView");
            return Optional.of(new SpecialViewInfo(parent, view, 13));
        }
        if ("com.beva.bevatv.widget.FocusedHorizontalListView".equals(className)) {
            VoiceLogUtil.debugLongMessage(TAG, "getSpecialGroupView: view is FocusedHorizontalListView");
            return Optional.of(
                    new SpecialViewInfo(parent, view, 16));
        }
        if ("cn.krcom.tv.module.main.search.SearchMiddleView".equals(className)) {
            VoiceLogUtil.debugLongMessage(TAG, "getSpecialGroupView: view is SearchMiddleView");
            return Optional.of(
                    new SpecialViewInfo(parent, view, 18));
        }
        // Last, the container's own parent is tested by exact class name; on a match that parent,
        // not the direct container, is recorded as the special view.
        ViewParent viewParent = parent.getParent();
        if (viewParent instanceof ViewGroup
                && "cn.krcom.tv.widget.tablayout.TvTabLayout".equals(
                        viewParent.getClass().getName())) {
            return Optional.of(
                    new SpecialViewInfo((View) viewParent, view, 17));
        }
        return Optional.empty();
    }

    /**
     * Find special view.
     *
     * @param view The View to find from.
     * @param findNum find Num.
     * @return SpecialViewInfo.
     */
    public static Optional<SpecialViewInfo> findSpecialGroupView(View view, int findNum) {
        if (view == null) {
            return Optional.empty();
        }
        VoiceLogUtil.debugLongMessage(TAG, "getSpecialGroupView: loopNum: " + findNum
                + "--" + view.getClass().getName());
        // The count is lowered before any check, so findNum n tests at most n - 1 ancestors: 3
        // tests the parent and grandparent, and 1 tests none.
        int nextFindNum = findNum - 1;
        if (nextFindNum == 0) {
            VoiceLogUtil.debugLongMessage(TAG, "getSpecialGroupView: meet max loop times");
            return Optional.empty();
        }
        ViewParent parent = view.getParent();
        if (!(parent instanceof ViewGroup)) {
            return Optional.empty();
        }
        ViewGroup parentViewGroup = (ViewGroup) parent;
        // Any AbsListView parent wins before the class-name checks.
        if (parentViewGroup instanceof AbsListView) {
            return Optional.of(
                    new SpecialViewInfo(parentViewGroup, view, 5));
        }
        // Name checks on the container and its parent come before the superclass walk in
        // matchSpecialView.
        Optional<SpecialViewInfo> specialViewOptional = matchSpecialGroupView(view, parentViewGroup);
        if (specialViewOptional.isPresent()) {
            return specialViewOptional;
        }
        specialViewOptional = matchSpecialView(parentViewGroup,
                view, parentViewGroup.getClass());
        if (specialViewOptional.isPresent()) {
            return specialViewOptional;
        }
        // Climbs one level with the parent as the new view, so a match records the container
        // together with its direct child on the path.
        return findSpecialGroupView(parentViewGroup, nextFindNum);
    }

    /**
     * Get the default clickable TvView.
     *
     * @param view target view
     * @return Optional<View>
     */
    public static Optional<View> getDefaultClickableView(View view) {
        // The content-parent check is skipped when the context's package matches either fixed
        // package name; both fall back to the same six-view limit as getClickableView.
        boolean skippingContentCheck = isAppMarketTv(view.getContext()) ? true
                : isBeeVideoApp(view.getContext());
        return findClickableView(view, skippingContentCheck, 6);
    }

    /**
     * Returns the third ancestor, the parent's grandparent, and only when all three ancestors are
     * ViewGroups; the view must not be null.
     */
    public static Optional<ViewGroup> getGrandparentGroup(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewParent grandParent = parent.getParent();
            if (grandParent instanceof ViewGroup) {
                ViewParent greatParent = grandParent.getParent();
                if (greatParent instanceof ViewGroup) {
                    return Optional.of((ViewGroup) greatParent);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Check view is an AbsListView.
     *
     * @param view view.
     * @return boolean check result.
     */
    public static boolean isAbsListView(View view) {
        if (view == null) {
            return false;
        }
        return view instanceof AbsListView;
    }

    /**
     * Check whether the resource entry name of the view matches the given id.
     *
     * @param view view.
     * @param resId resource entry name.
     * @return boolean check result.
     */
    public static boolean hasResourceId(View view, String resId) {
        if (view == null) {
            return false;
        }
        String resourceId = getResourceEntryName(view);
        if (resourceId != null) {
            VoiceLogUtil.debugLongMessage(TAG, "isMatchId resourceId = " + resourceId
                    + ", resId = " + resId);
        }
        // TextUtils.equals treats two nulls as equal, so a view with no resolvable entry name
        // matches a null resId.
        return TextUtils.equals(resourceId, resId);
    }

    /**
     * Which side of a selected TVPullUpListView row holds the selection: child 0 gives 0, child 2
     * gives 1, any other or none gives -1 (the same mapping as the clicked child's index).
     */
    public static int getSelectedFlag(View selectedRow) {
        if (!(selectedRow instanceof ViewGroup)) {
            return -1;
        }
        ViewGroup row = (ViewGroup) selectedRow;
        // The first child that is selected or has focus decides the result: if child 1 is selected
        // and child 2 focused, the answer is -1.
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child.isSelected() || child.hasFocus()) {
                return i == 0 ? 0 : (i == 2 ? 1 : -1);
            }
        }
        return -1;
    }
}
