package com.huawei.vassistant.platform.ui.help.presenter;

import android.content.Context;

import com.huawei.vassistant.platform.ui.help.data.OperationCardData;
import com.huawei.vassistant.platform.ui.help.data.OperationItemData;
import com.huawei.vassistant.platform.ui.help.data.SkillData;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;

import java.util.Optional;

/**
 * Contract between the skill pages and their presenter.
 */
public interface SkillContract {
    /**
     * Receives skill data together with the result code of the request.
     */
    interface View {
        /**
         * 获取技能列表回调
         *
         * @param resultCode 结果码
         * @param response 响应数据
         */
        void onGetSkillData(RequestResultCode resultCode, SkillData response);
    }

    /**
     * requestLocalSkillList returns cached data synchronously. requestSkillList answers later
     * through View.onGetSkillData.
     */
    interface Presenter {
        /**
         * Releases the current data model.
         */
        void destroy();

        /**
         * 查询本地技能列表
         *
         * @param pageId 卡片板块ID
         * @param columnId 列表ID
         * @return SkillData
         */
        Optional<SkillData> requestLocalSkillList(String pageId, String columnId);

        /**
         * 请求技能列表
         *
         * @param pageId 卡片板块ID
         * @param columnId 列表ID
         */
        void requestSkillList(String pageId, String columnId);

        /**
         * 卡片点击事件
         *
         * @param context 上下文信息
         * @param operationCardData 技能卡片数据
         * @param moreJumpNavigation 来源页面
         * @param moreCardId 运营页面
         */
        void onSkillCardClick(Context context, OperationCardData operationCardData,
                String moreJumpNavigation, String moreCardId);

        /**
         * 更多按钮点击事件
         *
         * @param context 上下文信息
         * @param pageId 板块ID
         * @param columnId 列表ID
         * @param moreJumpNavigation 更多卡片ID
         */
        void onMoreButtonClick(Context context, String pageId, String columnId,
                String moreJumpNavigation);

        /**
         * Try it button on click.
         *
         * @param voiceSkillName the voice skill name
         * @param operationCardData the operation card data
         * @param operationItemData the operation item data
         * @param position the position.
         */
        void onSkillCardChipsClick(String voiceSkillName, OperationCardData operationCardData,
                OperationItemData operationItemData, int position);
    }
}
