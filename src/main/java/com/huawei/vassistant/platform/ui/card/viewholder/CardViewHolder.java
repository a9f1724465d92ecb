package com.huawei.vassistant.platform.ui.card.viewholder;

import android.view.View;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 卡片 - ViewHolder接口
 */

public interface CardViewHolder extends CardLifeCycle {
    /**
     * 单个条目高度 72dp
     */
    float SINGLE_ITEM_HEIGHT = 72f;

    /**
     * 悬浮窗
     */
    int FLOAT_VIEW = 1;

    /**
     * 行车模式
     */
    int DRIVE_MODE = 2;

    /**
     * 历史
     */
    int HISTORY = 3;

    /**
     * 列表最大长度
     */
    int LIST_MAX_SIZE = 4;

    /**
     * 一句小艺
     */
    int ONE_XIAOYI = 0;

    /**
     * 操作
     */
    int OPERATION = 4;

    /**
     * 头像类型
     */
    enum AvatarType {
        /**
         * Java fixes each constant's ordinal() by its position, so add new avatar types at the end
         * if ordinals are ever stored or compared.
         */
        DISABLE_AVATAR,  // 没有头像
        NONE_AVATAR,     // 有头像，无用户头像
        LEFT_AVATAR,     // 有头像，用户头像在左侧
        LEFT_AVATAR_NO_RIGHT,  // 用户头像在左侧时,没有右侧头像；
        RIGHT_AVATAR,    // 有头像，用户头像在右侧
        RIGHT_AVATAR_NO_LEFT // 用户头像在右侧时,没有左侧头像；
    }

    /**
     * 扩展状态
     */
    enum ExpandState {
        /**
         * DYNAMIC is a separate fourth state, so code that switches only on COLLAPSED and EXPANDED
         * must handle it explicitly.
         */
        NON_EXPANDABLE, // 不可扩展展开
        COLLAPSED, // 已折叠
        EXPANDED, // 已展开
        DYNAMIC // 动态气泡
    }

    /**
     * 取消卡片Menu
     */
    void dismissMenu();

    /**
     * 复制气泡
     *
     * @param bubbleView 待截图气泡
     * @param viewEntry  气泡数据实体
     */
    void copy(View bubbleView, ViewEntry viewEntry);

    /**
     * 分享气泡
     *
     * @param shouldCaptureUserInput 是否截图用户输入气泡
     */
    void share(boolean shouldCaptureUserInput);

    /**
     * 保存气泡为图片
     */
    void save();

    /**
     * 删除气泡
     *
     * @param contentView 待删除气泡
     * @param viewEntry   待删除气泡数据实体
     */
    void delete(View contentView, ViewEntry viewEntry);

    /**
     * 获取卡片主View
     *
     * @return 卡片主View
     */
    View getContentView();

    /**
     * 更新卡片数据
     *
     * @param viewEntry 新数据
     */
    void updateCardData(ViewEntry viewEntry);

    /**
     * 点击卡片title
     *
     * @param viewEntry 卡片数据
     */
    void onTitleClick(ViewEntry viewEntry);
}
