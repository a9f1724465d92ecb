/*
 * Helpers that read live Android view hierarchies and a serialisable tree of ViewNodeInfo nodes.
 * For live windows, getViewRoots pulls the root view of each window from the window manager by
 * reflection, getActivityViews filters them down to decor views and popups tied to a given
 * activity's window, and getTopViewByToken picks the one treated as on top. For ViewNodeInfo
 * trees, a node's order array is a path of child indexes from the root, which getParentsByOrder
 * walks so callers can find the nearest clickable or focusable ancestor. list2JsonStr and
 * jsonStr2List convert a list of node trees to and from a JSON array by recursing through
 * mChildList. Other methods compute screen rectangles, resource entry names and bitmaps of views,
 * and ERROR_ID_SET is static state shared by all calls to getResourceId.
 */
package com.huawei.hwviewfetch.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwcontentmatch.util.StringUtil;
import com.huawei.hwviewfetch.info.ViewNodeInfo;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewAttributesUtil
 *
 */
public class ViewAttributesUtil {
    static final int TEXT_LENGTH_LIMIT = 35;

    private static final String TAG = "ViewAttributesUtil";

    /**
     * Key names used both when writing a Rect to JSON in getRectJsonObject and when reading it
     * back in getRectByJson, so the two stay symmetric.
     */
    private static final String FETCH_JSON_TOP = "top";

    private static final String FETCH_JSON_BOTTOM = "bottom";

    private static final String FETCH_JSON_RIGHT = "right";

    private static final String FETCH_JSON_LEFT = "left";

    /**
     * Initial capacity of ERROR_ID_SET only; the set can grow past it until the clear threshold is
     * reached.
     */
    private static final int LIST_SIZE = 64;

    /**
     * Cache of view ids whose resource entry name lookup threw NotFoundException, so getResourceId
     * skips the costly failing lookup next time; it is static and shared across every view and
     * context passed in.
     */
    private static final Set<Integer> ERROR_ID_SET = new HashSet<>(LIST_SIZE);

    /**
     * Once ERROR_ID_SET holds more than this many ids it is emptied entirely, which bounds its
     * memory at the cost of retrying those lookups.
     */
    private static final int ERROR_SET_COMPARE_SIZE = 100;

    /**
     * Upper bound on how many ancestors getClickableParent(View) and isListParent climb, so a deep
     * hierarchy is only searched near the starting view.
     */
    private static final int MAX_LOOP_TIMES = 6;

    private ViewAttributesUtil() {
    }

    /**
     * add
     *
     * @param intArray3 intArray3
     * @param newElement newElement
     * @return new array with the element appended
     */
    public static int[] add(int[] intArray3, int newElement) {
        // A null input is returned as null rather than as a one-element array. Example: {1, 2}
        // with 3 gives a new array {1, 2, 3}; the input array is left unchanged.
        if (intArray3 != null) {
            int currentSize = Array.getLength(intArray3);
            // The new array is built reflectively from the input's component type, so the
            // instanceof check below always succeeds for an int[] input.
            Object intArray4 = Array.newInstance(
                    intArray3.getClass().getComponentType(), currentSize + 1);
            if (intArray4 instanceof int[]) {
                int[] intNewArray = (int[]) intArray4;
                System.arraycopy(intArray3, 0, intNewArray, 0, currentSize);
                intNewArray[intNewArray.length - 1] = newElement;
                return intNewArray;
            }
        }
        return intArray3;
    }

    /**
     * check if is custom view
     *
     * @param className String
     * @param nodeInfo ViewNodeInfo
     */
    public static void checkCustomView(String className, ViewNodeInfo nodeInfo) {
        // Null arguments leave the node untouched. Any name starting with "android", which
        // includes "androidx." packages, gets type 16; every other name gets 0.
        if (className != null && nodeInfo != null) {
            if (!className.startsWith("android")) {
                nodeInfo.setViewType(0);
            } else {
                nodeInfo.setViewType(16);
            }
        }
    }

    /**
     * Adds childView only when it belongs to the same application window as view and contains at
     * least one clickable descendant; popups that cannot be clicked are dropped.
     */
    private static void checkPopupWindow(View view, ArrayList<View> sameActivityViews,
            View childView) {
        // PopupWindow时屏蔽掉其他应用的PopupWindow
        if (childView.getApplicationWindowToken()
                == view.getApplicationWindowToken() && hasClickableView(childView)) {
            sameActivityViews.add(childView);
        }
    }

    /**
     * Size comes from the drawable's bounds when both sides are positive, otherwise from its
     * intrinsic size. Non-opaque drawables get ARGB_8888 so transparency is kept, while opaque
     * ones use the smaller RGB_565 format with no alpha channel.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        int width;
        int height;
        Rect rect = drawable.getBounds();
        if (rect.width() > 0 && rect.height() > 0) {
            width = rect.width();
            height = rect.height();
        } else {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }
        Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE)
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // The drawable paints itself using its own bounds onto the canvas backed by the new
        // bitmap.
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * findFocusableNode
     *
     * @param root root
     * @param view view node
     * @return Optional of ViewNodeInfo
     */
    public static Optional<ViewNodeInfo> findFocusableNode(ViewNodeInfo root, ViewNodeInfo view) {
        // Returns the node itself when it is focusable; otherwise searches its ancestors, found by
        // following its order path from root, starting with the nearest parent and moving toward
        // root.
        if (view == null) {
            VoiceLogUtil.logWarning(TAG, "findFocusableNode view == null!");
            return Optional.empty();
        }
        if (view.isFocusable()) {
            return Optional.of(view);
        }
        // An empty result here, such as when root or order is null or the order has fewer than two
        // entries, means no ancestor is checked and empty is returned.
        Optional<List<ViewNodeInfo>> parentsOptional = getParentsByOrder(root, view.getOrder());
        if (parentsOptional.isPresent()) {
            List<ViewNodeInfo> parents = parentsOptional.get();
            for (int index = parents.size() - 1; index >= 0; index--) {
                ViewNodeInfo parent = parents.get(index);
                if (parent.isFocusable()) {
                    return Optional.of(parent);
                }
            }
        }

        return Optional.empty();
    }

