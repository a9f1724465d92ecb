/*
 * Finds views in a tree that match a selector string made of "(key:value)" groups, such as
 * "(Id:send)(Text:OK)". The constructor parses the groups into mParamsMap once. exec then walks
 * the tree from the root and tests each visible view with viewMatch, or, when a ViewPath group is
 * present, resolves each path with NodeUtil.findViewByPath instead. Groups are combined with AND,
 * or with OR when a "|" appears outside parentheses. Call setField before exec so that Text and
 * FuzzyText can read a field from views that are not TextViews.
 */
package com.huawei.vassistant.contentsensor.viewclick;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.contentsensor.util.NodeUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Describe simple selector
 */
class SimpleSelector implements IvSelector {
    private static final String TAG = "SimpleSelector";

    private static final String FUZZY_TEXT_NAME = "FuzzyText";

    /**
     * simpleSelector 优先级
     */
    private static final int CONSTANT_NUMBER = 1000;

    private String mField;

    private int mNumber;

    /**
     * Holds the results of the last exec in discovery order. exec clears and returns this same
     * instance, so a map returned earlier is emptied by the next call.
     */
    LinkedHashMap<View, String> mMatchViewMap = new LinkedHashMap<>();

    /**
     * Identity keys let repeated labels, such as two Text groups, sit side by side, because each
     * parsed key is a separate String object.
     */
    private IdentityHashMap<String, String> mParamsMap = new IdentityHashMap<>();

    private boolean mIsValid = true;

    /**
     * 多组条件，中间是|，标记其按逻辑或处理
     */
    private boolean isUseOrRule = false;

    /**
     * viewpath 特殊处理
     */
    private boolean isHasViewPath = false;

    /**
     * viewpath
     */
    private ArrayList<String> mViewPaths = new ArrayList<>();

    public SimpleSelector(String selectText) {
        // An empty selector is marked invalid, so viewMatch rejects every view and exec returns an
        // empty map.
        if (TextUtils.isEmpty(selectText)) {
            mIsValid = false;
            VaLog.i(TAG, "Invalid input string");
            return;
        }

        parseSelector(selectText);
        mNumber = 1;
    }

    @Nullable
    private String getValueOfView(View node, String label, String valueOfLayout) {
        String valueOfView = null;

        switch (label) {
            case "Id": {
                valueOfView = ViewHelper.getResourceId(node);
                break;
            }
            case "Text": {
                valueOfView = ViewHelper.getText(node, mField);
                break;
            }
            case "FuzzyText": {
                valueOfView = ViewHelper.getFuzzyText(node, mField);
                break;
            }
            case "Class": {
                valueOfView = ViewHelper.getClass(node, valueOfLayout);
                break;
            }
            case "Desc": {
                valueOfView = ViewHelper.getDescription(node);
                break;
            }
            default: {
                VaLog.i(TAG, "get unknown key={}", label);
                break;
            }
        }

        return valueOfView;
    }

    private boolean isUseOrRuleValueOfView(String label, String valueOfLayout, String valueOfView) {
        if (!TextUtils.isEmpty(valueOfView)) {
            if (selectEquals(label, valueOfView, valueOfLayout)) {
                return true;
            }
        }
        return false;
    }

