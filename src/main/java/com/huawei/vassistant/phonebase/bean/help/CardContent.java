/*
 * One card in the help hierarchy, with a title, a subtitle, a background image, a click action and
 * a list of CommandContent. It overrides getCommandList from Content, as CommandContent does, so a
 * caller can ask either kind for its commands.
 */
package com.huawei.vassistant.phonebase.bean.help;

import com.huawei.vassistant.commonbean.common.ClickAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页的卡片对象
 * <br/>
 */
public class CardContent extends Content {
    private String title;
    private String subTitle;
    private ClickAction clickAction;
    private BackgroundImage backgroundImage;
    private List<CommandContent> commandList;

    /**
     *
     * @return {@link #backgroundImage} 背景图
     */
    public BackgroundImage getBackgroundImage() {
        return backgroundImage;
    }

    /**
     *
     * @return {@link #clickAction}: 点击事件对象
     */
    public ClickAction getClickAction() {
        return clickAction;
    }

    /**
     *
     * @return {@link #commandList} 列表,列表元素是 {@link CommandContent}
     * ，为空时返回空数组
     */
    @Override
    public List<CommandContent> getCommandList() {
        // A null list yields a new empty list on each call. Adding to that list changes nothing
        // stored here, so use setCommandList to attach commands.
        return commandList == null ? new ArrayList<CommandContent>(0)
                : commandList;
    }

    /**
     *
     * @return {@link #subTitle} 副标题
     */
    public String getSubTitle() {
        return subTitle;
    }

    /**
     *
     * @return {@link #title} 标题
     */
    public String getTitle() {
        return title;
    }

    public boolean isDetailPage() {
        // True only when clickAction and its type are both non-null and the type is non-empty. For
        // example, a type of empty string gives false, and so does a missing clickAction.
        return this.clickAction != null && this.clickAction.getType() != null && !this.clickAction.getType()
                .isEmpty();
    }

    // <editor-fold desc="Set方法列表">
    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public void setCommandList(List<CommandContent> commandList) {
        this.commandList = commandList;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    // </editor-fold>
}
