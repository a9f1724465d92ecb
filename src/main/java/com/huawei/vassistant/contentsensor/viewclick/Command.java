package com.huawei.vassistant.contentsensor.viewclick;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.contentsensor.util.NodeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON command, selects views under the root, drops off-screen ones and runs the action
 * on them.
 */
public class Command {
    private static final int VACOMMAND_FAIL = -1;

    private static final int NO_VALUE = -1;

    private static final String NO_VIEW_FOUND = "No view found";

    private static final int INITIAL_RECT_LIST_SIZE = 5;

    private static final int POINTER_COUNT = 2;

    private static final String TAG = "Command";

    private IvSelector mSelector;

    private Action mAction;

    /**
     * -1 means no position was given.
     */
    private int mPos = -1;

    private JSONObject mCmdJson = null;

    private View mRoot;

    private LinkedHashMap<View, String> mMatchViewMap = null;

    private String matchField;

    private boolean mIsValid = false;

    private boolean isCheckImgSame;

    /**
     * constructor
     */
    public Command(String cmd, View root, boolean isCheckImgSame) {
        this.isCheckImgSame = isCheckImgSame;
        this.mRoot = root;
        try {
            mCmdJson = new JSONObject(cmd);
            // "selector" takes precedence over "list_selector"; if neither is present, the
            // selector is built from an empty string.
            if (mCmdJson.has("selector")) {
                mSelector = new SimpleSelector(mCmdJson.optString("selector"));
            } else {
                mSelector = new SimpleSelector(mCmdJson.optString("list_selector"));
            }
            // Parsed from a string, so a non-numeric value raises NumberFormatException and the
            // command stays invalid; 0 keeps the selector's own number.
            int tmpSelNum = Integer.parseInt(mCmdJson.optString("selector_num", "0"));
            if (tmpSelNum != 0) {
                mSelector.setNumber(tmpSelNum);
            }
            matchField = mCmdJson.optString("match", null);
            String tmpField = mCmdJson.optString("field", null);
            if (tmpField != null) {
                mSelector.setField(tmpField);
            }
            // A missing "type" yields an invalid Action, but the Command itself is still valid.
            mAction = new Action(mCmdJson.optString("type"),
                    mCmdJson.optString("param"),
                    mCmdJson.optBoolean("use_onEditorAction"));

            // pos becomes relative to startpos: pos 5 with startpos 2 gives 3; pos 1 with startpos
            // 2 stays 1, and the default -1 stays -1.
            mPos = Integer.parseInt(mCmdJson.optString("pos", "-1"));
            int startPos = Integer.parseInt(mCmdJson.optString("startpos", "0"));
            VaLog.debug(TAG, "parseInt pos={}, startpos=", mPos, startPos);
            if (mPos >= startPos) {
                mPos = mPos - startPos;
            }
            // Reached only if every parse succeeded; exec refuses to run otherwise.
            mIsValid = true;
        } catch (JSONException jsone) {
            VaLog.error(TAG, "JSON error: ");
        } catch (NumberFormatException nfe) {
            VaLog.error(TAG, "NumberFormat error: ");
        }
    }

    /**
     * Get the bounds of views from the given root
     *
     * @return the array of rectangles. Empty if no views are selected.
     */
    private ArrayList<Rect> checkRectsValid() {
        ArrayList<Rect> rects = new ArrayList<>(INITIAL_RECT_LIST_SIZE);

        if (mMatchViewMap == null || mMatchViewMap.isEmpty()) {
            VaLog.debug(TAG, NO_VIEW_FOUND);
            return rects;
        }

        VaLog.d(TAG, "view found:{}", mMatchViewMap.size());
        removeInvalidRects();
        // For ClickList only the first remaining entry gives a rectangle.
        if (mAction.getType() == Action.EventType.ClickList) {
            VaLog.debug(TAG, "checkRectsValid: ClickList mPos={}", mPos);
            if (mMatchViewMap.isEmpty()) {
                return rects;
            }
            Object obj = mMatchViewMap.keySet().toArray()[0];
            if (obj instanceof View) {
                rects.add(NodeUtil.computeAbsRect((View) obj));
            }
            return rects;
        }

        // Skips the first mPos entries and then takes up to execCount: number 3, size 4, mPos 2
        // yields only entries 2 and 3. mPos -1 skips nothing.
        int execCount = Integer.min(mSelector.getNumber(), mMatchViewMap.size());
        VaLog.debug(TAG, "checkRectsValid: execCount={}", execCount);

        int i = 0;
        int executed = 0;
        Set<Map.Entry<View, String>> entrySet = mMatchViewMap.entrySet();
        Iterator<Map.Entry<View, String>> it = entrySet.iterator();
        while (it.hasNext() && executed < execCount) {
            Map.Entry<View, String> entry = it.next();
            if (i >= mPos) {
                rects.add(NodeUtil.computeAbsRect(entry.getKey()));
                executed++;
            }
            i++;
        }
        return rects;
    }

