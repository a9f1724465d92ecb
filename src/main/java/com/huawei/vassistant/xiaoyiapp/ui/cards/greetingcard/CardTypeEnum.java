/*
 * Lists the greeting-card kinds, each with a type name, a risk-control name, an editable flag and
 * a template flag. GreetingCardEditorActivity picks its editing fragment from the constant.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

/**
 * Greeting card types with their risk control names and editing options.
 */
public enum CardTypeEnum {
    /**
     * Only the greeting card is both editable and template-based; the QA and grid image cards have
     * an empty risk-control name and neither flag set.
     */
    GREETING_CARD("greetingCard", "UpdateCardText", true, true),
    FESTIVAL_CARD("SpringFestivalCard", "CheckCardText", true, false),
    QA_CARD("QaImageCard", "", false, false),
    GRID_IMAGE_CARD("GridImageCard", "", false, false);

    private final String typeName;
    private final String riskControlName;
    private final boolean isEditable;
    private final boolean hasTemplate;
    CardTypeEnum(String typeName,  String riskControlName, boolean isEditable, boolean hasTemplate) {
        this.typeName = typeName;
        this.riskControlName = riskControlName;
        this.isEditable = isEditable;
        this.hasTemplate = hasTemplate;
    }

    public String getRiskControlName() {
        return riskControlName;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isHasTemplate() {
        return hasTemplate;
    }
}
