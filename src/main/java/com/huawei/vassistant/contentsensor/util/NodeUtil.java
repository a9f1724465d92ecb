package com.huawei.vassistant.contentsensor.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.contentsensor.viewclick.MatchRule;
import com.huawei.vassistant.contentsensor.viewclick.ViewHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * nodeUtil
 *
 */
public class NodeUtil {
    private static final String TAG = "NodeUtil";
    private static final int VACOMMAND_FAIL = -1;
    private static final int VIEWPATH_NODES_INITIAL_SIZE = 10;
    /**
     * Alpha byte of an ARGB pixel; a pixel with zero alpha is fully transparent.
     */
    private static final int COLOR_MASK = 0xFF000000;
    private static final String METHOD_EVALUATE_JS = "evaluateJavascript";
    /**
     * Size of the x/y pair filled by getLocationOnScreen and getLocationInWindow.
     */
    private static final int POINTER_COUNT = 2;
    private static final int ENTRY_COUNT = 2;
    /**
     * Number of sampled lines per bitmap in getPixelsFromBitmap, so its arrays are three times the
     * longer side.
     */
    private static final int COLORS_IN_PIXEL = 3;

    private NodeUtil() {
    }

    /**
     * compare pixels
     *
     * @param pixel1 pixel array 1
     * @param pixel2 pixel array 2
     * @return result
     */
    public static int comparePixel(int[] pixel1, int[] pixel2) {
        // Arrays of different length count as a mismatch (0). This happens when the two bitmaps
        // differ in their longer side.
        if (pixel1.length != pixel2.length) {
            VaLog.i("comparePixel","Get different size array!");
            return 0;
        }

        // Only positions where pixel2 has non-zero alpha are compared, so pixel1 is ignored
        // wherever pixel2 is transparent. Returns 1 for a match and 0 for a mismatch. Returns -1
        // when pixel2 is entirely transparent, including two empty arrays.
        boolean isAllTransparent = true;
        for (int index = 0; index < pixel1.length; ++index) {
            if ((pixel2[index] & COLOR_MASK) != 0) {
                isAllTransparent = false;
                if (pixel1[index] != pixel2[index]) {
                    VaLog.debug(TAG,"pixel is different, i={}, pixels=[{}, {})", index, pixel1, pixel2[index]);
                    return 0;
                }
            }
        }

        if (isAllTransparent) {
            VaLog.debug(TAG,"all pixels are transparent");
            return -1;
        }

        return 1;
    }

    /**
     * get rect of view
     *
     * @param view target view
     * @return view rect
     */
    public static Rect computeAbsRect(View view) {
        // A null view yields an all-zero Rect rather than null.
        Rect rect = new Rect();

        if (view == null) {
            VaLog.i(TAG,"view is null");
            return rect;
        }

        int[] viewCoords = new int[POINTER_COUNT];
        view.getLocationOnScreen(viewCoords);

        int width = view.getWidth();
        int height = view.getHeight();

        // Screen coordinates, so the rectangle can be compared with screen-space touch points, as
        // in getTouchedViews.
        rect.left = viewCoords[0];
        rect.top = viewCoords[1];
        rect.right = rect.left + width;
        rect.bottom = rect.top + height;

        return rect;
    }

    /**
     * find view by path
     *
     * @param rootView root view
     * @param pathArray view id path
     * @return find result
     */
    public static View findViewByPath(View rootView, JSONArray pathArray) {
        // The path is the root-first list built by getNodePath. Each entry's childIndex says which
        // child to step into. The last entry has -1 and must match the class name exactly; class
        // names of intermediate entries are not checked. A malformed entry is skipped and the walk
        // continues from the same view. Running out of entries returns null.
        View currView = rootView;
        int pathLen = pathArray.length();
        for (int i = 0; i < pathLen; ++i) {
            try {
                PathNode pathNode = new PathNode(pathArray.getJSONObject(i));
                String className = pathNode.mClassName;
                int childIndex = pathNode.mChildIndex;

                // 路径中的节点都不应该是不可见的
                if (currView.getVisibility() != View.VISIBLE) {
                    return null;
                }

                // 第一个节点的 childIndex = -1；最后一个节点的 childIndex 可能是 -1
                // recyclerView item 允许不是同一个 class
                if ((childIndex == -1) && (currView.getClass().getName().contentEquals(className))) {
                    return currView;
                }
                // 对所有不是最后一个view的node，它的子节点必须存在
                if ((!(currView instanceof ViewGroup)) || (((ViewGroup) currView).getChildCount() <= childIndex)) {
                    return null;
                }

                currView = ((ViewGroup) currView).getChildAt(childIndex);
            } catch (JSONException ex) {
                VaLog.i(TAG,"findViewByPath get JSONException!");
            }
        }
        return null;
    }

