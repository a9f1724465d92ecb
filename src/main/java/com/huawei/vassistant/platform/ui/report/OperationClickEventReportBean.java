package com.huawei.vassistant.platform.ui.report;

/**
 * 运营卡片点击事件上报数据
 */
public class OperationClickEventReportBean {
    private final String page;

    private final String module;

    private final String card;

    private final String motion;

    private final String option;

    private String type = "";

    private int cardIndex = -1;

    private String actionType = "";

    private int posType;

    private String screenType = "";

    /**
     * 构造
     *
     * @param page 页面
     * @param module 模块（卡片集标题）
     * @param card 卡片标题
     * @param motion 动作
     * @param option 选项（条目标题）
     */
    public OperationClickEventReportBean(String page, String module, String card, String motion, String option) {
        this.page = page;
        this.module = module;
        this.card = card;
        this.motion = motion;
        this.option = option;
    }

    public String getPage() {
        return page;
    }

    public String getModule() {
        return module;
    }

    public String getCard() {
        return card;
    }

    public String getMotion() {
        return motion;
    }

    public String getOption() {
        return option;
    }

    /**
     * 卡片集类型
     *
     * @return 类型
     */
    public String getType() {
        return type;
    }

    public void setCardSetType(String cardSetType) {
        this.type = cardSetType;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public void setIndex(int index) {
        this.cardIndex = index;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }
}
