/*
 * Turns a live view hierarchy into a tree of ViewNodeInfo records. fetch builds the root record,
 * with the app's visible rect and order {0}. viewGroupNodeLoop then walks each child: it skips
 * zero-size, GONE or off-screen children and either recurses through parseViewGroup or ends at a
 * leaf through parseView. Every record gets geometry, focus and visibility flags, an inherited
 * alpha, its parent's id and an order built from the parent's order and the child index. Leaves
 * are tagged with a numeric view type chosen by widget class.
 */
package com.huawei.hwviewfetch.contentsensorfetch;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.huawei.hwviewfetch.info.ViewNodeInfo;
import com.huawei.hwviewfetch.util.ViewAttributesUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.Optional;

/**
 * 视图树属性提取类
 */
class ViewAttributesFetcher {
    private static final String TAG = "ViewAttributesFetcher";

    public ViewAttributesFetcher() {
    }

    /**
     * Fills the fields common to every node. rootViewNodeInfo is the parent record, or null for
     * the root, and only its alpha is read here.
     */
    private ViewNodeInfo createViewNodeInfo(View view, ViewNodeInfo rootViewNodeInfo) {
        ViewNodeInfo viewNodeInfo = new ViewNodeInfo(null);
        viewNodeInfo.setViewId(Integer.toHexString(System.identityHashCode(view))); // view的唯一id
        viewNodeInfo.setViewClassName(view.getClass().getName());

        // 背景透明度提取
        Drawable background = view.getBackground();
        if (background != null) {
            viewNodeInfo.setBackgroundAlpha(background.getAlpha());
        }
        viewNodeInfo.setLeft(view.getLeft());
        viewNodeInfo.setTop(view.getTop());
        viewNodeInfo.setRight(view.getRight());
        viewNodeInfo.setBottom(view.getBottom());
        viewNodeInfo.setClickable(view.isClickable());
        viewNodeInfo.setParentClickable(ViewAttributesUtil.getClickableParent(view).isPresent());
        viewNodeInfo.setFocusable(view.getFocusable());
        viewNodeInfo.setFocusable(view.isFocusable());
        viewNodeInfo.setFocused(view.isFocused());
        viewNodeInfo.setVisible(view.isShown());
        viewNodeInfo.setPermissionPopupWindow(false);

        // 父view透明度为0时，子view透明度也设为0
        if (rootViewNodeInfo != null) {
            if (rootViewNodeInfo.getAlpha() == 0.0f) {
                viewNodeInfo.setAlpha(0.0f);
            } else {
                viewNodeInfo.setAlpha(view.getAlpha());
            }
        } else {
            viewNodeInfo.setAlpha(view.getAlpha());
        }
        viewNodeInfo.setResourceId(ViewAttributesUtil.getResourceId(view));
        Rect rect = new Rect();
        // The rect is filled by getLocalVisibleRect in the view's own coordinates. The boolean
        // that call returns is not stored.
        view.getLocalVisibleRect(rect);
        viewNodeInfo.setLocalVisibleRect(rect);
        viewNodeInfo.setLocationOnScreen(ViewAttributesUtil.getLocationOnScreen(view));
        viewNodeInfo.setViewDesc(ViewAttributesUtil.getDescription(view));
        return viewNodeInfo;
    }

    /**
     * Records the hint rather than the typed content. An empty or null hint leaves the text unset,
     * while type code 8 is still set.
     */
    private ViewNodeInfo getEditTextAttributes(EditText editText, ViewNodeInfo viewNodeInfo) {
        viewNodeInfo.setViewType(8);
        CharSequence hint = editText.getHint();
        if (TextUtils.isEmpty(hint)) {
            return viewNodeInfo;
        }
        viewNodeInfo.setViewText(hint.toString());
        return viewNodeInfo;
    }

    private ViewNodeInfo getTextViewAttributes(View view, ViewNodeInfo viewNodeInfo) {
        // EditText is a TextView subclass, so it is branched off before any TextView field is read
        // and gets none of them.
        if (view instanceof EditText) {
            return getEditTextAttributes((EditText) view, viewNodeInfo);
        }
        TextView textView = (TextView) view;
        viewNodeInfo.setLineHeight(textView.getLineHeight());
        CharSequence text = textView.getText();
        if (!TextUtils.isEmpty(text)) {
            viewNodeInfo.setViewText(text.toString());
        }
        // Only the bounds of the drawable found by ViewAttributesUtil are kept. copyBounds returns
        // a new Rect, so later changes to the drawable do not alter the record.
        ViewAttributesUtil.getTextViewDrawable(textView).ifPresent(drawable -> {
            viewNodeInfo.setDrawableBounds(drawable.copyBounds());
        });
        // CheckBox extends Button, so it must be tested first; otherwise check boxes would receive
        // the Button code 21.
        if (view instanceof CheckBox) {
            viewNodeInfo.setViewType(20);
        } else if (view instanceof Button) {
            viewNodeInfo.setViewType(21);
        } else {
            viewNodeInfo.setViewType(1);
        }
        return viewNodeInfo;
    }

