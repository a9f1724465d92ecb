/*
 * Static helpers that give a view an accessibility role by installing a
 * View.AccessibilityDelegate. The delegate's onInitializeAccessibilityNodeInfo first lets the
 * platform fill the node, then overrides the class name, clickable or checkable flags, actions or
 * content description. A view holds one delegate, so each call replaces whatever an earlier helper
 * installed, and only the last helper applied to a view takes effect. Several helpers reuse
 * ButtonAccessibilityDelegate, which marks the node as a clickable Button and then runs an
 * optional Consumer that can add to or undo those settings. Every value passed in is captured when
 * the helper is called, except the switch's checked state, which is read each time the node is
 * built.
 */
package com.huawei.hiscenario.util;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.create.view.RecyclerSwitch;

public class AccessibilityAdapter {

    /**
     * set views with btn for accessibility
     *
     * @param view need set accessibility view
     */
    public static void setBtnWithActionForAccessibility(@NonNull View view) {
        // No consumer is given, so the node keeps only the Button class, clickable flag and click
        // action from ButtonAccessibilityDelegate.
        view.setAccessibilityDelegate(new ButtonAccessibilityDelegate());
    }

    /**
     * set views with btn for accessibility
     *
     * @param view need set accessibility view
     * @param contentDescription contentDescription
     */
    public static void setBtnWithActionForAccessibility(
            @NonNull View view, String contentDescription) {
        // The description string is captured now, so if the visible text changes later this must
        // be called again or screen readers keep announcing the old text.
        view.setAccessibilityDelegate(
                new ButtonAccessibilityDelegate(
                        new Consumer<AccessibilityNodeInfo>() {
                            @Override
                            public void accept(AccessibilityNodeInfo info) {
                                // Runs after the Button defaults, so this replaces the description
                                // the platform copied from the view in super.
                                info.setContentDescription(contentDescription);
                            }
                        }));
    }

    /**
     * set views with a only description, these views cannot be click or checked
     *
     * @param view view
     * @param contentDescription contentDescription
     */
    public static void removeActionForAccessibility(
            @NonNull View view, String contentDescription) {
        // Still builds on ButtonAccessibilityDelegate, so the node reports the Button class, but
        // the consumer below strips what makes it actionable.
        view.setAccessibilityDelegate(
                new ButtonAccessibilityDelegate(
                        new Consumer<AccessibilityNodeInfo>() {
                            @Override
                            public void accept(AccessibilityNodeInfo info) {
                                // Order matters: the consumer runs after the delegate set
                                // clickable and added the click action, so these lines undo them.
                                info.setClickable(false);
                                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                                info.setContentDescription(contentDescription);
                            }
                        }));
    }

