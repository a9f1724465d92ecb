/*
 * Backs a text selection action mode on a TextView that selects the whole text when the mode opens
 * and offers Delete, Share and optional Feedback items only while every character is selected. The
 * framework calls onCreateActionMode first, which stores the mode that finishActionMode later
 * closes. It then calls onPrepareActionMode to rebuild the menu and onActionItemClicked on each
 * tap. Clicks go to an optional PopupMenuItemClickListener, which also hears onMenuSwitch when the
 * menu is left unchanged or torn down. onDestroyActionMode drops the stored mode, so a later
 * finishActionMode does nothing.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import android.graphics.Rect;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.util.TextMenuUtil;

public class ActionModeCallBackWithDelete extends ActionMode.Callback2 {
    private static final String TAG = "ActionModeCallBackWithDelete";
    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode; null outside an active mode.
     */
    public ActionMode actionMode;
    public TextView textView;
    public ViewEntry viewEntry;
    public PopupMenuItemClickListener menuItemListener;

    public ActionModeCallBackWithDelete(TextView textView, ViewEntry viewEntry) {
        this.textView = textView;
        this.viewEntry = viewEntry;
    }

    public void setMenuItemListener(PopupMenuItemClickListener listener) {
        this.menuItemListener = listener;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        VaLog.d(TAG, "onActionItemClicked {}", item.getItemId());
        if (item.getItemId() == android.R.id.copy) {
            ToastUtil.showEmuiToastByResId(R.string.copy_url_success, 2000);
        }
        if (menuItemListener != null) {
            menuItemListener.onItemClick(item.getItemId());
            boolean isCopy = item.getItemId() == android.R.id.copy;
            if (!isCopy) {
                finishActionMode();
            }
            return (item.getItemId() != android.R.id.selectAll) && !isCopy;
        } else {
            return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        VaLog.d(TAG, "onCreateActionMode");
        this.actionMode = actionMode;
        CharSequence text = textView.getText();
        // Only Spannable text can carry a selection, so plain CharSequence text opens the mode
        // with its selection unchanged.
        if (text instanceof Spannable) {
            Selection.selectAll((Spannable) text);
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        VaLog.d(TAG, "onDestroyActionMode");
        if (textView != null) {
            textView.clearFocus();
        }
        if (menuItemListener != null) {
            menuItemListener.onMenuSwitch(false);
        }
        actionMode = null;
    }

    @Override
    public void onGetContentRect(ActionMode mode, View view, Rect rect) {
        super.onGetContentRect(mode, view, rect);
        VaLog.d(TAG, "onGetContentRect");
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        VaLog.d(TAG, "onPrepareActionMode");
        TextMenuUtil.clearMenu(menu);
        if (isAllTextSelected(textView)) {
            if (menu.findItem(R.id.action_delete) == null) {
                menu.add(0, R.id.action_delete, 99, AppConfig.getAppContext().getString(R.string.skill_delete))
                        .setAlphabeticShortcut('x')
                        .setShowAsAction(1);
                addFeedbackMenuItem(menu);
                if (menu.findItem(R.id.action_share) == null) {
                    menu.add(0, R.id.action_share, 98, AppConfig.getAppContext().getString(R.string.skill_share))
                            .setAlphabeticShortcut('x')
                            .setShowAsAction(1);
                }
                return true;
            }
        } else if (menu.findItem(R.id.action_delete) != null) {
            menu.removeItem(R.id.action_delete);
            removeFeedbackMenuItem(menu);
            if (menu.findItem(R.id.action_share) != null) {
                menu.removeItem(R.id.action_share);
            }
            return true;
        }
        // Reached when the menu already matches the selection state, such as a second prepare with
        // everything still selected.
        if (menuItemListener != null) {
            menuItemListener.onMenuSwitch(true);
        }
        return false;
    }

    /**
     * Uses the same app flag and history checks as addFeedbackMenuItem, so it removes only what
     * that method could have added.
     */
    public final void removeFeedbackMenuItem(Menu menu) {
        if (FeatureCustUtil.isXiaoyiApp && viewEntry != null && !viewEntry.isHistory()) {
            if (menu.findItem(R.id.action_feedback) != null) {
                menu.removeItem(R.id.action_feedback);
            }
        }
    }

    public final void addFeedbackMenuItem(Menu menu) {
        // The feedback item needs the app flag, a non-history entry that is enabled, and no
        // existing feedback item.
        if (FeatureCustUtil.isXiaoyiApp && viewEntry != null && !viewEntry.isHistory() && menu.findItem(R.id.action_feedback) == null) {
            if (!viewEntry.isHistory() && viewEntry.isEnabled()) {
                menu.add(0, R.id.action_feedback, 100, AppConfig.getAppContext().getString(R.string.feedback_item))
                        .setAlphabeticShortcut('x')
                        .setShowAsAction(1);
            }
        }
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Empty text never counts as fully selected. For "hello" (length 5), a selection of 0..5 gives
     * 5 >= 5, which is true, and 1..5 gives 4, which is false. With no selection both ends are -1,
     * giving 0, which is false for any non-empty text.
     */
    public final boolean isAllTextSelected(TextView text) {
        if (TextUtils.isEmpty(text.getText())) {
            return false;
        }
        int start = text.getSelectionStart();
        int select = text.getSelectionEnd();
        int selectLength = select - start;
        int textLength = text.getText().length();
        return selectLength >= textLength;
    }
}
