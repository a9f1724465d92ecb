/*
 * Models a scene card with title, subtitle, background image and a list of commands, and flattens
 * it into an OperationCardData for display. The conversion copies the title fields, normalizes the
 * content id, converts the background through its small image, and maps each CommandContent to one
 * item in list order. The stored click action is not used by the conversion.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.text.TextUtils;

import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;
import com.huawei.vassistant.platform.ui.mainui.data.OperationItemData;

import java.util.ArrayList;
import java.util.List;

public class CardContent extends Content {
    private String title;

    private String subTitle;

    private BackgroundImage backgroundImage;

    private List<CommandContent> commandList;

    private SkillClickAction clickAction;

    public CardContent() {
    }

    public BackgroundImage getBackgroundImage() {
        return backgroundImage;
    }

    public SkillClickAction getClickAction() {
        return clickAction;
    }

    @Override
    public List<CommandContent> getCommandList() {
        // A null list from JSON becomes a new empty list so callers can iterate without null
        // checks; a non-null list is returned as is, so changes to it affect this card.
        if (commandList == null) {
            return new ArrayList<>(0);
        }

        return commandList;
    }

    @Override
    public String getContentType() {
        return "SCENE";
    }

    @Override
    public OperationCardData getOperationCardData() {
        OperationCardData operationCardData = new OperationCardData();
        operationCardData.setCardTitle(getTitle());
        operationCardData.setSubTitle(getSubTitle());
        // A null or empty content id is stored as "".
        operationCardData.setContentId(TextUtils.isEmpty(getContentId()) ? "" : getContentId());
        if (this.backgroundImage != null) {
            operationCardData.setImage(this.backgroundImage.getCardImage());
        }

        // Item order follows command order: three commands give three items in the same sequence.
        List<OperationItemData> subCardInfoList = new ArrayList<>(getCommandList().size());
        getCommandList().forEach(command -> subCardInfoList.add(command.getOperationItemData()));
        operationCardData.setItems(subCardInfoList);

        return operationCardData;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setClickAction(SkillClickAction clickAction) {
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
}