    private int clickGrid() {
        VaLog.d(TAG, "clickGrid");
        mMatchViewMap = new LinkedHashMap<>(INITIAL_RECT_LIST_SIZE);
        processGrid(mRoot);
        if (mMatchViewMap.isEmpty()) {
            return 1;
        }
        return 0;
    }

    private void clickList() {
        VaLog.debug(TAG, "clickList");
        mMatchViewMap = new LinkedHashMap<>(INITIAL_RECT_LIST_SIZE);
        LinkedHashMap<View, String> lists = mSelector.exec(mRoot);
        VaLog.debug(TAG, "clicklist selector get {} list", lists.size());
        // Exactly one selected ViewGroup is treated as the list; otherwise the whole tree is
        // searched for a list view.
        if (lists.size() == 1 && lists.keySet().iterator().next() instanceof ViewGroup) {
            ViewGroup list = (ViewGroup) lists.keySet().iterator().next();
            processListView(list);
        } else {
            processList(mRoot);
        }
    }

    /**
     * Root view's on-screen bounds clipped to the window's visible display frame.
     */
    private Rect getAppRect() {
        View rootView = mRoot.getRootView();
        Rect rcRotated;
        Point point = new Point();
        int[] location = new int[2];
        rootView.getLocationOnScreen(location);

        int rootLocationLeft = location[0];
        int rootLocationTop = location[1];
        int rootLocationRight = rootLocationLeft + rootView.getWidth();
        int rootLocationBottom = rootLocationTop + rootView.getHeight();

        rcRotated = new Rect(rootLocationLeft, rootLocationTop, rootLocationRight,
                rootLocationBottom);
        point.set(location[0], location[1]);
        Rect visibleFrame = new Rect();
        mRoot.getWindowVisibleDisplayFrame(visibleFrame);
        rcRotated.setIntersect(rcRotated, visibleFrame);
        return rcRotated;
    }

