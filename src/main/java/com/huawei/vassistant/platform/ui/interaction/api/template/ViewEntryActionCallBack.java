/*
 * Drives the long-press action-mode menu for a card's view. onCreateActionMode inflates the menu
 * and stores the mode. onPrepareActionMode reveals only the entries in items and tells the
 * listener the menu is shown, so setItems must be called first, because getItems().length is read
 * there. A click finishes the mode and then forwards the item id. onDestroyActionMode drops the
 * stored mode, posts a focus clear and tells the listener the menu is hidden. For linkCard and
 * fileSummaryCard templates, the content rect is a strip beside the view.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

public class ViewEntryActionCallBack extends ActionMode.Callback2 {
    private static final String TAG = "ViewEntryActionCallBack";

    public ActionMode actionMode;

    public PopupMenuItemClickListener itemClickListener;

    public ViewEntry viewEntry;

    public View view;

    public MenuInflater menuInflater;

    public PopupWindowItem[] items;

    /**
     * 结束actionMode
     */
    public void finishActionMode(){
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    public PopupWindowItem[] getItems() {
        return items;
    }

    public ViewEntryActionCallBack(ViewEntry viewEntry) {
        this.viewEntry = viewEntry;
    }

    /**
     * 是否链接总结或带文件总结
     * @return 是否为链接卡片或文件总结卡片
     */
    public final boolean isLinkOrFileSummaryCard(){
        // Both checks read the template name of the entry passed to the constructor.
        return "linkCard".equals(viewEntry.getTemplateName())
                || "fileSummaryCard".equals(viewEntry.getTemplateName());
    }

    /**
     * 清除焦点
     */
    public final void clearViewFocus(){
        // Requires setView to have been called; view is not null-checked here.
        this.view.clearFocus();
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setItemClickListener(PopupMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(PopupWindowItem[] items) {
        this.items = items;
    }

    /**
     * Only turns items visible and never hides any, so every other item keeps its visibility from
     * the inflated menu. SAVE and SPEAK also take their title from the item's text id.
     */
    public final void updateMenuItems(Menu menu, PopupWindowItem... popupWindowItems) {
        MenuItem copyMenu = menu.findItem(R.id.action_copy);
        MenuItem saveMenu = menu.findItem(R.id.action_save);
        MenuItem speakMenu = menu.findItem(R.id.action_speak);
        MenuItem selectMenu = menu.findItem(R.id.action_select);
        MenuItem shareMenu = menu.findItem(R.id.action_share);
        MenuItem deleteMenu = menu.findItem(R.id.action_delete);
        MenuItem feedbackMenu = menu.findItem(R.id.action_feedback);

        for (PopupWindowItem item : popupWindowItems) {
            switch (item) {
                case COPY:
                    copyMenu.setVisible(true);
                    break;
                case SAVE:
                    saveMenu.setTitle(item.getItemTextId());
                    saveMenu.setVisible(true);
                    break;
                case SPEAK:
                    speakMenu.setTitle(item.getItemTextId());
                    speakMenu.setVisible(true);
                    break;
                case SELECT:
                    selectMenu.setVisible(true);
                    break;
                case SHARE:
                    shareMenu.setVisible(true);
                    break;
                case DELETE:
                    deleteMenu.setVisible(true);
                    break;
                case FEEDBACK:
                    feedbackMenu.setVisible(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        VaLog.d(TAG, "onActionItemClicked {}", item.getTitle());
        // The mode is finished before the click is forwarded. Without a listener, false is
        // returned.
        finishActionMode();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item.getItemId());
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        VaLog.d(TAG, "onCreateActionMode");
        this.menuInflater = mode.getMenuInflater();
        this.menuInflater.inflate(R.menu.viewentry_longclick_menu, menu);
        this.actionMode = mode;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        VaLog.d(TAG, "onDestroyActionMode");
        if (this.view != null) {
            // Posted so the focus clear runs on a later pass of the view's message queue, not
            // during the teardown itself.
            this.view.post(()->
                    clearViewFocus()
            );
        }
        this.actionMode = null;
        if (itemClickListener != null) {
            itemClickListener.onMenuSwitch(false);
        }
    }

    @Override
    public void onGetContentRect(ActionMode mode, View itemView, Rect outRect) {
        if(!isLinkOrFileSummaryCard()){
            super.onGetContentRect(mode, itemView, outRect);
            return;
        }
        // For example, a view 300 wide and 200 tall on a 1080-wide screen gives (300, 0, 1080,
        // 200).
        if (itemView != null) {
            // 内容区域从view右边缘延伸到屏幕右边缘
            outRect.set(itemView.getWidth(), 0, VaUtils.getScreenWidth(), itemView.getHeight());
        } else {
            // With no item view, an empty rect is reported.
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Throws if setItems was never called, since items is then null.
        VaLog.d(TAG, "onPrepareActionMode getPopupWindowItems:{}", getItems().length);
        updateMenuItems(menu, getItems());
        if (itemClickListener != null) {
            itemClickListener.onMenuSwitch(true);
        }
        return false;
    }
}