    /**
     * 获取View的绘图对象
     *
     * @param view target view
     * @param intersectRect intersectRect
     * @return bitmap
     */
    public static Bitmap getDrawingCache(View view, Rect intersectRect) {
        // Uses the existing drawing cache when there is one. Otherwise it builds the cache and
        // falls back to ScreenUtil.captureView. In both cases, intersectRect is shifted by the
        // view's window location: a view at (100, 200) with rect left 150, top 260 crops from (50, 60).
        Bitmap bmp = null;
        if (view != null) {
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap == null) {
                view.buildDrawingCache();
                bmp = view.getDrawingCache();
                if (bmp == null) {
                    VaLog.i(TAG,"drawingCache loadBitmapFromView");
                    bmp = ScreenUtil.captureView(view);
                }
                if (intersectRect != null) {
                    VaLog.debug(TAG,"drawingCache is null, force to build drawing cache, intersectRect " + intersectRect);
                    int[] coords = new int[POINTER_COUNT];
                    view.getLocationInWindow(coords);

                    bmp = Bitmap.createBitmap(bmp, intersectRect.left - coords[0],
                            intersectRect.top - coords[1], intersectRect.width(), intersectRect.height());
                } else {
                    bmp = Bitmap.createBitmap(bmp);
                }

                // Only a cache this method built is destroyed; a cache that already existed is
                // left in place.
                view.destroyDrawingCache();
            } else {
                if (intersectRect != null) {
                    int[] coords = new int[POINTER_COUNT];
                    view.getLocationInWindow(coords);
                    bmp = Bitmap.createBitmap(bitmap, intersectRect.left - coords[0], intersectRect.top - coords[1],
                        intersectRect.width(), intersectRect.height());
                } else {
                    bmp = Bitmap.createBitmap(bitmap);
                }
            }
        }
        return bmp;
    }

    /**
     * Invokes, with no arguments, the first public method (inherited ones included) named
     * fieldExpression or its get/is form. A null return value becomes the text "null"; a failed
     * call gives null.
     */
    private static String getMethodValue(View view, String fieldExpression) {
        Method[] methods = view.getClass().getMethods();
        for (Method method : methods) {
            if (method.getParameterTypes().length == 0
                && TextUtil.ifMatchMethodName(fieldExpression, method.getName())) {
                try {
                    String result = String.valueOf(method.invoke(view));
                    VaLog.debug(TAG,"find match method={} result:{}", method, result);
                    return result;
                } catch (IllegalAccessException | InvocationTargetException ex) {
                    VaLog.warn(TAG,"getMethodValue IllegalAccessException");
                }
                // only the first matching method is tried
                return null;
            }
        }
        return null;
    }

    /**
     * get the value of a declared field by name
     *
     * @param view view
     * @param fieldName field name
     * @return field value as string, or null
     */
    public static String getFieldValue(View view, String fieldName) {
        // Looks only at fields declared on the runtime class itself, not its superclasses. Each
        // value is read before the name check and without setAccessible, so inaccessible fields
        // throw, are logged and skipped. A matching field that holds null also gives null.
        Field[] fields = view.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                String currFieldName = field.getName();
                Object o = field.get(view);

                if ((currFieldName != null) && (currFieldName.contentEquals(fieldName))) {
                    if (o != null) {
                        VaLog.debug(TAG,"field={}, value={}", currFieldName, o);
                        return o.toString();
                    }
                }
            } catch (IllegalAccessException ex) {
                VaLog.warn(TAG,"get IllegalAccessException");
            }
        }

        return null;
    }

    /**
     * get text
     *
     * @param itemRoot item root
     * @return text
     */
    public static String getItemText(View itemRoot) {
        // Depth-first: the view's own text wins over its children's, and the first child subtree
        // with text wins over later ones.
        String ret = ViewHelper.getText(itemRoot, null);

        if (ret != null) {
            return ret;
        }

        if (itemRoot instanceof ViewGroup) {
            ViewGroup container = (ViewGroup)itemRoot;
            int len = container.getChildCount();
            for (int i = 0; i < len; ++i) {
                ret = getItemText(container.getChildAt(i));
                if (ret != null) {
                    return ret;
                }
            }
        }

        return null;
    }

    /**
     * get list item type
     *
     * @param view view
     * @param position pos
     * @return list item type
     */
    public static int getListItemType(ViewGroup view, int position) {
        // A view that is not an AbsListView always reports type 0.
        int type = 0;
        if (view instanceof AbsListView) {
            type = ((AbsListView) view).getAdapter().getItemViewType(position);
        }
        return type;
    }

    /**
     * get nodes connection path
     *
     * @param rootView rootViews
     * @param targetView target view
     * @return nodes path
     */
    public static ArrayList<PathNode> getNodePath(View rootView, View targetView) {
        // Built from the target upward, then reversed so the root comes first. If root holds A at
        // index 2 and A holds target at index 0, the result is [root,2], [A,0], [target,-1]. If
        // target is rootView, the path is just [target,-1]. Returns null when the parent chain
        // leaves ViewGroups before reaching rootView, e.g. when target is not under it.
        ArrayList<PathNode> pathArray = new ArrayList<PathNode>(VIEWPATH_NODES_INITIAL_SIZE);

        // 第一个节点的childIndex没有意义
        pathArray.add(new PathNode(targetView, -1));

        View currentView = targetView;
        while (currentView != rootView) {
            ViewParent viewParent = currentView.getParent();
            if (!(viewParent instanceof ViewGroup)) {
                VaLog.i(TAG,"{} isn't ViewGroup!", viewParent);
                return null;
            }

            // 更新当前节点，以及子节点在当前节点中index
            ViewGroup parentGroup = (ViewGroup) viewParent;
            int childIndex = parentGroup.indexOfChild(currentView);
            currentView = parentGroup;

            pathArray.add(new PathNode(currentView, childIndex));
        }

        Collections.reverse(pathArray);
        return pathArray;
    }

    /**
     * get pixel info
     *
     * @param bitmap target bitmap
     * @return pixel info
     */
    public static int[] getPixelsFromBitmap(Bitmap bitmap) {
        // Samples max(width, height) points on three lines. Indices [0,len) hold the main
        // diagonal, [len,2len) the anti-diagonal, and [2len,3len) the middle row. For a 4x2
        // bitmap, len is 4 and i = 3 reads (3,1), (3,0) and (3,1). Since i < len, midWidth stays
        // below width and midHeight below height.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int len = (width > height) ? (width) : (height);
        int[] pixels = new int[COLORS_IN_PIXEL * len];

        for (int i = 0; i < len; ++i) {
            int midWidth = (i * width) / len;
            int midHeight = (i * height) / len;

            int offsetHeight = i;
            int offsetLen = len;
            pixels[offsetHeight] = bitmap.getPixel(midWidth, midHeight);

            pixels[offsetHeight + offsetLen] = bitmap.getPixel(midWidth, height - midHeight - 1);

            pixels[offsetHeight + (offsetLen << 1)] = bitmap.getPixel(midWidth, height >> 1);
        }
        return pixels;
    }

    /**
     * getContacts
     *
     * @param root root
     * @param jsonObject json object
     * @param result result
     */
    public static void getQqContacts(View root, JSONObject jsonObject, LinkedHashMap<View, String> result) {
        // The pattern is a chain: each level has a "class", matched as a substring of the view's
        // class name, and an optional single "children" object. Every child of a matching view is
        // tried against the next level. All matching leaves are collected in visit order, each
        // mapped to JSON text pairing CONTACT_FLAG_QQ with CONTACT_FIND_RESULT. A view without
        // children never matches a level that still has "children".
        if ((root == null) || (jsonObject == null)) {
            VaLog.i(TAG,"input param is null!");
            return;
        }
        VaLog.debug(TAG,"getQqContacts jsonObject = {}", jsonObject);
        try {
            String className = jsonObject.getString("class");
            JSONObject childJsonObject = jsonObject.optJSONObject("children");
            int curChildrenCount = (root instanceof ViewGroup) ? ((ViewGroup) root).getChildCount() : 0;

            boolean isClassSame = root.getClass().getName().contains(className);

            // 没有child了
            if (childJsonObject == null) {
                if (isClassSame) {
                    JSONObject contact = new JSONObject();
                    contact.put(Const.CONTACT_FLAG_QQ, Const.CONTACT_FIND_RESULT);
                    result.put(root, contact.toString());
                }
                return;
            }

            if (!isClassSame) {
                return;
            }

            for (int i = 0; i < curChildrenCount; ++i) {
                View child = ((ViewGroup) root).getChildAt(i);

                getQqContacts(child, childJsonObject, result);
            }

        } catch (JSONException ex) {
            VaLog.i(TAG,"isValidView get JSONException!");
        }
    }

    /**
     * get the topApp name
     *
     * @param activity activity
     * @return topApp name
     */
    public static ComponentName getTopApp(Context activity) {
        // Returns null when the service is unavailable or no task is reported. On newer Android
        // versions, getRunningTasks may report only the caller's own tasks.
        ComponentName top = null;
        Object objectOfActivity = activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(objectOfActivity instanceof ActivityManager)) {
            return top;
        }

        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = ((ActivityManager) objectOfActivity)
                .getRunningTasks(1);

        if ((runningTaskInfoList == null) || runningTaskInfoList.isEmpty()) {
            return top;
        }

        top = runningTaskInfoList.get(0).topActivity;
        return top;
    }

    /**
     * Matches by name only, among public methods including inherited ones, whatever their
     * parameters.
     */
    private static boolean hasEvaluateJavascript(View view) {
        Method[] methods = view.getClass().getMethods();
        for (Method method : methods) {
            String mName = method.getName();
            if (mName.contentEquals(METHOD_EVALUATE_JS)) {
                VaLog.debug(TAG,"{} has {} method.", view, METHOD_EVALUATE_JS);
                return true;
            }
        }
        return false;
    }

    /**
     * get the touched views for the point.
     *
     * @param point  the pos
     * @param rootView the root view to search
     * @param results touched views
     * @param method  getChild for special view type.
     * @return return the view if touched or the most child
     */
    public static View getTouchedViews(Point point, View rootView, ArrayList<View> results, Method method) {
        // point must be in screen coordinates. An invisible view, or one not containing the point,
        // ends that subtree with null.
        Rect rect = NodeUtil.computeAbsRect(rootView);
        Rect tmpRect = new Rect(rect);
        // If invisible or not touched, the tree shouldn't be touched.
        if (rootView == null || !(rootView.getVisibility() == View.VISIBLE)
            || !(tmpRect.contains(point.x, point.y))) {
            return null;
        }

        // the touched view result
        View returnResult = rootView;
        // Set when any child subtree was hit; then only the deeper hits are added. As a result,
        // results holds the deepest touched views in depth-first order. When several children are
        // hit, the last one in index order becomes the return value.
        boolean isAdded = false;
        if (rootView instanceof ViewGroup) {
            ViewGroup view = (ViewGroup)rootView;
                int count = view.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = getViewChild(method, view, i, count);
                    View result = NodeUtil.getTouchedViews(point, child, results, method);
                    if (result != null) {
                        isAdded = true;
                        returnResult = result;
                    }
                }
        }
        // if no child touched it, then the root view should be the probable result.
        if (!isAdded) {
            results.add(returnResult);
        }
        return returnResult;
    }

    /**
     * Get the ith child of a ViewGroup.
     * if method isn't null, then use it to get the child of a viewGroup.
     *
     * @param method    the method to get child.
     * @param view      the viewgroup
     * @param i         the ith
     * @param count     number of the view.
     * @return the child view, or null if it can't be got.
     */
    private static View getViewChild(Method method, ViewGroup view, int i, int count) {
        // A non-null method is invoked on the group with (i, count) and must return a View. Any
        // other result or a failed call gives null.
        View child = null;
        if (method != null) {
            try {
                Object result = method.invoke(view, i, count);
                if (result instanceof View) {
                    child = (View)result;
                }
            } catch (IllegalAccessException ex) {
                VaLog.warn(TAG,"IllegalAccessException ");
            } catch (InvocationTargetException ex) {
                VaLog.warn(TAG,"InvocationTargetException ");
            }
        } else {
            child = view.getChildAt(i);
        }
        return child;
    }

    /**
     * if  two rectangles array are the same.
     *
     * @param list1 list1
     * @param list2 list2
     * @return true if the same while size > 0
     */
    public static boolean isSameRectangles(ArrayList<Rect> list1, ArrayList<Rect> list2) {
        // Null or empty lists never match, even two empty ones. The comparison is order-sensitive
        // and uses Rect.equals on all four edges.
        boolean isList1Empty = (list1 == null || list1.isEmpty());
        boolean isList2Empty = (list2 == null || list2.isEmpty());
        if (isList1Empty || isList2Empty || list1.size() != list2.size()) {
            return false;
        }
        int count = list1.size();
        for (int i = 0; i < count; i++) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * check whether the rectangle is valid
     *
     * @param rect rectangle
     * @return true if the rectangle is valid, false otherwise
     */
    public static boolean isRectValid(Rect rect) {
        // Zero-size or inverted rectangles are invalid.
        return (rect.width() > 0) && (rect.height() > 0);
    }

    /**
     * check whether the two views are the same
     *
     * @param view view
     * @param jsonObject json object
     * @param sb String Buffer
     * @return true if the two views are the same and false otherwise
     */
    public static boolean isValidView(View view, JSONObject jsonObject, StringBuffer sb) {
        // The JSON tree gives each level a "class", matched as a substring of the view's class
        // name. It also gives a "children" array whose length must equal the view's child count.
        // Text of every leaf is appended to sb in depth-first order, so sb may already hold text
        // when a later subtree fails.
        if ((view == null) || (jsonObject == null)) {
            VaLog.i(TAG,"input param is null!");
            return false;
        }
        try {
            String className = jsonObject.getString("class");
            JSONArray childJsonArray = jsonObject.optJSONArray("children");
            int childJsonLen = (childJsonArray == null) ? 0 : childJsonArray.length();

            int curChildrenCount = (view instanceof ViewGroup) ? ((ViewGroup) view).getChildCount() : 0;

            boolean isClassSame = view.getClass().getName().contains(className);
            boolean isChildrenCountSame = (childJsonLen == curChildrenCount);
            if (!isClassSame || !isChildrenCountSame) {
                VaLog.debug(TAG,"isValidView !isClassSame || !isChildrenCountSame");
                return false;
            }

            if (curChildrenCount == 0) {
                String resultText = ViewHelper.getText(view, null);
                if (resultText != null) {
                    sb.append(resultText);
                }
                return true;
            }

            for (int i = 0; i < curChildrenCount; ++i) {
                View child = ((ViewGroup) view).getChildAt(i);
                JSONObject childJsonObject = null;
                childJsonObject = childJsonArray.getJSONObject(i);

                boolean isChildValid = isValidView(child, childJsonObject, sb);
                if (!isChildValid) {
                    VaLog.debug(TAG,"isValidView return false");
                    return false;
                }
            }
        } catch (JSONException ex) {
            VaLog.i(TAG,"isValidView get JSONException!");
            return false;
        }
        return true;
    }

    /**
     * 判断是否为列表视图
     *
     * @param root         root
     * @param listViewName listViewName
     * @return true if the view is a list view
     */
    public static boolean isListView(View root, String listViewName) {
        // An empty listViewName leaves only the AbsListView check.
        boolean isWellKnown = root instanceof AbsListView;
        boolean isContains = !TextUtils.isEmpty(listViewName)
                && root.getClass().getName().contains(listViewName);
        return isWellKnown || isContains;
    }

    /**
     * 判断目标视图是否位于WebView中
     *
     * @param activity current root
     * @param target   jump to node
     * @return result
     */
    public static boolean isWebView(View activity, View target) {
        // target itself is only tested for being a WebView. Each ancestor, up to and including
        // activity, is also tested for an evaluateJavascript method.
        if (target instanceof WebView) {
            VaLog.debug(TAG,"it is WebView!");
            return true;
        }

        View currentView = target;
        while (currentView != activity) {
            ViewParent viewParent = currentView.getParent();
            if (viewParent instanceof View) {
                currentView = (View) viewParent;
            } else {
                return false;
            }
            if ((currentView instanceof WebView)) {
                return true;
            }
            // 含有evaluateJavascript方法的视图也视为WebView
            if (hasEvaluateJavascript(currentView)) {
                return true;
            }
        }
        return false;
    }

    /**
     *  match views Complex condition
     *
     * @param views candidate views
     * @param match matchStatement
     * @return results
     */
    public static byte[] matchViewsComplexCondtion(List<View> views, String match) {
        // A byte of 0 means the view meets the rule; 1 means it does not. With the or flag, the
        // first met parameter ends the loop. Reverse inverts the outcome. With no parameters, the
        // outcome is false before reversal.
        int size = views.size();
        byte[] results = new byte[size];
        for (int i = 0; i < size; i++) {
            MatchRule matchRule = new MatchRule(match);
            matchRule.initMatch();
            boolean isCondtionMeet = false;
            for (String param : matchRule.getmParams()) {
                isCondtionMeet = matchViewsCondtion(views.get(i), param);
                if (matchRule.isUserOr()) {
                    // sepcail support not similar as or in java
                    if (isCondtionMeet) {
                        break;
                    }
                }
            }
            // Check reverse to swap isCondtionMeet.
            if (matchRule.isReverse()) {
                isCondtionMeet = !isCondtionMeet;
            }
            if (isCondtionMeet) {
                results[i] = 0;
            } else {
                results[i] = 1;
            }
        }
        return results;
    }

    /**
     * match views condition
     *
     * @param view view
     * @param selector selector
     * @return if
     */
    private static boolean matchViewsCondtion(View view, String selector) {
        // Needs exactly "name:value". For example, "visibility:0" matches when a method
        // visibility, getVisibility or isVisibility returns 0, or failing that when a declared
        // field visibility holds 0. "a:b:c" is rejected, and so is "a:", since split drops the
        // trailing empty part.
        if (selector == null || selector.length() == 0 || !(selector.contains(":"))) {
            return false;
        }
        String[] property = selector.split(":");
        if (property.length != ENTRY_COUNT) {
            return false;
        }
        String methodReturn = getMethodValue(view, property[0]);
        VaLog.debug(TAG,"matchField: {} methodReturn: {}", selector, methodReturn);
        if (property[1].equals(methodReturn)) {
            return true;
        }

        String currentValue = NodeUtil.getFieldValue(view, property[0]);
        VaLog.debug(TAG,"matchField: {} currentValue: {}", selector, currentValue);

        return property[1].equals(currentValue);
    }

    /**
     * 节点作为路径连接点，包含：（1）class name （2）在父节点中的index
     */
    public static class PathNode {
        /**
         * Package-private so NodeUtil reads them directly.
         */
        String mClassName;
        int mChildIndex;

        /**
         * 视图节点构造方法
         *
         * @param view       系统控件
         * @param childIndex 子节点索引
         */
        public PathNode(View view, int childIndex) {
            this(view.getClass().getName(), childIndex);
        }

        /**
         * convert path node to json
         *
         * @return json object
         */
        public JSONObject toJson() {
            // Keys must match the ones the JSON constructor reads.
            JSONObject obj = new JSONObject();
            try {
                obj.put("className", mClassName);
                obj.put("childIndex", mChildIndex);
            } catch (JSONException ex) {
                VaLog.i(TAG,"PathNode.toJson() get JSONException!");
            }
            return obj;
        }

        /**
         * path node
         *
         * @param nodeJsonObject node json object
         */
        public PathNode(JSONObject nodeJsonObject) {
            // Missing keys default to className "" and childIndex 0, so an absent index descends
            // into the first child rather than acting as -1.
            this(nodeJsonObject.optString("className"), nodeJsonObject.optInt("childIndex"));
        }

        /**
         * path node
         *
         * @param className className
         * @param childIndex childIndex
         */
        public PathNode(String className, int childIndex) {
            mClassName = className;
            mChildIndex = childIndex;
        }
    }
}
