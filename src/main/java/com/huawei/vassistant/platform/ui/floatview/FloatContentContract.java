package com.huawei.vassistant.platform.ui.floatview;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;

import java.util.List;

/**
 * Float Content Contract
 */
public interface FloatContentContract {
    /**
     * View
     *
     */
    interface View {

        /**
         * 重绘整个列表
         */
        void drawLayoutAgain();

        /**
         * 用于刷新新内容时使用的重绘局部列表
         *
         * @param isAddNewItem 是否需要新增数据
         * @param needRemoveEmtyItem 是否需要删除中间空item
         */
        void refreshNewContentList(boolean isAddNewItem, boolean needRemoveEmtyItem);

        /**
         * 腰斩状态变化时重绘
         */
        void reDrawWhenBailChange();

        /**
         * 发生数据刷新的时候需要刷新腰斩状态
         *
         * @param isSameResponse 是否是同一个对话
         */
        void refreshFooter(boolean isSameResponse);

        /**
         * update Item
         *
         * @param item old item
         * @param newItem new item
         */
        void updateItem(ViewEntry item, ViewEntry newItem);

        /**
         * updateUi
         *
         * @param viewEntry item
         * @param isFreshTts isFreshTts
         */
        void updateUi(ViewEntry viewEntry, boolean isFreshTts);

        /**
         * 清理语音文本
         */
        void clearAsrText();

        /**
         * 处理键盘动作
         *
         * @param isSoft isSoft
         */
        void handleSoftStatusChange(boolean isSoft);

        /**
         * 获取viewEntryItems
         *
         * @return viewEntryItems
         */
        List<ViewEntry> getViewEntryItems();

        /**
         * 根据cardId移除对应的卡片
         *
         * @param cardId 卡片id
         */
        void removeCard(String cardId);

        /**
         * remove Items by type
         *
         * @param eventTypes types to remove
         * @return return
         */
        boolean removeItemsByType(int[] eventTypes);

        /**
         * 显示chips
         *
         * @param entry entry
         */
        void doShowChips(HelpTipsEntry entry);

        /**
         * 获取CardTemplateFactory
         *
         * @return CardTemplateFactory
         */
        CardTemplateFactory getCardTemplateFactory();

        /**
         * 主动调用，刷新adapter
         */
        void notifyDataSetChanged();

        /**
         * 处理数据刷新
         *
         * @param uiMessage 传入msg
         */
        void refreshData(final UiConversationCard uiMessage);

        /**
         * 更新到列表底部
         *
         * @param lastViewEntry 下一次刷新列表可能要传入此参数
         */
        void scrollToLastItemBottom(ViewEntry lastViewEntry);
    }

    /**
     * Presenter
     *
     */
    interface Presenter {
        /**
         * onShowView
         */
        void onShow();

        /**
         * onDismissView
         */
        void onDismiss();
    }
}