    /**
     * findNodeById
     *
     * @param view view node
     * @param viewId view id
     * @return Optional of ViewNodeInfo
     */
    public static Optional<ViewNodeInfo> findNodeById(ViewNodeInfo view, String viewId) {
        // Depth-first, pre-order search: the node is tested before its children, and the first
        // match in child-index order wins. TextUtils.equals treats two nulls as equal, so a null
        // viewId matches a node whose id is also null.
        if (view == null) {
            VoiceLogUtil.logWarning(TAG, "findNodeById view == null!");
            return Optional.empty();
        }
        if (TextUtils.equals(view.getViewId(), viewId)) {
            return Optional.of(view);
        }
        // Leaf nodes end the recursion here.
        if (view.getChildCount() == 0) {
            return Optional.empty();
        }
        for (int index = 0; index < view.getChildCount(); index++) {
            final Optional<ViewNodeInfo> childView = view.getChildAt(index);
            if (childView.isPresent()) {
                Optional<ViewNodeInfo> optional = findNodeById(childView.get(), viewId);
                if (optional.isPresent()) {
                    return optional;
                }
            }
        }
        return Optional.empty();
    }

    /**
     * findViewById
     *
     * @param views List<View>
     * @param viewId view id
     * @return Optional of View
     */
    public static Optional<View> findViewById(List<View> views, String viewId) {
        // Searches each root in list order and returns the first view found under any of them; a
        // null list or empty id gives empty without searching.
        if (views == null || TextUtils.isEmpty(viewId)) {
            return Optional.empty();
        }
        for (View rootView : views) {
            Optional<View> optional = findViewById(rootView, viewId);
            if (optional.isPresent()) {
                return optional;
            }
        }
        return Optional.empty();
    }