    private void processGrid(View view) {
        if (view instanceof AbsListView && view.getVisibility() == View.VISIBLE) {
            VaLog.debug(TAG, "Find listview");
            if (!(view instanceof GridView)) {
                return;
            }
            GridView list = (GridView) view;

            Adapter adapter = list.getAdapter();
            if (null == adapter) {
                return;
            }
            int itemCount = adapter.getCount();
            for (int i = 0; i < itemCount; i++) {
                View itemView = list.getAdapter().getView(i, null, list);
                LinkedHashMap<View, String> result = mSelector.exec(itemView);
                if (!result.isEmpty()) {
                    VaLog.debug(TAG, "performItemClick");
                    list.performItemClick(itemView, i, i);
                    return;
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            int count = vp.getChildCount();
            for (int i = 0; i < count; i++) {
                processGrid(vp.getChildAt(i));
            }
        } else {
            VaLog.debug(TAG, "processGrid, input v is {}", view);
        }
    }

    private void processList(View view) {
        // Children are visited last to first, and a ViewGroup reached after a match has been
        // recorded is not descended into.
        if (NodeUtil.isListView(view, mCmdJson.optString("custom_listview_classname"))) {
            processListView((ViewGroup) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            int count = vp.getChildCount();
            if (mMatchViewMap.isEmpty()) {
                for (int i = count - 1; i >= 0; i--) {
                    processList(vp.getChildAt(i));
                }
            }
        } else {
            VaLog.debug(TAG, "ignore");
        }
    }

    private void processListView(ViewGroup list) {
        if (list.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect rect = NodeUtil.computeAbsRect(list);
        VaLog.debug(TAG, "ListView={}, rect={}", list, rect);
        // Lists that are invisible or lie outside the app rectangle are skipped.
        if (!rect.setIntersect(getAppRect(), rect)) {
            return;
        }
        // Without a position, the first child whose subtree matches the selector contributes all
        // of its matches.
        if (mPos == -1) {
            putAllViews(list);
        } else {
            View keyView = null;
            LinkedHashMap<View, String> itemWrappers = null;
            String itemLayout = mCmdJson.optString("itemLayout", null);
            String validLabels = mCmdJson.optString("validLabels", null);
            String subviewSelector = mCmdJson.optString("subview_selector", null);
            String im = mCmdJson.optString("contact_type", null);
            VaLog.debug(TAG, "performItemClick im: {}", im);
            // Filter order: qq with itemLayout, then itemLayout with validLabels, then raw child
            // index when there is no subview_selector, else the sub-view filter. mPos indexes the
            // chosen result.
            if ("qq".equals(im) && itemLayout != null) {
                itemWrappers = new QqContactsListItemFilter(list, itemLayout).getValidItems();
            } else if (itemLayout != null && validLabels != null) {
                itemWrappers = new MmContactsListItemFilter(list,
                        itemLayout, validLabels).getValidItems();
            } else if (subviewSelector == null) {
                resetValidPos(list);
                // getChildAt returns null for an out-of-range index, and then nothing is recorded.
                keyView = list.getChildAt(mPos);
            } else {
                itemWrappers = new SubViewListItemFilter(list, mCmdJson).getValidItems();
            }
            if (itemWrappers != null && itemWrappers.size() > mPos) {
                Object obj = itemWrappers.keySet().toArray()[mPos];
                if (obj instanceof View) {
                    keyView = (View) obj;
                }
            }
            if (keyView != null) {
                // The value is the position as a string; the ClickList path in
                // processWithPosAndNum looks the view up by it.
                mMatchViewMap.put(keyView, String.valueOf(mPos));
            }
        }
    }

    private void processWithPosAndNum() {
        if (mAction.getType() == Action.EventType.ClickList) {
            if (null == mMatchViewMap) {
                VaLog.i(TAG, "processWithPosAndNum: Map is null");
                return;
            }

            VaLog.debug(TAG, "exec: ClickList mPos={}", mPos);
            for (View view: mMatchViewMap.keySet()) {
                // Only the first view tagged with the current mPos is executed.
                if (!TextUtils.equals(mMatchViewMap.get(view), String.valueOf(mPos))) {
                    continue;
                }
                if (view != null) {
                    mAction.exec(view);
                    break;
                }
            }

        } else {
            // Same windowing by mPos and selector number as in checkRectsValid.
            int execCount = Integer.min(mSelector.getNumber(), mMatchViewMap.size());
            VaLog.debug(TAG, "exec: execCount={}", execCount);

            int i = 0;
            int executed = 0;
            Set<Map.Entry<View, String>> entrySet = mMatchViewMap.entrySet();
            Iterator<Map.Entry<View, String>> it = entrySet.iterator();
            while (it.hasNext() && executed < execCount) {
                Map.Entry<View, String> entry = it.next();
                if (i >= mPos) {
                    View view = entry.getKey();
                    mAction.exec(view);
                    executed++;
                }
                i++;
            }
        }
    }

    /**
     * Stops at the first child with any match.
     */
    private void putAllViews(ViewGroup list) {
        int count = list.getChildCount();

        for (int i = 0; i < count; i++) {
            View item = list.getChildAt(i);
            LinkedHashMap<View, String> result = mSelector.exec(item);
            if (!result.isEmpty()) {
                VaLog.d(TAG, "performItemClick item: {}", i);
                mMatchViewMap.putAll(result);
                break;
            }
        }
    }

    /**
     * Drops views that are off-screen, fail NodeUtil.isRectValid, or, when image checking is on,
     * whose pixels comparePixel reports as -1 against the root's pixels in the same rectangle.
     */
    private void removeInvalidRects() {

        // Keys are copied first so that removing entries inside the loop does not break iteration.
        Object[] objs = mMatchViewMap.keySet().toArray();
        Rect appRect = getAppRect();
        for (Object obj : objs) {
            View view = (View) obj;
            String tag = mMatchViewMap.get(view);
            Rect viewRect = NodeUtil.computeAbsRect(view);
            if (!viewRect.setIntersect(viewRect, appRect)) {
                // A view that does not overlap the app area gets an empty rectangle, so it fails
                // the validity check.
                viewRect = new Rect(0, 0, 0, 0);
            }
            boolean rectValid = NodeUtil.isRectValid(viewRect);
            // Short-circuit: pixels are captured only for a valid rectangle with image checking
            // enabled.
            boolean transparentView = rectValid && isCheckImgSame &&
                    (NodeUtil.comparePixel(NodeUtil.getPixelsFromBitmap(
                            NodeUtil.getDrawingCache(mRoot, viewRect)),
                            NodeUtil.getPixelsFromBitmap(NodeUtil.getDrawingCache(view, null)))
                            == -1);

            VaLog.debug(TAG, "String=({}), View={}, Rect={}, isRectValid={}, isTransparent={}", tag,
                    view, viewRect, rectValid, transparentView);
            if (!rectValid || transparentView) {
                VaLog.debug(TAG, "remove {}", view);
                mMatchViewMap.remove(obj);
            }
        }
        // with image comparison enabled, more than one remaining match is discarded entirely
        if (isCheckImgSame && mMatchViewMap.size() > 1) {
            Object[] objectKeys = mMatchViewMap.keySet().toArray();
            for (Object obj: objectKeys) {
                mMatchViewMap.remove(obj);
            }
        }
    }

    /**
     * Turns mPos from a count of valid items into a child index. With children invalid, valid,
     * valid and mPos 1, mPos becomes 2; if it is never reached, mPos stays as it was.
     */
    private void resetValidPos(ViewGroup list) {
        if (list instanceof AbsListView) {
            scrollListViewIfNeed((AbsListView) list);
        }
        ListItemsCommonFeature listItemsCommonFeature = new ListItemsCommonFeature(list);
        int validPos = -1;
        boolean validFlag;
        VaLog.d(TAG, "input mPos= {}", mPos);
        int count = list.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = list.getChildAt(i);
            Rect rect = NodeUtil.computeAbsRect(item);
            int itemViewType = NodeUtil.getListItemType(list, i);
            VaLog.debug(TAG, "item[{}]={}, rect={}, itemViewType={}", i, item,
                    rect, itemViewType);
            if (itemViewType >= 0) {
                validFlag = listItemsCommonFeature.isValidItem(list.getChildAt(i));
            } else {
                validFlag = false;
            }
            VaLog.d(TAG, "Item {} isvalid={}", i, validFlag);
            if (validFlag) {
                validPos++;
            }
            if (validPos == mPos) {
                mPos = i;
                break;
            }
        }
        VaLog.d(TAG, "actual mPos= {}", mPos);
    }

    /**
     * If adapter position mPos is among the attached children, it becomes a child index: firstPos
     * 10 and mPos 14 give 4. Otherwise a smooth scroll starts and mPos stays an adapter position
     * for this pass.
     */
    private void scrollListViewIfNeed(AbsListView list) {
        VaLog.debug(TAG, "listCount:{}, viewCount:{}, pos:{}",
                list.getCount(), list.getChildCount(), mPos);
        if (mPos >= list.getCount()) {
            return;
        }
        int firstPos = list.getFirstVisiblePosition();
        if (mPos >= firstPos && mPos - firstPos < list.getChildCount()) {
            mPos -= firstPos;
        } else {
            list.smoothScrollToPosition(mPos);
        }
        VaLog.debug(TAG, "firstPos: {}, mPos: {}", firstPos, mPos);
    }

    /**
     * Returns 3 for an invalid command, 1 when nothing was selected, and otherwise 0 (or
     * clickGrid's result); 0 does not guarantee an action ran, since filtering may empty the map.
     */
    public int exec() {
        if (!mIsValid) {
            VaLog.i(TAG, "Command is invalid");
            return 3;
        }

        VaLog.debug(TAG, "Start exec");
        if (mAction.getType() == Action.EventType.ClickList) {
            clickList();
        } else if (mAction.getType() == Action.EventType.ClickGrid) {
            return clickGrid();
        } else {
            // A map left by an earlier getRects call is reused; the selector runs again only when
            // the map is null or empty.
            if (null == mMatchViewMap || mMatchViewMap.isEmpty()) {
                mMatchViewMap = mSelector.exec(mRoot);
            }
        }

        if (mMatchViewMap == null || mMatchViewMap.isEmpty()) {
            VaLog.debug(TAG, NO_VIEW_FOUND);
            return 1;
        }

        VaLog.d(TAG, "view found:{}", mMatchViewMap.size());
        removeInvalidRects();
        processWithPosAndNum();
        return 0;
    }

    public Action getAction() {
        return mAction;
    }

    public String getMatchField() {
        return matchField;
    }

    /**
     * Needs exec or getRects to have filled the map first.
     */
    public List<View> getMatchedViews() {
        List<View> tmp = new ArrayList<>(mMatchViewMap.size());
        tmp.addAll(mMatchViewMap.keySet());
        return tmp;
    }

    /**
     * Simple types always rerun the selector and replace the earlier map; ClickGrid returns an
     * empty list.
     */
    public ArrayList<Rect> getRects() {
        ArrayList<Rect> rects = new ArrayList<>(INITIAL_RECT_LIST_SIZE);
        switch (mAction.getType()) {
            case Click:
            case SetText:
            case OnEditorAction:
            case LongClick:
            case SearchAndClick:
            case ViewExist:
                mMatchViewMap = null;
                mMatchViewMap = mSelector.exec(mRoot);
                rects = checkRectsValid();
                break;
            case ClickList:
                clickList();
                rects = checkRectsValid();
                break;
            case ClickGrid:
                break;
            default:
                VaLog.debug(TAG, "get unknown type={}", mAction.getType());
        }

        return rects;
    }

    /**
     * Filters the map in place and returns that same map, so caller changes affect later exec
     * calls.
     */
    public LinkedHashMap<View, String> getSelectedViewMap() {
        removeInvalidRects();
        return mMatchViewMap;
    }
}
