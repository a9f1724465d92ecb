/*
 * Static readers of view properties that SimpleSelector compares against selector values, plus
 * upward walks to the nearest clickable or long-clickable ancestor. Each reader returns null when
 * the property is absent.
 */
package com.huawei.vassistant.contentsensor.viewclick;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.contentsensor.util.NodeUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * The View Helps for SimpleSelector
 */
public final class ViewHelper {
    private static final String TAG = "ViewHelper";
    private static final int INITIAL_SET_SIZE = 10;
    private static final int MAX_SET_SIZE = 100;
    private static Set<Integer> sErrorIdSet = new HashSet<>(INITIAL_SET_SIZE);

    private ViewHelper() {

    }

    public static String getClass(View node, String valueOfLayout) {
        String valueOfView = null;
        Class clazz = null;
        try {
            // The class is looked up by name through the view's own class loader and is not
            // initialized. Its name is returned only when the view is an instance, so
            // "android.widget.TextView" also matches a Button.
            clazz = Class.forName(valueOfLayout, false, node.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            VaLog.debug(TAG, "Cannt get Class with {} and {}", valueOfLayout, node);
        }

        if (clazz != null && clazz.isInstance(node)) {
            valueOfView = clazz.getName();
        }

        return valueOfView;
    }

    public static View getClickableParent(View node) {
        // Returns the view itself if it is clickable, or else the nearest clickable ancestor. It
        // returns null once the chain reaches a parent that is not a View.
        while (node != null && !node.isClickable()) {
            ViewParent parent = node.getParent();
            if (parent instanceof View) {
                node = (View) parent;
            } else {
                VaLog.i(TAG,"Can't find ClickableParent");
                node = null;
            }
        }
        return node;
    }

    public static String getDescription(View node) {
        String valueOfView = null;
        if (node.getContentDescription() != null) {
            valueOfView = node.getContentDescription().toString();
        }
        return valueOfView;
    }

    public static String getFuzzyText(View node, String field) {
        String valueOfView = getText(node, field);
        // Falls back to the content description when the text is null or empty.
        if (TextUtils.isEmpty(valueOfView)) {
            valueOfView = getDescription(node);
        }
        return valueOfView;
    }

    public static View getLongClickableParent(View node) {
        while (node != null && !node.isLongClickable()) {
            ViewParent parent = node.getParent();
            if (parent instanceof View) {
                node = (View) parent;
            } else {
                VaLog.i(TAG,"Can't find LongClickableParent");
                node = null;
            }
        }
        return node;
    }

    public static String getResourceId(View node) {
        String valueOfView = null;
        Resources res = node.getContext().getResources();
        int id = node.getId();

        // Ids that once failed lookup are remembered, so the exception is not raised again for
        // them. The shared set is emptied once it passes 100 entries, which bounds its size.
        if (sErrorIdSet.contains(id)) {
            return valueOfView;
        }

        // Negative ids such as View.NO_ID are never looked up.
        if (id >= 0) {
            try {
                valueOfView = res.getResourceEntryName(id);
            } catch (Resources.NotFoundException ex) {
                sErrorIdSet.add(id);
                if (sErrorIdSet.size() > MAX_SET_SIZE) {
                    sErrorIdSet.clear();
                }
            }
        }

        return valueOfView;
    }

    public static String getText(View node, String field) {
        String valueOfView = null;
        // A TextView's own text comes first. A TextView with null text, or any other view, falls
        // back to the named field through NodeUtil, and with no field the result is null.
        if (node instanceof TextView && ((TextView) node).getText() != null) {
            valueOfView = ((TextView) node).getText().toString();
        } else if (field != null) {
            valueOfView = NodeUtil.getFieldValue(node, field);
        } else {
            VaLog.debug(TAG, "getText null result!");
        }

        return valueOfView;
    }
}