    private void parseSelector(String selectText) {
        VaLog.i(TAG, "parseSelector");
        boolean isBetweenBraces = false;
        int prePosition = 0;
        int length = selectText.length();
        for (int index = 0; index < length; index++) {
            char currentLabel = selectText.charAt(index);
            // Inside parentheses only ")" is acted on, so "|" and "(" there are plain text.
            // Because the character is then ")", the test reduces to the previous character not
            // being a backslash, which keeps "\)" from closing the group.
            if (!isBetweenBraces || (currentLabel == ')' && ((selectText.charAt(index - 1) != '\\') || (currentLabel != ')')))) {
                switch (currentLabel) {
                    case '|': {
                        isUseOrRule = true;
                        break;
                    }
                    case '(': {
                        prePosition = index;
                        isBetweenBraces = true;
                        break;
                    }
                    case ')': {
                        if (prePosition < index && isBetweenBraces) {
                            String left = selectText.substring(prePosition + 1, index);
                            int position = left.indexOf(":");
                            // Groups with no colon or an empty key are dropped. The value keeps
                            // everything after the first colon, so "(Text:a:b\))" gives key Text
                            // and value "a:b)".
                            if (position > 0) {
                                String key = left.substring(0, position);
                                String value = left.substring(position + 1).replace("\\)", ")");

                                // ViewPath groups also stay in mParamsMap, but once one exists
                                // exec uses path lookup and does not consult the map.
                                if (key.contentEquals("ViewPath")) {
                                    isHasViewPath = true;
                                    mViewPaths.add(value);
                                }

                                mParamsMap.put(key, value);
                            }
                            isBetweenBraces = false;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    private void processView(View node) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (node.getVisibility() != View.VISIBLE) {
            return;
        }

        String result = viewMatch(node);
        if (result != null) {
            mMatchViewMap.put(node, result);
        }
        if (node instanceof ViewGroup) {
            ViewGroup curNode = (ViewGroup) node;
            int childCount = curNode.getChildCount();
            for (int index = 0; index < childCount; index++) {
                processView(curNode.getChildAt(index));
            }   //for
        }   //if
    }

    /**
     * viewMatch passes the view's value as layout and the selector value as view. FuzzyText
     * therefore matches when the view text contains the selector text, as "Send now" contains
     * "Send"; other labels need a case-insensitive full match.
     */
    private boolean selectEquals(String label, String layout, String view) {
        boolean isEquals;
        if (FUZZY_TEXT_NAME.equals(label)) {
            isEquals = layout.contains(view);
        } else {
            isEquals = layout.compareToIgnoreCase(view) == 0;
        }
        return isEquals;
    }

    private String viewMatch(View node) {
        if (!mIsValid || node == null) {
            return null;
        }

        // In AND mode every group must match, and the result joins them, as in
        // "(Id=send)(Text=OK)". One miss or empty value returns null, and an empty map also gives
        // null. In OR mode the first matching view value is returned.
        String stringBuffer = null;
        for (Map.Entry<String, String> mParam : mParamsMap.entrySet()) {
            String label = mParam.getKey();
            String valueOfLayout = mParam.getValue();

            String valueOfView = getValueOfView(node, label, valueOfLayout);

            if (isUseOrRule) {
                if (isUseOrRuleValueOfView(label, valueOfLayout, valueOfView)) {
                    return valueOfView;
                }
            } else {
                if (!TextUtils.isEmpty(valueOfView) && selectEquals(label, valueOfView, valueOfLayout)) {
                    stringBuffer = (stringBuffer == null ? "" : stringBuffer)
                        + String.format(Locale.ROOT, "(%s=%s)", label, valueOfView);
                } else {
                    return null;
                }
            }
        }

        return isUseOrRule ? null : stringBuffer;
    }

    @Override
    public LinkedHashMap<View, String> exec(View root) {
        VaLog.i(TAG, "exec start.{}", root.getAccessibilityClassName().toString());
        mMatchViewMap.clear();

        VaLog.i(TAG, "mParamsMap.size()={}", mParamsMap.size());

        // Each path is a JSON array string, and a malformed one is logged and skipped. A found
        // view is stored with the raw path string, and OR mode stops at the first hit.
        if (isHasViewPath) {
            int size = mViewPaths.size();
            String viewpath;
            for (int index = 0; index < size; index++) {
                viewpath = mViewPaths.get(index);
                try {
                    JSONArray path = new JSONArray(viewpath);
                    View result = NodeUtil.findViewByPath(root, path);
                    if (result != null) {
                        mMatchViewMap.put(result, viewpath);
                        if (isUseOrRule) {
                            break;
                        }
                    }
                } catch (JSONException e) {
                    VaLog.i(TAG, "SimpleSelector.exec() get JSONException!");
                }
            }
        } else {
            processView(root);
        }

        return mMatchViewMap;
    }

    @Override
    public int getNumber() {
        return mNumber;
    }

    @Override
    public void setNumber(int number) {
        mNumber = number;
    }

    /**
     * The priority is fixed for every simple selector and does not depend on the number set by
     * setNumber.
     */
    @Override
    public int getPriority() {
        return CONSTANT_NUMBER;
    }

    @Override
    public void setField(String field) {
        mField = field;
    }
}