    /**
     * set views click for accessibility
     *
     * @param view need set accessibility view
     */
    public static void setViewWithActionClick(@NonNull View view) {
        // Overload without a description: the node keeps the platform's description and is
        // announced as clickable but not long-clickable.
        view.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfo info) {
                        // Calling super first fills the node from the view's real state, so only
                        // the flags set below differ from the defaults.
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setClickable(true);
                        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                        // Long click is cleared even when the view is long-clickable, so
                        // accessibility services offer only a single click.
                        info.setLongClickable(false);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                    }
                });
    }

    /**
     * remove views click for accessibility
     *
     * @param view need set accessibility view
     */
    public static void removeViewClickable(@NonNull View view) {
        view.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // Unlike removeViewSelectable, this also clears long click, leaving no
                        // click-type action on the node.
                        info.setSelected(false);
                        info.setClickable(false);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                        info.setLongClickable(false);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                    }
                });
    }

    /**
     * remove views selected for accessibility
     *
     * @param view need set accessibility view
     */
    public static void removeViewSelectable(@NonNull View view) {
        view.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // Long-click state from super is left as the view reports it; only
                        // selection and click are cleared.
                        info.setSelected(false);
                        info.setClickable(false);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    }
                });
    }

    /**
     * set views click and longclick for accessibility
     *
     * @param view need set accessibility view
     */
    public static void setViewWithActionClickAndLongClick(
            @NonNull View view, String contentDescription) {
        view.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfo info) {
                        // Both click and long click are advertised whatever listeners the view
                        // has, so a screen reader may send either action to it.
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setClickable(true);
                        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                        info.setLongClickable(true);
                        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                        info.setContentDescription(contentDescription);
                    }
                });
    }

    /**
     * set switch view with contentdescription
     *
     * @param recyclerSwitch need set accessibility view
     * @param contentDescription contentDescription
     */
    public static void setSwitchForAccessibility(
            @NonNull RecyclerSwitch recyclerSwitch, String contentDescription) {
        // The delegate holds recyclerSwitch and reads its on field each time the node is built, so
        // the announced state follows later toggles without another call.
        recyclerSwitch.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        if (info == null) {
                            return;
                        }
                        info.setCheckable(true);
                        info.setChecked(recyclerSwitch.on);
                        // Reporting the Switch class name makes screen readers announce the view
                        // as a switch with its on or off state.
                        info.setClassName(Switch.class.getName());
                        info.setContentDescription(contentDescription);
                    }
                });
    }

    /**
     * set checkbox view with contentDescription
     *
     * @param view need set accessibility view
     */
    public static void setCheckboxForAccessibility(
            @NonNull View view, boolean isChecked, String contentDescription) {
        // isChecked is copied into the delegate now, so after the view's checked state changes
        // this must be called again to keep the announced state right.
        view.setAccessibilityDelegate(
                new ButtonAccessibilityDelegate(
                        new Consumer<AccessibilityNodeInfo>() {
                            @Override
                            public void accept(AccessibilityNodeInfo info) {
                                // Runs after the Button defaults, so the node is both a clickable
                                // Button and checkable.
                                info.setCheckable(true);
                                info.setChecked(isChecked);
                                info.setContentDescription(contentDescription);
                            }
                        }));
    }

    /**
     * set views with button for accessibility
     *
     * @param view view
     * @param contentDescription contentDescription
     */
    public static void setViewWithButton(@NonNull View view, String contentDescription) {
        // Gives the same node as ButtonAccessibilityDelegate with a description consumer, written
        // as its own delegate.
        view.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setClassName(Button.class.getName());
                        info.setClickable(true);
                        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                        info.setContentDescription(contentDescription);
                    }
                });
    }

    /**
     * set views with radio for accessibility
     *
     * @param view view
     * @param contentDescription contentDescription
     * @param isCheck whether the current item is a single
     */
    public static void setViewWithRadio(
            @NonNull View view, String contentDescription, boolean isCheck) {
        view.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // isCheck is captured at call time, so when the selection moves, each
                        // affected item needs another call to report the right checked state.
                        info.setClassName(RadioButton.class.getName());
                        info.setClickable(true);
                        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                        info.setCheckable(true);
                        info.setChecked(isCheck);
                        info.setContentDescription(contentDescription);
                    }
                });
    }

    /**
     * set views danymic description
     *
     * @param view need set accessibility view
     * @param contentDescription contentDescription
     */
    public static void setViewWithActionClick(@NonNull View view, String contentDescription) {
        // Same flags as the one-argument overload, plus a fixed description captured at call time.
        view.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setClickable(true);
                        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                        info.setLongClickable(false);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                        info.setContentDescription(contentDescription);
                    }
                });
    }

    /**
     * Private constructor: all members are static, so the class is used without instances.
     */
    private AccessibilityAdapter() {

    }

    /**
     * Shared delegate that marks the node as a clickable Button and then hands the node to the
     * optional onInitialize consumer, so callers can add to or override those settings.
     */
    public static class ButtonAccessibilityDelegate extends View.AccessibilityDelegate {
        /**
         * Null when built with the no-argument constructor; then only the Button defaults apply.
         */
        Consumer<AccessibilityNodeInfo> onInitialize;

        public ButtonAccessibilityDelegate() {

        }

        public ButtonAccessibilityDelegate(
                Consumer<AccessibilityNodeInfo> onInitialize) {
            this.onInitialize = onInitialize;
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName(Button.class.getName());
            info.setClickable(true);
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            // The consumer runs last so its settings win over the three lines above, which
            // removeActionForAccessibility relies on.
            if (onInitialize != null) {
                onInitialize.accept(info);
            }
        }
    }
}
