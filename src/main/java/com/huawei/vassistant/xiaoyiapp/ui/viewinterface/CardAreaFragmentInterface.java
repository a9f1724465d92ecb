package com.huawei.vassistant.xiaoyiapp.ui.viewinterface;

import com.huawei.vassistant.phonebase.bean.common.RefQaModeBean;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.BaseItemCheckedInfo;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;

import java.util.List;

/**
 * CardArea UI 接口（called by 内核，更新 UI）
 *
 */
@SuppressWarnings({"checkstyle:ParameterNumber", "checkstyle:MethodCount", "checkstyle:VariableDeclaration"})
public interface CardAreaFragmentInterface {
    /**
     * 结束刷新状态
     */
    void refreshStatusEnd();

    /**
     * 隐藏上滑加载更多视图并重置状态
     */
    void loadMoreDataAllDone();

    /**
     * 通过在尾部/头部无动画插入卡片实现列表刷新
     *
     * @param items 卡片内容
     * @param addInTop true头部插入 false尾部插入
     */
    void addHistory(List<ViewEntry> items, boolean addInTop);

    /**
     * 直接翻到尾部
     */
    void directScrollToBottom();

    /**
     * 平滑滚动到尾部
     */
    void smoothScrollToBottom(ViewEntry entry);

    /**
     * 处理文档问答模式状态
     *
     * @param refQaModeBean 文档问答模式信息
     */
    void handleDocModeState(RefQaModeBean refQaModeBean);

    /**
     * 添加新卡片（aieng），不做任何移除旧卡片的操作
     *
     * @param card 新卡片
     */
    void addNewCardOnly(ViewEntry card);

    /**
     * UI插入卡片
     *
     * @param card     卡片信息
     * @param addInTop 插入方向
     */
    void updateUi(ViewEntry card, boolean addInTop);

    // Share-mode UI update for the given checked item. This interface sets no rule for a null
    // argument, so each implementation decides how to handle it.
    void handleShareMode(BaseItemCheckedInfo checkedExpandable);

    // Hides the add-more view. Unlike loadMoreDataAllDone, whose contract also resets the
    // load-more state, this contract promises no reset, so callers that need one should not rely
    // on this method alone.
    void hideAddMore();

    /**
     * 更新之前卡片的禁用状态
     */
    void updatePreviousCardDisable();

    /**
     * 处理点击 停止问答
     */
    void handleClickStopChat();

    /**
     * 展示/隐藏停止问答按钮
     *
     * @param isShow boolean
     * @param id String
     */
    void handleShowStopStreamButton(boolean isShow, String id);

    /**
     * 更新对话框水印显示/隐藏
     *
     * @param isAisr true 显示
     */
    void onWaterMarkRefresh(boolean isAisr);

    /**
     * 清除列表焦点
     */
    void clearListFocus();

    /**
     * 获取IaRecyclerView的适配器
     *
     * @return IaRecyclerViewAdapter
     */
    IaRecyclerViewAdapter getIaListAdapter();

    /**
     * 获取IaRecyclerView 的数据
     *
     * @return List<ViewEntry>
     */
    List<ViewEntry> getViewEntryItems();

    /**
     * 给RecyclerView 设置事件监听
     *
     * @param vaTouchListener OnVaTouchListener
     */
    void setTouchListener(IaRecyclerView.OnVaTouchListener vaTouchListener);

    /**
     * 处理发送链接状态
     *
     * @param state int
     */
    void handleSendLinkState(int state);

    /**
     * 处理视图在列表中更新的逻辑
     *
     * @param oldEntry ViewEntry
     * @param newEntry ViewEntry
     */
    void updateItem(ViewEntry oldEntry, ViewEntry newEntry);

    /**
     * 根据刷新参数加载更多
     *
     * @param isSlientRefresh 参数
     * @param functionListener boolean
     */
    void loadMoreNeed(boolean isSlientRefresh, boolean functionListener);

    /**
     * 清除页面卡片
     *
     * @param finishType 关闭类型
     */
    void cleanContent(String finishType);

    /**
     * 页面可见时执行待处理任务
     *
     * @param task 目标任务
     */
    void doPendingTaskWhenVisible(Runnable task);
}
