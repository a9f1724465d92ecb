package com.huawei.hwactionexecute.manager;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwactionexecute.util.Action;
import com.huawei.hwcommon.util.DisplayUtil;
import com.huawei.hwcommon.util.ThreadPoolUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.lang.reflect.InvocationTargetException;

/**
 * Moves focus on pages of the listed packages by injecting D-pad and center key events instead of
 * clicking views directly.
 */
public class SpecialSceneManager {
    // 需要按父布局模拟按键切换焦点的应用包名
    public static final String[] specialScenePackages = {"cn.com.wasu.main", "com.dailyyoga.tv", "net.myvst.v2",
            "com.cibn.tv"};

    /**
     * Returns null when contentView is not a ViewGroup or has no children; otherwise returns the
     * first selected leaf view.
     */
    public static View findSelectedView(View contentView) {
        if (!(contentView instanceof ViewGroup)) {
            return null;
        }

        ViewGroup parentViewGroup = (ViewGroup) contentView;
        if (parentViewGroup.getChildCount() == 0) {
            return null;
        }

        return findSelectedViewInGroup(parentViewGroup);
    }

    // 递归查找处于选中状态的子view
    public static View findSelectedViewInGroup(ViewGroup contentView) {
        VoiceLogUtil.logInfo("SpecialSceneManager", "findViewFromGroup enter!");
        View selectedView = null;
        // Depth-first in child order, so a selected leaf nested in an earlier child wins over a
        // later sibling. A selected ViewGroup is never returned itself; only non-group views can
        // match.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View childView = contentView.getChildAt(i);
            if (childView instanceof ViewGroup) {
                selectedView = findSelectedViewInGroup(((ViewGroup) childView));
                if (selectedView != null) {
                    return selectedView;
                }
            } else if (childView.isSelected()) {
                if (childView instanceof TextView) {
                    VoiceLogUtil.debugLongMessage("SpecialSceneManager",
                            "findCurrView text is = " + ((TextView) childView).getText());
                }
                return childView;
            }
        }

