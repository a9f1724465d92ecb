/*
 * Carries one operation card set: a set index fixed at construction, an optional sub-list of
 * operation cards and an optional chain-animation helper. OperationCardViewAdapter reads the
 * sub-list and its card list once when it is built, and reads the set index on every click, so
 * setSubListCardData has to come before the adapter is created.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.operationcard;

import com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;
import com.huawei.vassistant.platform.ui.mainui.data.SubListCardData;

import java.util.List;
import java.util.Optional;

/**
 * 运营卡片ViewEntry类
 *
 */
public class OperationCardViewEntry extends ViewEntry {
    private HwChainAnimationHelper helper;
    private int cardSetIndex;
    private SubListCardData subListCardData;

    /**
     * 运营卡片ViewEntry类的构造函数
     *
     * @param id id
     * @param type type
     * @param index 卡片集索引
     */
    public OperationCardViewEntry(int id, String type, int index) {
        super(id, type);
        // Stays fixed for the entry's life; no setter changes it.
        cardSetIndex = index;
    }
    /**
     * 获取当前卡片的setIndex
     *
     * @return setIndex
     */

    public int getCardSetIndex() {
        return cardSetIndex;
    }

    /**
     * 获取HelperOptional
     *
     * @return helperOptional
     */
    public Optional<HwChainAnimationHelper> getHelper() {
        // The helper is null until setHelper is called, hence the Optional.
        return Optional.ofNullable(helper);
    }

    /**
     * 获取运营卡片数据
     *
     * @return 运营卡片数据
     */
    public List<OperationCardData> getOperationCardDataList() {
        // Null, not an empty list, when no sub-list has been set; OperationCardViewAdapter binds
        // this list.
        return subListCardData == null ? null : subListCardData.getOperationCards();
    }

    public SubListCardData getSubListCardData() {
        return subListCardData;
    }

    /**
     * 设置HwChainAnimationHelper
     *
     * @param animationHelper 动画helper
     */
    public void setHelper(HwChainAnimationHelper animationHelper) {
        helper = animationHelper;
    }

    public void setSubListCardData(SubListCardData subListCardData) {
        this.subListCardData = subListCardData;
    }
}