    /**
     * Needs a non-null parent record, because its id and order are read. viewGroupNodeLoop always
     * passes one.
     */
    private ViewNodeInfo parseView(View view, ViewNodeInfo rootViewNodeInfo, int childIndex) {
        ViewNodeInfo viewNodeInfo = createViewNodeInfo(view, rootViewNodeInfo);
        viewNodeInfo.setParentId(rootViewNodeInfo.getViewId());
        // The order is derived from the parent's order and childIndex through
        // ViewAttributesUtil.add, starting from the root's {0}.
        viewNodeInfo.setOrder(ViewAttributesUtil.add(rootViewNodeInfo.getOrder(), childIndex));

        // TextView and its subclasses return early, so the checks below cover only non-text
        // widgets.
        if (view instanceof TextView) {
            return getTextViewAttributes(view, viewNodeInfo);
        }
        if (view instanceof ImageView) {
            viewNodeInfo.setViewType(2);
        } else if (view instanceof SeekBar) {
            viewNodeInfo.setViewType(9);
        } else if (view instanceof ProgressBar) {
            viewNodeInfo.setViewType(10);
        } else if (view instanceof VideoView) {
            viewNodeInfo.setViewType(11);
        } else if (view instanceof SurfaceView) {
            viewNodeInfo.setViewType(11);
        } else if (view instanceof TextureView) {
            viewNodeInfo.setViewType(11);
        } else if (view instanceof WebView) {
            viewNodeInfo.setViewType(15);
        } else {
            // Any other class goes to ViewAttributesUtil.checkCustomView, which receives the class
            // name and the record.
            ViewAttributesUtil.checkCustomView(view.getClass().getName(), viewNodeInfo);
        }
        return viewNodeInfo;
    }

    /**
     * visibleRect is the root's rect, passed down unchanged to every level of the recursion.
     */
    private ViewNodeInfo parseViewGroup(ViewGroup viewGroup, ViewNodeInfo rootViewNodeInfo, int childIndex,
        Rect visibleRect) {
        ViewNodeInfo viewNodeInfo = createViewNodeInfo(viewGroup, rootViewNodeInfo);
        viewNodeInfo.setViewType(ViewAttributesUtil.getViewGroupType(viewGroup));
        viewNodeInfo.setParentId(rootViewNodeInfo.getViewId());
        viewNodeInfo.setOrder(ViewAttributesUtil.add(rootViewNodeInfo.getOrder(), childIndex));
        viewGroupNodeLoop(viewGroup, viewNodeInfo, visibleRect);
        return viewNodeInfo;
    }

    private void viewGroupNodeLoop(ViewGroup viewGroup, ViewNodeInfo viewNodeInfo, Rect visibleRect) {
        // The index i also counts skipped children, so the orders of sibling records can have gaps
        // where children were filtered out.
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View child = viewGroup.getChildAt(i);
            if (child == null) {
                VoiceLogUtil.logWarning(TAG, "unknown child is null!");
                continue;
            }

            // 返回信息过滤掉以下情况：1.宽或高为0的控件；2.位置在可见区域外的控件；3.不可见(GONE)的控件
            if (child.getWidth() == 0 || child.getHeight() == 0 || ViewAttributesUtil.isOutOfBorder(
                ViewAttributesUtil.getLocationOnScreen(child), visibleRect)
                || child.getVisibility() == View.GONE) {
                continue;
            }
            if (child instanceof ViewGroup) {
                // viewGroup处理
                ViewNodeInfo childViewNodeInfo = parseViewGroup((ViewGroup) child, viewNodeInfo, i, visibleRect);
                // The list flag is set after the whole subtree has been parsed. Only this record
                // is marked, not its descendants.
                if (child instanceof GridView || child instanceof ListView) {
                    childViewNodeInfo.setListParent(true);
                } // 如果child是list或Grid系列的，做列表类型特殊处理
                viewNodeInfo.addChildView(childViewNodeInfo);
            } else {
                // 普通view处理
                viewNodeInfo.addChildView(parseView(child, viewNodeInfo, i));
            }
        }
    }

    /**
     * The root has no parent record, so its alpha comes straight from the view. Its visible rect
     * from ViewAttributesUtil.getAppRect is the border used to filter every descendant.
     */
    public ViewNodeInfo createRootViewNodeInfo(View rootView) {
        ViewNodeInfo rootViewNodeInfo = createViewNodeInfo(rootView, null);
        rootViewNodeInfo.setVisibleRect(ViewAttributesUtil.getAppRect(rootView));
        rootViewNodeInfo.setOrder(new int[] {0}); // 设置根的order为{0}
        return rootViewNodeInfo;
    }

    /**
     * 暴露接口，递归遍历viewTree，给外部调用
     *
     * @param rootView 父视图
     * @return Optional<ViewNodeInfo>
     */
    public Optional<ViewNodeInfo> fetch(View rootView) {
        // Only a ViewGroup root produces a tree. A null root or a single plain view yields an
        // empty Optional.
        if (rootView == null) {
            return Optional.empty();
        }
        if (rootView instanceof ViewGroup) {
            ViewNodeInfo rootViewNodeInfo = createRootViewNodeInfo(rootView);
            viewGroupNodeLoop((ViewGroup) rootView, rootViewNodeInfo, rootViewNodeInfo.getVisibleRect());
            return Optional.of(rootViewNodeInfo);
        }
        return Optional.empty();
    }
}