        // Reached only when no child matched, so this is always null.
        return selectedView;
    }

    /**
     * A null or empty target never matches. Matching is exact string equality, and the array must
     * not hold null elements.
     */
    public static boolean containsPackage(String[] array, String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }

        for (String str : array) {
            if (str.equals(target)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs on a pool thread, so left and location are read on the caller's thread first. Positive
     * location steps right, zero or negative steps left: e.g. target left 600, current left 200
     * gives 400, so right.
     */
    public static void scrollHorizontally(final View curFocusView, final View mTV,
                                          final int linearLayoutCount) {
        final int left = curFocusView.getLeft();
        final int location = mTV.getLeft() - left;
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // At most linearLayoutCount - 1 presses, enough to walk from any child to any
                // other in one row.
                for (int count = 0; count < linearLayoutCount - 1; count++) {
                    View lastFocusView = mTV.getRootView().findFocus();
                    if (location > 0) {
                        Action.sendKeyByInstrumentation(KeyEvent.KEYCODE_DPAD_RIGHT);
                    } else {
                        Action.sendKeyByInstrumentation(KeyEvent.KEYCODE_DPAD_LEFT);
                    }

                    // A RelativeLayout parent gets a fixed 500 ms wait. Otherwise focus is polled
                    // up to 5 x 80 ms = 400 ms, leaving early once it has moved off lastFocusView.
                    if (curFocusView.getParent() instanceof RelativeLayout) {
                        VoiceLogUtil.logInfo("SpecialSceneManager", "curFocusView parent is RelativeLayout!");
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            VoiceLogUtil.logError("SpecialSceneManager", "handleHorizontal：RelativeLayout InterruptedException");
                        }
                    } else {
                        for (int cnt = 0; cnt < 5; cnt++) {
                            VoiceLogUtil.logInfo("SpecialSceneManager", "sleep cnt = " + cnt);
                            try {
                                Thread.sleep(80L);
                            } catch (InterruptedException e) {
                                VoiceLogUtil.logError("SpecialSceneManager", "handleHorizontal：InterruptedException");
                            }
                            if (mTV.getRootView().findFocus() != lastFocusView) {
                                break;
                            }
                        }
                    }


                    // Stops once the target holds focus. The center key below is pressed even if
                    // the loop ran out without reaching it.
                    if (mTV.getRootView().findFocus() == mTV) {
                        break;
                    }
                }
                Action.pressCenterKeyAsync();
            }
        });
    }

    /**
     * Same stepping as scrollHorizontally, along the vertical axis.
     */
    public static void scrollVertically(final View curFocusView, final View mTV,
                                        final int linearLayoutCount) {
        // 纵向焦点切换方法:
        // 1、确定目标与当前焦点的位置关系,为下移还是上移方向
        // 2、模拟按下上下键,直到移到目标
        final int top = curFocusView.getTop();
        // Positive steps down; zero or negative steps up.
        int location = mTV.getTop() - top;
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int count = 0; count < linearLayoutCount - 1; count++) {
                    View lastFocusView = mTV.getRootView().findFocus();
                    if (location > 0) {
                        Action.sendKeyByInstrumentation(KeyEvent.KEYCODE_DPAD_DOWN);
                    } else {
                        Action.sendKeyByInstrumentation(KeyEvent.KEYCODE_DPAD_UP);
                    }

                    if (curFocusView.getParent() instanceof RelativeLayout) {
                        VoiceLogUtil.logInfo("SpecialSceneManager", "curFocusView parent is RelativeLayout!");
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            VoiceLogUtil.logError("SpecialSceneManager", "handleVertical：RelativeLayout InterruptedException");
                        }
                    } else {
                        for (int cnt = 0; cnt < 5; cnt++) {
                            try {
                                Thread.sleep(80L);
                            } catch (InterruptedException e) {
                                VoiceLogUtil.logError("SpecialSceneManager", "handleVertical：InterruptedException");
                            }
                            if (mTV.getRootView().findFocus() != lastFocusView) {
                                break;
                            }
                        }
                    }

                    if (mTV.getRootView().findFocus() == mTV) {
                        break;
                    }
                }
                Action.pressCenterKeyAsync();
            }
        });
    }

    /**
     * Returns true only after keys were sent. It requires a view smaller than the screen, no
     * focused descendant, a selected leaf, and a parent holding exactly two children of that
     * leaf's class. It then sends one left or right step and presses center.
     */
    public static boolean handleNotClickableView(View specialView, View targetView) {
        // 仅处理尺寸小于屏幕的view
        int heightPixels = DisplayUtil.getScreenHeight(specialView.getContext());
        int widthPixels = DisplayUtil.getScreenWidth(specialView.getContext());
        int height = specialView.getHeight();
        int width = specialView.getWidth();
        // A view as large as the screen in either dimension is refused.
        if (height >= heightPixels || width >= widthPixels) {
            return false;
        }

        // If something inside already holds focus, this path does not apply.
        View focusView = specialView.findFocus();
        if (focusView != null) {
            return false;
        }

        View curFocusView = findSelectedView(specialView);
        if (curFocusView == null) {
            VoiceLogUtil.logError("SpecialSceneManager", "find cur view is null!");
            return false;
        }

        if (curFocusView.getParent() instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) curFocusView.getParent();
            // With exactly two siblings, a single left or right press lands on the other one.
            if (parentView.getChildCount() != 2) {
                VoiceLogUtil.debugLongMessage("SpecialSceneManager",
                        "parent child count = " + parentView.getChildCount());
                return false;
            }

            for (int i = 0; i < parentView.getChildCount(); i++) {
                View childView = parentView.getChildAt(i);
                VoiceLogUtil.debugLongMessage("SpecialSceneManager",
                        "className = " + (childView.getClass().getName()));
                // Compares class names, so a subclass counts as a different class.
                if (!childView.getClass().getName().equals((curFocusView.getClass().getName()))) {
                    return false;
                }
            }
        } else {
            return false;
        }

        // 左右切换焦点后调用enter事件响应
        if (targetView.getLeft() < curFocusView.getLeft()) {
            Action.sendKeyByInstrumentation(KeyEvent.KEYCODE_DPAD_LEFT);
        } else {
            Action.sendKeyByInstrumentation(KeyEvent.KEYCODE_DPAD_RIGHT);
        }

        // Lets the focus move settle before the center key confirms it.
        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            VoiceLogUtil.logError("SpecialSceneManager", "handleNotClickableView：e.msg = " + e.getMessage());
        }

        Action.pressCenterKeyAsync();
        return true;
    }

    /**
     * Only for the listed packages, and only when both views share a LinearLayout or
     * RelativeLayout parent. Returns true once stepping is posted, not when it finishes.
     */
    public static boolean handleSameParentScroll(View specialView, View targetView) {
        String packageName = specialView.getContext().getApplicationInfo().packageName;
        if (!containsPackage(specialScenePackages, packageName)) {
            return false;
        }

        if ((specialView.getParent() == targetView.getParent())
                && ((specialView.getParent() instanceof LinearLayout)
                || (specialView.getParent() instanceof RelativeLayout))) {
            // 1、获取父view类型以及其子view的个数，确定焦点切换的计算方案
            int orientation = 0;
            int childCount = 0;
            if (specialView.getParent() instanceof LinearLayout) {
                childCount = ((LinearLayout) specialView.getParent()).getChildCount();
                orientation = ((LinearLayout) specialView.getParent()).getOrientation();
            } else {
                RelativeLayout relativeLayout = (RelativeLayout) specialView.getParent();
                childCount = relativeLayout.getChildCount();
                // A RelativeLayout's direction is guessed from its shape: 300 wide by 900 high
                // gives vertical, and a square also counts as vertical.
                orientation = relativeLayout.getHeight() >= relativeLayout.getWidth()
                        ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
            }

            if (orientation == LinearLayout.HORIZONTAL) {
                scrollHorizontally(specialView, targetView, childCount);
            } else {
                scrollVertically(specialView, targetView, childCount);
            }

            return true;
        }

        // 其它类型view
        return false;
    }

    /**
     * Acts only while curFocusView holds focus. If its top is below half the screen height (e.g.
     * above 540 on a 1080 screen), mTV is scrolled 250 px down. getTop is relative to the parent,
     * not the screen.
     */
    public static void scrollBottomTargetIntoView(View curFocusView, View mTV) {
        if (curFocusView.isFocused()) {
            int deviceHeight = DisplayUtil.getScreenHeight(curFocusView.getRootView().getContext());
            int topDistance = curFocusView.getTop();
            VoiceLogUtil.debugLongMessage("SpecialSceneManager", "deviceHeight = " + deviceHeight);
            VoiceLogUtil.debugLongMessage("SpecialSceneManager", "topDistance = " + topDistance);
            printClassHierarchy(mTV.getClass());
            // targetView在Recyclerview的上半部分不用处理，之所以这样判断，因为目前只处理下侧滚动
            if (topDistance > deviceHeight / 2) {
                VoiceLogUtil.logInfo("SpecialSceneManager", "targetView is in bottom half of recyclerView!");
                // The androidx class is checked directly. The support-library class is found by
                // name and called through reflection; reflection failures are only logged.
                if (mTV instanceof RecyclerView) {
                    VoiceLogUtil.logInfo("SpecialSceneManager", "specialView is instance of androidx recyclerView!");
                    ((RecyclerView) mTV).smoothScrollBy(0, 250);
                } else if (isLegacyRecyclerView(mTV)) {
                    VoiceLogUtil.logInfo("SpecialSceneManager", "specialView is instance of V7 recyclerView!");
                    try {
                        mTV.getClass().getMethod("smoothScrollBy", int.class, int.class).invoke(mTV,
                                0, 250);
                    } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
                            | InvocationTargetException e) {
                        VoiceLogUtil.logError("SpecialSceneManager", "smoothScrollBy e.msg = " + e.getMessage());
                    }
                }
            } else {
                VoiceLogUtil.logInfo("SpecialSceneManager", "targetView is in upper half of recyclerView!");
            }
        }
    }

    /**
     * Checks the view's own class plus at most four superclasses. A match deeper than that returns
     * false.
     */
    public static boolean isLegacyRecyclerView(View specialView) {
        Class curClassName = specialView.getClass();
        int layer = 0;
        while (true) {
            if (layer >= 5 || curClassName == null) {
                return false;
            }

            // 比较是否目标类,存在直接返回
            if ("android.support.v7.widget.RecyclerView".equals(curClassName.getName())) {
                return true;
            }
            // 未达到目标类,去其父类
            curClassName = curClassName.getSuperclass();
            layer++;
        }
    }

    /**
     * Logs each class up to java.lang.Object; recursion ends because Object's superclass is null.
     */
    public static void printClassHierarchy(Class<?> curClass) {
        if (curClass == null) {
            return;
        }

        VoiceLogUtil.debugLongMessage("SpecialSceneManager", "ViewHelper printParentClassName: " + curClass.getName());
        // 递归打印父类名
        printClassHierarchy(curClass.getSuperclass());
    }
}
