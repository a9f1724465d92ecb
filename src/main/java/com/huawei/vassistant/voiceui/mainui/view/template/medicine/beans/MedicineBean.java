/*
 * Carries the content of a medicine card: name, label, disclaimer, brief text, an image string, a
 * list of content items and a list of button interactions, on top of the template id and card
 * title kept by NativeCommonBean. The @Keep annotation keeps its members from being removed or
 * renamed by code shrinking.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans;

import androidx.annotation.Keep;

import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MedicineBean extends NativeCommonBean {
    private String name;
    private String label;
    private String disclaimer;
    private String brief;
    private String image;
    /**
     * Both lists start empty, so the getters return a non-null list unless a setter is given null;
     * setters store the caller's list itself, and getters hand back the live list.
     */
    private List<ListContentItem> listContentItems = new ArrayList<>();
    private List<ButtonInteraction> buttonInteractions = new ArrayList<>();


    public MedicineBean(int templateId, String cardTitle) {
        super(templateId, cardTitle);
    }

    public String getBrief() {
        return brief;
    }

    public List<ButtonInteraction> getButtonInteractions() {
        return buttonInteractions;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public List<ListContentItem> getListContentItems() {
        return listContentItems;
    }

    public String getName() {
        return name;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setButtonInteractions(List<ButtonInteraction> buttonInteractions) {
        this.buttonInteractions = buttonInteractions;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setListContentItems(List<ListContentItem> listContentItems) {
        this.listContentItems = listContentItems;
    }

    public void setName(String name) {
        this.name = name;
    }
}