    /**
     * findViewById
     *
     * @param view root view
     * @param viewId view id (hex identity hash code)
     * @return Optional of View
     */
    public static Optional<View> findViewById(View view, String viewId) {
        // The id is the lowercase hex form of the view's identity hash code, for example 255 gives
        // "ff", so it identifies a view object within this process rather than a layout resource
        // id.
        if (Integer.toHexString(System.identityHashCode(view)).equals(viewId)) {
            return Optional.of(view);
        }
        // Only ViewGroups are descended into; a plain View that does not match ends this branch.
        if (!(view instanceof ViewGroup)) {
            return Optional.empty();
        }
        ViewGroup viewGroup = (ViewGroup) view;
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            Optional<View> optional = findViewById(viewGroup.getChildAt(index), viewId);
            if (optional.isPresent()) {
                return optional;
            }
        }
        return Optional.empty();
    }

    /**
     * getActivityTopView
     *
     * @param sameActivityViews same views
     * @param decorView decor view
     * @return top view
     */
    public static Optional<View> getActivityTopView(List<View> sameActivityViews, View decorView) {
        // With no candidates the decor view itself is the answer, and a single candidate is
        // returned even when it is the decor view.
        if (sameActivityViews == null || sameActivityViews.isEmpty()) {
            return Optional.of(decorView);
        }
        if (sameActivityViews.size() == 1) {
            return Optional.ofNullable(sameActivityViews.get(0));
        }
        // With several candidates, the last one in list order that is not the decor view wins.
        // Example: [decor, popupA, popupB] gives popupB; a list holding only the decor view
        // repeated gives empty.
        View topView = null;
        int iOne = 0;
        // 循环需要屏蔽的sameActivityViews数组获取当前的PopupWindow或者DecorView
        while (iOne < sameActivityViews.size()) {
            View currentView = sameActivityViews.get(iOne);
            if (currentView != decorView) {
                topView = currentView;
            }
            iOne++;
        }
        if (topView == null) {
            return Optional.empty();
        }
        return Optional.of(topView);
    }

    /**
     * getActivityViews
     *
     * @param allViews All views
     * @param view center view
     * @return Views of activity
     */
    public static ArrayList<View> getActivityViews(List<View> allViews, View view) {
        // Always returns a new list, empty when either argument is null, so callers can modify it
        // freely.
        ArrayList<View> sameActivityViews = new ArrayList<>();
        if (allViews == null || view == null) {
            return sameActivityViews;
        }
        for (View childView : allViews) {
            // Windows that are hidden, not shown, toast-like, zero-sized, or of the one floating
            // window class named here are skipped before the class-based checks.
            if (childView == null || childView.getWindowVisibility() != View.VISIBLE
                    || !childView.isShown()) {
                continue;
            }
            VoiceLogUtil.debugLongMessage(TAG, "getActivityViews child = " + childView.toString()
                    + ", getWidth = " + childView.getWidth());
            String className = childView.getClass().getName();
            if ("com.huawei.vassistanthd.ui.floatmic.FloatWindowView".equals(className)) {
                continue;
            }
            if (isToastLayout(childView)) {
                continue;
            }
            if (childView.getWidth() == 0 || childView.getHeight() == 0) {
                continue;
            }
            // A decor view is kept when its window token equals the given view's token.
            // Optional.equals compares the contained tokens, and two empty Optionals compare
            // equal, so views without WindowManager.LayoutParams match each other.
            if ("com.android.internal.policy.DecorView".equals(className)) {
                Optional<IBinder> childToken = getDecorViewToken(childView);
                Optional<IBinder> decorToken = getDecorViewToken(view);
                if (childToken.equals(decorToken)) {
                    sameActivityViews.add(childView);
                }
            } else if (className.contains("PopupWindow")) {
                checkPopupWindow(view, sameActivityViews, childView);
            } else {
                VoiceLogUtil.logWarning(TAG, "getActivityViews other view: " + className);
            }
        }
        VoiceLogUtil.logInfo(TAG,
                "getActivityViews sameActivityViews.size = " + sameActivityViews.size());
        return sameActivityViews;
    }

    /**
     * getAndroidSuperclassName
     *
     * @param classTemp classTemp
     * @param superClassNameList superClassNameList
     */
    public static void getAndroidSuperclassName(Class<?> classTemp,
            List<String> superClassNameList) {
        // Appends the class name, then recurses into the superclass until a name starting with
        // "android" has been added. Example: a class com.x.MyButton extending
        // android.widget.Button yields [com.x.MyButton, android.widget.Button]. A chain with no
        // such class runs through java.lang.Object and stops when the superclass becomes null.
        if (classTemp == null || superClassNameList == null) {
            return;
        }
        String className = classTemp.getName();
        superClassNameList.add(className);
        if (className.startsWith("android")) {
            return;
        }
        getAndroidSuperclassName(classTemp.getSuperclass(), superClassNameList);
    }

    /**
     * getAppRect
     *
     * @param view View
     * @return Rect of app
     */
    public static Rect getAppRect(View view) {
        // Returns an empty rectangle for null input instead of throwing.
        if (view == null) {
            return new Rect(0, 0, 0, 0);
        }
        // Starts from the padding-inset screen rectangle of the root view, then clips it to the
        // window's visible display frame.
        Rect location = getLocationOnScreen(view.getRootView());
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // Rect.setIntersect leaves location unchanged when the two rectangles do not overlap, so
        // the result then is the unclipped root rectangle; the flag is only logged.
        boolean isIntersect = location.setIntersect(location, rect);
        VoiceLogUtil.debugLongMessage(TAG, "getAppRect isIntersect = " + isIntersect);
        return location;
    }

    /**
     * Writes the flat attributes of one node; key names must match those read in
     * getViewAttributes. Alpha is stored as a string and parsed back with Float.parseFloat on
     * reading.
     */
    private static JSONObject getAttributesJsonObject(ViewNodeInfo viewNodeInfo)
            throws JSONException {
        JSONObject viewJson = new JSONObject();
        viewJson.put("mViewId", viewNodeInfo.getViewId());
        viewJson.put("mResourceId", viewNodeInfo.getResourceId());
        viewJson.put("mParentId", viewNodeInfo.getParentId());
        viewJson.put("mViewText", viewNodeInfo.getViewText());
        viewJson.put("mViewDesc", viewNodeInfo.getViewDesc());
        viewJson.put("mLeft", viewNodeInfo.getLeft());
        viewJson.put("mTop", viewNodeInfo.getTop());
        viewJson.put("mRight", viewNodeInfo.getRight());
        viewJson.put("mBottom", viewNodeInfo.getBottom());
        viewJson.put("mBackgroundAlpha", viewNodeInfo.getBackgroundAlpha());
        viewJson.put("mIsClickable", viewNodeInfo.isClickable());
        viewJson.put("mIsFocusable", viewNodeInfo.isFocusable());
        viewJson.put("mIsFocused", viewNodeInfo.isFocused());
        viewJson.put("mIsParentClickable", viewNodeInfo.isParentClickable());
        viewJson.put("mIsVisible", viewNodeInfo.isVisible());
        viewJson.put("mAlpha", String.valueOf(viewNodeInfo.getAlpha()));
        viewJson.put("mViewType", viewNodeInfo.getViewType());
        viewJson.put("mFocusableFlag", viewNodeInfo.getFocusable());
        return viewJson;
    }

    /**
     * getClickableParent
     *
     * @param view view
     * @return Optional of View
     */
    public static Optional<View> getClickableParent(View view) {
        // Climbs through at most MAX_LOOP_TIMES ancestors and stops early when a parent is not a
        // View, such as the ViewRootImpl at the top of a window.
        if (view == null) {
            return Optional.empty();
        }

        int loopCount = 0;
        ViewParent viewParent = view.getParent();
        while (viewParent instanceof View && loopCount < MAX_LOOP_TIMES) {
            View parent = (View) viewParent;
            // A clickable parent whose resource entry name is "content" is passed over and the
            // climb continues above it.
            if (parent.isClickable() && !"content".equals(getResourceId(parent))) {
                return Optional.of(parent);
            }
            viewParent = parent.getParent();
            loopCount++;
        }
        return Optional.empty();
    }

    /**
     * getClickableParent
     *
     * @param root root
     * @param node view node
     * @return Optional of nearest clickable parent found by order
     */
    public static Optional<ViewNodeInfo> getClickableParent(ViewNodeInfo root, ViewNodeInfo node) {
        // Same nearest-first ancestor search as findFocusableNode, but testing isClickable and
        // never returning the node itself.
        if (node == null) {
            return Optional.empty();
        }
        Optional<List<ViewNodeInfo>> parentsOptional = getParentsByOrder(root, node.getOrder());
        if (parentsOptional.isPresent()) {
            List<ViewNodeInfo> parents = parentsOptional.get();
            for (int index = parents.size() - 1; index >= 0; index--) {
                ViewNodeInfo parent = parents.get(index);
                if (parent.isClickable()) {
                    return Optional.of(parent);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * getClickableParent
     *
     * @param viewNode view node
     * @return Optional of nearest clickable parent
     */
    public static Optional<ViewNodeInfo> getClickableParent(ViewNodeInfo viewNode) {
        // Follows parent links rather than the order path, recursing until a clickable ancestor or
        // the top of the tree is reached, with no depth limit.
        if (viewNode == null) {
            return Optional.empty();
        }
        ViewNodeInfo parent = viewNode.getParent();
        if (parent == null) {
            return Optional.empty();
        }
        if (parent.isClickable()) {
            return Optional.of(parent);
        }
        return getClickableParent(parent);
    }

    /**
     * getDecorViewToken
     *
     * @param view decorView
     * @return Optional of token
     */
    public static Optional<IBinder> getDecorViewToken(View view) {
        // Only views whose layout params are WindowManager.LayoutParams, which is what window root
        // views carry, yield a token; anything else gives empty.
        if (view == null) {
            return Optional.empty();
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams viewParams = (WindowManager.LayoutParams) layoutParams;
            IBinder token = viewParams.token;
            VoiceLogUtil.debugLongMessage(TAG, "decorView type = " + viewParams.type
                    + ", token = " + token.toString() + ", " + view.toString());
            return Optional.of(token);
        }
        return Optional.empty();
    }

    /**
     * getDescription
     *
     * @param view View
     * @return description
     */
    public static String getDescription(View view) {
        // Empty and missing descriptions both come back as null, so callers need only a null
        // check.
        if (view == null) {
            return null;
        }
        CharSequence description = view.getContentDescription();
        if (!TextUtils.isEmpty(description)) {
            return description.toString();
        }
        return null;
    }

    /**
     * getDescription
     *
     * @param nodeInfo AccessibilityNodeInfo
     * @return description
     */
    public static String getDescription(AccessibilityNodeInfo nodeInfo) {
        // Same rule as the View overload: an empty or missing description becomes null.
        if (nodeInfo == null) {
            return null;
        }
        CharSequence description = nodeInfo.getContentDescription();
        if (!TextUtils.isEmpty(description)) {
            return description.toString();
        }
        return null;
    }

    /**
     * getLocationOnScreen
     *
     * @param viewNodeInfo AccessibilityNodeInfo
     * @return Rect
     */
    public static Rect getLocationOnScreen(AccessibilityNodeInfo viewNodeInfo) {
        // Returns a new all-zero Rect in every case; a null node only adds a warning to the log.
        Rect coord = new Rect();
        if (viewNodeInfo == null) {
            VoiceLogUtil.logWarning(TAG, "getLocationOnScreen: view is null");
        }
        return coord;
    }

    /**
     * getLocationOnScreen
     *
     * @param view View
     * @return Rect
     */
    public static Rect getLocationOnScreen(View view) {
        // A null view gives an empty rectangle. Otherwise the result is the view's screen position
        // and size, inset by its padding through initRect.
        final Rect coord = new Rect();
        if (view == null) {
            VoiceLogUtil.logWarning(TAG, "getLocationOnScreen: view is null");
            return coord;
        }
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        initRect(view, coord, location);
        return coord;
    }

    /**
     * getMatchViews
     *
     * @param views List<View>
     * @param sign sign
     * @return Map of match views
     */
    public static Map<View, View> getMatchViews(List<View> views, String sign) {
        // Returns a single-entry map from the first root in list order whose tree holds a view
        // with the identity-hash id sign, mapped to that view; no match gives an immutable empty
        // map.
        if (views == null) {
            return Collections.emptyMap();
        }
        for (View rootView : views) {
            Optional<View> optionalView = findViewById(rootView, sign);
            if (optionalView.isPresent()) {
                Map<View, View> viewMap = new HashMap<>(1);
                viewMap.put(rootView, optionalView.get());
                return viewMap;
            }
        }

        return Collections.emptyMap();
    }

    /**
     * getParentNodeByOrder
     *
     * @param root viewNodeInfo
     * @param order order
     * @return Optional of ViewNodeInfo
     */
    public static Optional<ViewNodeInfo> getParentNodeByOrder(ViewNodeInfo root, int[] order) {
        // Returns the direct parent of the node described by order. order[0] stands for root and
        // is not read, and the last entry is the node's own index, so only entries 1 to length-2
        // are followed. Example: order {0, 2, 1} returns root.getChildAt(2); order {0, 4} returns
        // root itself.
        if (root == null || order == null) {
            VoiceLogUtil.logWarning(TAG, "getParentNodeByOrder view == null!");
            return Optional.empty();
        }
        final int orderLen = order.length;
        if (orderLen <= 1) {
            return Optional.empty();
        }
        ViewNodeInfo temp = root;
        for (int index = 1; index < orderLen - 1; index++) {
            final int pos = order[index];
            final Optional<ViewNodeInfo> path = temp.getChildAt(pos);
            // A path index with no matching child means the tree no longer has the shape recorded
            // in order, so empty is returned rather than a partial result.
            if (!path.isPresent()) {
                return Optional.empty();
            }
            temp = path.get();
        }
        return Optional.of(temp);
    }

    /**
     * getParentsByOrder
     *
     * @param root viewNodeInfo
     * @param order order
     * @return Optional of ViewNodeInfo List
     */
    public static Optional<List<ViewNodeInfo>> getParentsByOrder(ViewNodeInfo root, int[] order) {
        // Builds the full ancestor chain for the node described by order, from root down to its
        // direct parent. Example: order {0, 2, 1} gives [root, root.getChildAt(2)], two entries
        // for a length of three. Callers scan this list from the end to test the nearest ancestor
        // first.
        if (root == null || order == null) {
            VoiceLogUtil.logWarning(TAG, "getParentsByOrder view == null!");
            return Optional.empty();
        }
        final int orderLen = order.length;
        if (orderLen <= 1) {
            return Optional.empty();
        }
        List<ViewNodeInfo> parentList = new ArrayList<>();
        ViewNodeInfo temp = root;
        parentList.add(root);
        for (int index = 1; index < orderLen - 1; index++) {
            final int pos = order[index];
            final Optional<ViewNodeInfo> path = temp.getChildAt(pos);
            if (!path.isPresent()) {
                return Optional.empty();
            }
            temp = path.get();
            parentList.add(temp);
        }
        if (parentList.size() != (orderLen - 1)) {
            return Optional.empty();
        }
        return Optional.of(parentList);
    }

    /**
     * Missing keys read as 0 through optInt, so a partial JSON object still yields a Rect.
     */
    private static Rect getRectByJson(JSONObject rectJson) {
        Rect rect = new Rect();
        rect.bottom = rectJson.optInt(FETCH_JSON_BOTTOM);
        rect.left = rectJson.optInt(FETCH_JSON_LEFT);
        rect.right = rectJson.optInt(FETCH_JSON_RIGHT);
        rect.top = rectJson.optInt(FETCH_JSON_TOP);
        return rect;
    }

    private static JSONObject getRectJsonObject(Rect rect) throws JSONException {
        JSONObject rectObject = new JSONObject();
        rectObject.put(FETCH_JSON_BOTTOM, rect.bottom);
        rectObject.put(FETCH_JSON_LEFT, rect.left);
        rectObject.put(FETCH_JSON_RIGHT, rect.right);
        rectObject.put(FETCH_JSON_TOP, rect.top);
        return rectObject;
    }

    /**
     * getResourceId
     *
     * @param view View
     * @return resourceId
     */
    public static String getResourceId(View view) {
        // The view must be non-null, since its context is read first. Negative ids, such as
        // View.NO_ID, skip the lookup and give null.
        Resources res = view.getContext().getResources();
        final int id = view.getId();
        if (ERROR_ID_SET.contains(id)) {
            return null;
        }
        String resourceId = null;
        if (id >= 0) {
            try {
                // getResourceEntryName returns only the entry part of the name, for example
                // "content" rather than the full package:type/entry form.
                resourceId = res.getResourceEntryName(id);
            } catch (Resources.NotFoundException exception) {
                // Failures are remembered so the same unknown id does not throw again on later
                // calls.
                ERROR_ID_SET.add(id);
                if (ERROR_ID_SET.size() > ERROR_SET_COMPARE_SIZE) {
                    ERROR_ID_SET.clear();
                }
            }
        }
        return resourceId;
    }

    /**
     * getScaleViewBitmap
     *
     * @param targetView targetView
     * @param newWidth newWidth
     * @param newHeight newHeight
     * @return Optional of scale bitmap
     */
    public static Optional<Bitmap> getScaleViewBitmap(View targetView, int newWidth, int newHeight) {
        Optional<Bitmap> optionalBitmap = Optional.empty();
        // TextViews are represented by their first non-null compound drawable, checked in left,
        // top, right, bottom order; a TextView without one gives empty rather than a drawing of
        // the whole view.
        if (targetView instanceof TextView) {
            Optional<Drawable> drawableOptional = getTextViewDrawable((TextView) targetView);
            if (drawableOptional.isPresent()) {
                Bitmap drawableBitmap = drawableToBitmap(drawableOptional.get());
                optionalBitmap = Optional.of(drawableBitmap);
            }
        } else {
            optionalBitmap = getViewBitmap(targetView);
        }
        if (optionalBitmap.isPresent()) {
            Bitmap bitmap = optionalBitmap.get();
            Bitmap scaleBitmap = null;
            try {
                // If scaling throws, scaleBitmap stays null and the unscaled bitmap is returned
                // instead.
                scaleBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            } catch (IllegalArgumentException illegal) {
                VoiceLogUtil.logError(TAG, "getScaleViewBitmap IllegalArgumentException");
            }
            if (scaleBitmap != null) {
                // After a successful scale the source bitmap is recycled to free its pixel memory,
                // and the scaled copy becomes the result.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = scaleBitmap;
            }
            return Optional.of(bitmap);
        }
        return Optional.empty();
    }

    /**
     * getTextViewDrawable
     *
     * @param textView TextView
     * @return drawable
     */
    public static Optional<Drawable> getTextViewDrawable(TextView textView) {
        // getCompoundDrawables always returns four slots, any of which may be null, so the loop
        // picks the first slot that holds a drawable.
        if (textView == null) {
            return Optional.empty();
        }
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                return Optional.of(drawable);
            }
        }
        return Optional.empty();
    }

    /**
     * getTopViewByToken
     *
     * @param windowViews windowViews
     * @param activity activity
     * @return Optional<View>
     */
    public static Optional<View> getTopViewByToken(List<View> windowViews, Activity activity) {
        // Gets the activity's decor view, keeps the windows that belong to it, drops small popups,
        // then lets getActivityTopView choose among what remains.
        if (activity == null) {
            return Optional.empty();
        }
        View decorView = activity.getWindow().getDecorView();
        ArrayList<View> sameActivityViews = getActivityViews(windowViews, decorView);
        Iterator<View> iterable = sameActivityViews.iterator();
        View child;
        while (iterable.hasNext()) {
            child = iterable.next();
            // getClass().getName() = android.widget.PopupWindow$PopupDecorView, 判断为PopupWindow
            if (!child.getClass().getName().contains("PopupWindow")) {
                continue;
            }
            // Only popups shorter than 220 pixels are removed; a decor view is kept whatever its
            // height. The iterator's remove is used so the list can shrink during the loop.
            if (child.getHeight() < 220) {
                iterable.remove();
            }
        }
        VoiceLogUtil.logInfo(TAG,
                "getTopViewByToken sameActivityViews.size = " + sameActivityViews.size());
        // 若sameActivityViews为空getActivityTopView 函数直接返回decorView
        Optional<View> activityTopView = getActivityTopView(sameActivityViews, decorView);
        return activityTopView;
    }

    /**
     * Inverse of getAttributesJsonObject: builds a node with no backing view and fills each field,
     * using optString, optInt and optBoolean defaults for any missing key.
     */
    private static ViewNodeInfo getViewAttributes(JSONObject viewJson) {
        ViewNodeInfo viewNodeInfo = new ViewNodeInfo(null);
        viewNodeInfo.setViewId(viewJson.optString("mViewId"));
        viewNodeInfo.setResourceId(viewJson.optString("mResourceId"));
        viewNodeInfo.setParentId(viewJson.optString("mParentId"));
        viewNodeInfo.setViewText(viewJson.optString("mViewText"));
        viewNodeInfo.setViewDesc(viewJson.optString("mViewDesc"));
        viewNodeInfo.setLeft(viewJson.optInt("mLeft"));
        viewNodeInfo.setTop(viewJson.optInt("mTop"));
        viewNodeInfo.setRight(viewJson.optInt("mRight"));
        viewNodeInfo.setBottom(viewJson.optInt("mBottom"));
        viewNodeInfo.setBackgroundAlpha(viewJson.optInt("mBackgroundAlpha"));
        viewNodeInfo.setClickable(viewJson.optBoolean("mIsClickable"));
        viewNodeInfo.setFocusable(viewJson.optBoolean("mIsFocusable"));
        viewNodeInfo.setFocused(viewJson.optBoolean("mIsFocused"));
        viewNodeInfo.setParentClickable(viewJson.optBoolean("mIsParentClickable"));
        viewNodeInfo.setVisible(viewJson.optBoolean("mIsVisible"));
        // This key is read here but not among those written by getAttributesJsonObject, so it is
        // only set when the JSON comes from elsewhere.
        viewNodeInfo.setPermissionPopupWindow(viewJson.optBoolean("mIsPermissionPopupWIndow"));

        // A missing mAlpha reads as an empty string, which fails to parse; the error is logged and
        // the alpha set at construction is left unchanged.
        String alpha = viewJson.optString("mAlpha");
        try {
            viewNodeInfo.setAlpha(Float.parseFloat(alpha));
        } catch (NumberFormatException exception) {
            VoiceLogUtil.logError(TAG,
                    "getViewAttributes: Float.parseFloat e.msg = " + exception.getMessage());
        }

        // setFocusable is called twice: first with the boolean state above, then here with the
        // integer focusable flag.
        viewNodeInfo.setViewType(viewJson.optInt("mViewType"));
        viewNodeInfo.setFocusable(viewJson.optInt("mFocusableFlag"));
        return viewNodeInfo;
    }

    /**
     * getViewBitmap
     *
     * @param view View
     * @return Optional of view bitmap
     */
    public static Optional<Bitmap> getViewBitmap(View view) {
        // Zero-sized or null views give empty, since a bitmap needs positive dimensions.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return Optional.empty();
        }
        Bitmap viewBitmap = null;
        try {
            viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(viewBitmap);
            // If drawing throws after the bitmap was created, viewBitmap is already non-null and
            // is returned with whatever was drawn before the failure.
            view.draw(canvas);
        } catch (IllegalArgumentException illegal) {
            VoiceLogUtil.logError(TAG, "getViewBitmap IllegalArgumentException");
        } catch (IllegalStateException illegal) {
            VoiceLogUtil.logError(TAG, "getViewBitmap IllegalStateException");
        } catch (Exception exception) {
            VoiceLogUtil.logError(TAG, "getViewBitmap Exception");
        }
        if (viewBitmap == null) {
            return Optional.empty();
        }
        return Optional.of(viewBitmap);
    }

    /**
     * getViewGroupType
     *
     * @param viewGroup viewGroup
     * @return viewGroup type
     */
    public static int getViewGroupType(ViewGroup viewGroup) {
        // Checks use instanceof, so subclasses of these layouts also match. LinearLayout is tested
        // first, and anything else gets 3.
        if (viewGroup instanceof LinearLayout) {
            return 18;
        }
        if (viewGroup instanceof RelativeLayout) {
            return 19;
        }
        if (viewGroup instanceof FrameLayout) {
            return 17;
        }
        return 3;
    }

    /**
     * getViewGroupType
     *
     * @param viewNodeInfo AccessibilityNodeInfo
     * @return ViewGroupType
     */
    public static int getViewGroupType(AccessibilityNodeInfo viewNodeInfo) {
        int viewGroupType;
        // Unlike the ViewGroup overload, this compares exact class names, so a subclass of one of
        // these layouts gets 3.
        String viewClass = StringUtil.getNullableText(viewNodeInfo.getClassName());
        if ("android.widget.LinearLayout".equals(viewClass)) {
            viewGroupType = 18;
        } else if ("android.widget.RelativeLayout".equals(viewClass)) {
            viewGroupType = 19;
        } else if ("android.widget.FrameLayout".equals(viewClass)) {
            viewGroupType = 17;
        } else {
            viewGroupType = 3;
        }
        return viewGroupType;
    }

    /**
     * Recursive inverse of getViewNodeInfoJsonObject: attributes are read first, then the optional
     * rectangles, then each child node is built from mChildList and attached in array order.
     */
    private static ViewNodeInfo getViewNodeInfoByJson(JSONObject viewJson) throws JSONException {
        ViewNodeInfo viewNodeInfo = getViewAttributes(viewJson);
        JSONObject rectJson = viewJson.optJSONObject("mLocationOnScreen");
        if (rectJson != null) {
            viewNodeInfo.setLocationOnScreen(getRectByJson(rectJson));
        }
        rectJson = viewJson.optJSONObject("mLocalVisibleRect");
        if (rectJson != null) {
            viewNodeInfo.setLocalVisibleRect(getRectByJson(rectJson));
        }
        rectJson = viewJson.optJSONObject("mVisibleRect");
        if (rectJson != null) {
            viewNodeInfo.setVisibleRect(getRectByJson(rectJson));
        }
        // mOrder may be absent. mChildList is required here, and getJSONArray throws JSONException
        // when it is missing. In jsonStr2List that stops the parse, and only the nodes read before
        // it are kept.
        JSONArray orderJsonArray = viewJson.optJSONArray("mOrder");
        if (orderJsonArray != null) {
            // Each order entry is read with optInt, so a non-numeric entry becomes 0 instead of
            // failing the parse.
            int[] orderInt = new int[orderJsonArray.length()];
            for (int index = 0; index < orderJsonArray.length(); index++) {
                orderInt[index] = orderJsonArray.optInt(index);
            }
            viewNodeInfo.setOrder(orderInt);
        }
        JSONArray viewNodeInfoChildJsonArray = viewJson.getJSONArray("mChildList");
        if (viewNodeInfoChildJsonArray != null) {
            for (int index = 0; index < viewNodeInfoChildJsonArray.length(); index++) {
                ViewNodeInfo childViewNodeInfo =
                        getViewNodeInfoByJson(viewNodeInfoChildJsonArray.getJSONObject(index));
                viewNodeInfo.addChildView(childViewNodeInfo);
            }
        }
        return viewNodeInfo;
    }

    /**
     * Writes a node and all present children recursively. Rectangles and order are written only
     * when non-null, while mChildList is always written, empty for a leaf, because
     * getViewNodeInfoByJson requires it.
     */
    private static JSONObject getViewNodeInfoJsonObject(ViewNodeInfo viewNodeInfo)
            throws JSONException {
        final JSONObject viewJson = getAttributesJsonObject(viewNodeInfo);
        Rect locationOnScreen = viewNodeInfo.getLocationOnScreen();
        if (locationOnScreen != null) {
            viewJson.put("mLocationOnScreen", getRectJsonObject(locationOnScreen));
        }
        Rect localVisibleRect = viewNodeInfo.getLocalVisibleRect();
        if (localVisibleRect != null) {
            viewJson.put("mLocalVisibleRect", getRectJsonObject(localVisibleRect));
        }
        Rect visibleRect = viewNodeInfo.getVisibleRect();
        if (visibleRect != null) {
            viewJson.put("mVisibleRect", getRectJsonObject(visibleRect));
        }
        int[] orderInt = viewNodeInfo.getOrder();
        if (orderInt != null) {
            JSONArray orderJsonArray = new JSONArray();
            for (int order : orderInt) {
                orderJsonArray.put(order);
            }
            viewJson.put("mOrder", orderJsonArray);
        }
        JSONArray viewNodeInfoChildJsonArray = new JSONArray();
        for (int index = 0; index < viewNodeInfo.getChildCount(); index++) {
            Optional<ViewNodeInfo> childViewNodeInfo = viewNodeInfo.getChildAt(index);
            if (childViewNodeInfo.isPresent()) {
                viewNodeInfoChildJsonArray
                        .put(getViewNodeInfoJsonObject(childViewNodeInfo.get()));
            }
        }
        viewJson.put("mChildList", viewNodeInfoChildJsonArray);
        return viewJson;
    }

    /**
     * getViewRoots
     *
     * @return List of all window views
     */
    @SuppressLint("PrivateApi")
    public static List<View> getViewRoots() {
        // Reads the private field mViews of the window manager singleton by reflection; any lookup
        // failure is logged and yields an empty list.
        try {
            Class<?> windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = windowManagerGlobal.getMethod("getInstance");
            Object windowManager = getInstance.invoke(null);
            if (windowManager == null) {
                VoiceLogUtil.logError(TAG, "getViewsFromWindowGlobal windowManager == null");
                return Collections.emptyList();
            }

            Field windowManagerField = windowManager.getClass().getDeclaredField("mViews");
            Type viewRootType = windowManagerField.getGenericType();
            // The field's declared generic type must be exactly ArrayList<View>; a field declared
            // differently, or with no type arguments, gives an empty list instead of an unchecked
            // cast.
            if (viewRootType instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) viewRootType;
                Type[] types = parameterizedType.getActualTypeArguments();
                if (!ArrayList.class.equals(parameterizedType.getRawType())
                        || !View.class.equals(types[0])) {
                    return Collections.emptyList();
                }

                windowManagerField.setAccessible(true);
                Object viewRoots = windowManagerField.get(windowManager);
                if (!(viewRoots instanceof ArrayList<?>)) {
                    return Collections.emptyList();
                }

                ArrayList<View> viewRootArrayList = (ArrayList<View>) viewRoots;
                VoiceLogUtil.logInfo(TAG,
                        "getViewsFromWindowGlobal viewRoots.size = " + viewRootArrayList.size());
                // Returns a copy, so the caller can iterate it while the window manager adds or
                // removes windows in its own list.
                return new ArrayList<>(viewRootArrayList);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                 | InvocationTargetException | NoSuchFieldException ignore) {
            VoiceLogUtil.logError(TAG, "getViewRoots Exception: ");
        }
        return Collections.emptyList();
    }

    /**
     * Depth-first search for any clickable descendant. The root itself is not tested, and a view
     * that is not a ViewGroup always gives false.
     */
    private static boolean hasClickableView(View popupWindowView) {
        if (popupWindowView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) popupWindowView;
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                View child = viewGroup.getChildAt(index);
                if (child.isClickable()) {
                    return true;
                }
                if (hasClickableView(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills coord with the view's screen box shrunk by its padding. Example: location (10, 20),
     * size 100x50 and padding 5 on every side give left 15, top 25, right 105, bottom 65.
     */
    private static void initRect(View view, final Rect coord, final int[] location) {
        coord.left = location[0];
        coord.top = location[1];
        coord.right = coord.left + view.getWidth();
        coord.bottom = coord.top + view.getHeight();
        coord.left += view.getPaddingLeft();
        coord.top += view.getPaddingTop();
        coord.right -= view.getPaddingRight();
        coord.bottom -= view.getPaddingBottom();
    }

    /**
     * isClickNodeNotFocusable
     *
     * @param root root
     * @param node node
     * @param minWidth minWidth
     * @return boolean
     */
    public static boolean isClickNodeNotFocusable(ViewNodeInfo root, ViewNodeInfo node,
            int minWidth) {
        // Uses the node itself when clickable, otherwise its nearest clickable ancestor along the
        // order path.
        if (root == null || node == null) {
            return false;
        }
        ViewNodeInfo clickNode = null;
        if (node.isClickable()) {
            clickNode = node;
        } else {
            clickNode = getClickableParent(root, node).orElse(null);
        }
        // With no clickable node at all, the result depends on the nearest focusable node: none
        // gives true, one narrower than minWidth gives false, and any other gives true. Example:
        // minWidth 40 with a focusable ancestor 30 wide gives false.
        if (clickNode == null) {
            Optional<ViewNodeInfo> focusNode = findFocusableNode(root, node);
            if (!focusNode.isPresent()) {
                return true;
            }
            if (focusNode.get().getWidth() < minWidth) {
                return false;
            }
            return true;
        }
        // With a clickable node, the result is true only when its integer focusable flag equals
        // View.NOT_FOCUSABLE.
        if (clickNode.getFocusable() == View.NOT_FOCUSABLE) {
            VoiceLogUtil.logInfo(TAG, "checkSuperscript getFocusable() == View.NOT_FOCUSABLE");
            return true;
        }
        return false;
    }

    /**
     * isListParent
     *
     * @param viewNode viewNode
     * @return boolean
     */
    public static boolean isListParent(ViewNodeInfo viewNode) {
        // Climbs at most MAX_LOOP_TIMES ancestors through parent links and returns true at the
        // first one flagged as a list parent; the node's own flag is not checked.
        if (viewNode == null) {
            return false;
        }
        ViewNodeInfo parent = viewNode.getParent();
        int loop = MAX_LOOP_TIMES;
        while (parent != null && loop > 0) {
            if (parent.isListParent()) {
                VoiceLogUtil.debugLongMessage(TAG, "isListParent = true");
                return true;
            }
            parent = parent.getParent();
            loop--;
        }
        return false;
    }

    /**
     * isOutOfBorder
     *
     * @param rect1 rect1
     * @param rect2 rect2
     * @return boolean
     */
    public static boolean isOutOfBorder(Rect rect1, Rect rect2) {
        // A missing rectangle counts as out of border.
        if (rect1 == null || rect2 == null) {
            return true;
        }
        // Edges that only touch count as out of border. For example, rect1.right = 100 and
        // rect2.left = 100 gives true. Any overlap of at least one pixel gives false.
        return rect1.right <= rect2.left || rect1.left >= rect2.right
                || rect1.bottom <= rect2.top || rect1.top >= rect2.bottom;
    }

    /**
     * Toast-like means the exact class LinearLayout, not a subclass, with exactly one child whose
     * exact class is TextView; such windows are left out of getActivityViews.
     */
    private static boolean isToastLayout(View childView) {
        boolean isToast = false;
        if (childView instanceof ViewGroup) {
            String childViewName = childView.getClass().getName();
            if ("android.widget.LinearLayout".equals(childViewName)) {
                ViewGroup viewGroup = (ViewGroup) childView;
                if (viewGroup.getChildCount() == 1) {
                    View textView = viewGroup.getChildAt(0);
                    if (textView != null) {
                        String textViewName = textView.getClass().getName();
                        if ("android.widget.TextView".equals(textViewName)) {
                            isToast = true;
                        }
                    }
                }
            }
        }
        return isToast;
    }

    /**
     * jsonStr2List
     *
     * @param jsonStr jsonStr
     * @return ViewNodeInfo List
     */
    public static List<ViewNodeInfo> jsonStr2List(String jsonStr) {
        // Never returns null: null or empty input gives an empty list, and so does a string that
        // is not a JSON array.
        List<ViewNodeInfo> result = new ArrayList<>(1);
        if (jsonStr == null || jsonStr.length() == 0) {
            return result;
        }
        try {
            final JSONArray jsonArray = new JSONArray(jsonStr);
            for (int index = 0; index < jsonArray.length(); index++) {
                // Array entries that are not JSON objects are skipped instead of failing the whole
                // parse.
                JSONObject jsonObject = jsonArray.optJSONObject(index);
                if (jsonObject != null) {
                    ViewNodeInfo viewNodeInfo = getViewNodeInfoByJson(jsonObject);
                    result.add(viewNodeInfo);
                }
            }

        } catch (JSONException exception) {
            VoiceLogUtil.logError(TAG, "jsonStr2List JSONException: " + exception.getMessage());
        }

        return result;
    }

    /**
     * list2JsonStr
     *
     * @param viewList ViewNodeInfo List
     * @return jsonStr
     */
    public static String list2JsonStr(List<ViewNodeInfo> viewList) {
        // Null or empty input gives an empty string rather than "[]", while a list whose nodes are
        // all skipped gives "[]".
        if (viewList == null || viewList.isEmpty()) {
            return "";
        }

        final JSONArray jsonArray = new JSONArray();
        for (ViewNodeInfo viewNodeInfo : viewList) {
            if (viewNodeInfo == null) {
                continue;
            }

            String viewText = viewNodeInfo.getViewText();
            // Nodes whose text starts with this fixed prefix are left out of the output entirely,
            // together with their children.
            if (viewText != null && viewText.startsWith("当前所在页面")) {
                VoiceLogUtil.logError(TAG, "list2JsonStr skip text: " + viewText);
                continue;
            }

            // A JSONException drops only the node being written, so the other nodes are still
            // output; this differs from jsonStr2List, which stops at the first failure.
            try {
                JSONObject viewJsonObject = getViewNodeInfoJsonObject(viewNodeInfo);
                jsonArray.put(viewJsonObject);
            } catch (JSONException exception) {
                VoiceLogUtil.logError(TAG, "list2JsonStr JSONException: " + exception.getMessage());
            }
        }

        return jsonArray.toString();
    }
}
