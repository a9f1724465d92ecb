/*
 * Turns a medicine card's JSON parameters into a MedicineBean. parseMedicine fills the source
 * info, then reads only the first element of "items". It passes that element to three helpers,
 * which copy the basic text fields, up to three list entries and every button link onto the bean.
 * Each list entry and button also gets a click action from CommonParser and a report type built
 * from its array key and index.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.medicine;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.common.CommonParser;
import com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans.ButtonInteraction;
import com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans.ListContentItem;
import com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans.MedicineBean;

import java.util.ArrayList;
import java.util.List;

class MedicineParser {
    public MedicineParser() {}

    public static ViewEntry parseMedicine(JsonObject cardContent) {
        // This id and name match getTemplateId and getTemplateName in MedicineCardTemplateCreator.
        MedicineBean item = new MedicineBean(118, "encyclopedia-medicineInfo");
        CommonParser.fillSourceInfo(item, cardContent);
        JsonArray medicineArray = JsonUtil.getJsonArray(cardContent, "items");
        // With an empty items array, the bean keeps only its source info and gets no list or
        // buttons.
        if (medicineArray.size() == 0) {
            return item;
        }
        JsonObject medicineObj = JsonUtil.getJsonObjectAt(medicineArray, 0);
        parseBasicInfo(medicineObj, item);
        parseListContentItems(medicineObj, item);
        parseButtonInteractions(medicineObj, item);
        return item;
    }

    public static void parseBasicInfo(JsonObject medicineObj, MedicineBean item) {
        item.setName(JsonUtil.getString(medicineObj, "name"));
        item.setBrief(JsonUtil.getString(medicineObj, "brief"));
        item.setLabel(JsonUtil.getString(medicineObj, "label"));
        item.setImage(CommonParser.getImageUrl(medicineObj));
        item.setDisclaimer(JsonUtil.getString(medicineObj, "disclaimer"));
        item.setSourceName(JsonUtil.getString(medicineObj, "source"));
    }

    public static void parseButtonInteractions(JsonObject medicineObj, MedicineBean item) {
        JsonArray buttonInteractionArray = JsonUtil.getJsonArray(medicineObj, "buttonLinkArray");
        // With no buttons, the bean's button list is left unset.
        if (buttonInteractionArray.size() == 0) {
            return;
        }

        List<ButtonInteraction> interactionList = new ArrayList<>();
        for (int i = 0; i < buttonInteractionArray.size(); ++i) {
            JsonObject interactionObj = JsonUtil.getJsonObjectAt(buttonInteractionArray, i);
            ButtonInteraction interaction = new ButtonInteraction();
            interaction.setTitle(JsonUtil.getString(interactionObj, "buttonText"));
            CommonParser.applyClickAction(interactionObj, interaction);
            interactionList.add(interaction);
            // Report types follow array position; for example, the third button gets
            // "buttonLinkArray2".
            interaction.setReportType("buttonLinkArray" + i);
        }
        item.setButtonInteractions(interactionList);
    }

    public static void parseListContentItems(JsonObject medicineObj, MedicineBean item) {
        JsonArray listContentArray = JsonUtil.getJsonArray(medicineObj, "listContent");
        if (listContentArray.size() == 0) {
            return;
        }
        List<ListContentItem> contentItems = new ArrayList<>();
        // At most the first three list entries are parsed. For example, five entries yield only
        // listContent0 to listContent2.
        for (int i = 0; i < listContentArray.size() && i < 3; ++i) {
            JsonObject listContentObj = JsonUtil.getJsonObjectAt(listContentArray, i);
            ListContentItem contentItem = new ListContentItem();
            contentItem.setTitle(JsonUtil.getString(listContentObj, "title"));
            contentItem.setContent(JsonUtil.getString(listContentObj, "content"));
            contentItem.setAuthor(JsonUtil.getString(listContentObj, "author"));
            contentItem.setImage(CommonParser.getImageUrl(listContentObj));
            // The click action comes from the nested "link" object, while buttons read theirs from
            // the button object itself.
            JsonObject linkObj = JsonUtil.getJsonObject(listContentObj, "link");
            CommonParser.applyClickAction(linkObj, contentItem);
            contentItems.add(contentItem);
            contentItem.setReportType("listContent" + i);
        }
        item.setListContentItems(contentItems);
    }
}
