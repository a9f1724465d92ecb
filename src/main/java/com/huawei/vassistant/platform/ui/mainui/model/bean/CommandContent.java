/*
 * Models one command entry with icon, description, corner icon, command key and text, button link
 * and hot value, and converts it into operation item data. On its own it acts as a one-element
 * command list and a one-item card. Inside a scene card, the card's conversion calls
 * getOperationItemData once per command.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.text.TextUtils;

import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;
import com.huawei.vassistant.platform.ui.mainui.data.OperationItemData;

import java.util.ArrayList;
import java.util.List;

public class CommandContent extends Content {
    private Image icon;

    private String desc;

    private Image cornerIcon;

    private String commandKey;

    private String commandValue;

    private SkillButtonLink buttonLink;

    private int hotValue;

    public CommandContent() {
    }

    public SkillButtonLink getButtonLink() {
        return buttonLink;
    }

    public String getCommandKey() {
        return commandKey;
    }

    @Override
    public List<CommandContent> getCommandList() {
        // Wraps this instance in a new single-element list, so a standalone command always counts
        // as exactly one command.
        List<CommandContent> commandContentList = new ArrayList<>(1);
        commandContentList.add(this);
        return commandContentList;
    }

    public String getCommandValue() {
        return commandValue;
    }

    @Override
    public String getContentType() {
        return "COMMAND";
    }

    public Image getCornerIcon() {
        return cornerIcon;
    }

    public String getDesc() {
        return desc;
    }

    public int getHotValue() {
        return hotValue;
    }

    public Image getIcon() {
        return icon;
    }

    @Override
    public OperationCardData getOperationCardData() {
        OperationCardData operationCardData = new OperationCardData();
        // The card holds only the single item built below and gets no title, subtitle, content id
        // or image of its own.
        List<OperationItemData> subCardInfoList = new ArrayList<>(1);
        subCardInfoList.add(getOperationItemData());
        operationCardData.setItems(subCardInfoList);
        return operationCardData;
    }

    /**
     * 获取OperationItemData
     *
     * @return 返回
     */
    public OperationItemData getOperationItemData() {
        OperationItemData subCardInfo = new OperationItemData();
        // The command text becomes the item title and the description its subtitle; a null or
        // empty content id or command key is stored as "".
        subCardInfo.setCardTitle(getCommandValue());
        subCardInfo.setSubTitle(getDesc());
        subCardInfo.setContentId(TextUtils.isEmpty(getContentId()) ? "" : getContentId());
        subCardInfo.setCommandKey(!TextUtils.isEmpty(getCommandKey()) ? getCommandKey() : "");
        // The hot value is used as the item position.
        subCardInfo.setPosition(getHotValue());
        if (icon != null) {
            subCardInfo.setIcon(this.icon.getCardImage());
        }

        // The corner icon is stored as the item background; each image is set only when present,
        // through its own card image conversion.
        if (cornerIcon != null) {
            subCardInfo.setBackground(this.cornerIcon.getCardImage());
        }
        // Only the button link's name is copied, as the item label.
        if (buttonLink != null) {
            subCardInfo.setLabel(buttonLink.getName());
        }
        return subCardInfo;
    }

    public void setButtonLink(SkillButtonLink buttonLink) {
        this.buttonLink = buttonLink;
    }

    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    public void setCommandValue(String commandValue) {
        this.commandValue = commandValue;
    }

    public void setCornerIcon(Image cornerIcon) {
        this.cornerIcon = cornerIcon;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHotValue(int hotValue) {
        this.hotValue = hotValue;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }
}
