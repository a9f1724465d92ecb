/*
 * Lists the eight vision abilities the card can offer, each pairing an icon drawable with a title
 * string. The 1-based indexes tie each ability to the keys in the card data and to the reported
 * values.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.pagedetectabilitiesmsg;

import com.huawei.vassistant.xiaoyiapp.R;

/**
 * 功能描述：视觉能力枚举
 *
 */

public enum VisionAbility {

    TEXT_DETECT(R.drawable.btn_text_detect, R.string.page_detect_text_btn_title),
    OBJECT_DETECT(R.drawable.btn_object_detect, R.string.page_detect_object_btn_title),
    EXCEL_DETECT(R.drawable.btn_excel_detect, R.string.page_detect_excel_btn_title),
    TRANSLATE_DETECT(R.drawable.btn_translate, R.string.page_detect_translate_btn_title),
    DOC_SCAN_DETECT(R.drawable.btn_doc_scan, R.string.page_detect_doc_scan_btn_title),
    PAPER_RESTORE_DETECT(R.drawable.btn_paper_restore, R.string.page_detect_paper_restore_btn_title),
    SPRING_CARD(R.drawable.btn_spring_card, R.string.spring_card_btn_title),
    SKIN_CARE(R.drawable.btn_skin_care, R.string.page_detect_skin_care_btn_title);

    private final int abilityImage;
    private final int abilityText;

    VisionAbility(int abilityImage, int abilityText) {
        this.abilityImage = abilityImage;
        this.abilityText = abilityText;
    }

    public int getAbilityImage() {
        return abilityImage;
    }

    public int getAbilityText() {
        return abilityText;
    }
    /**
     * 功能描述Get原子能力接口index
     *
     * @return int 返回index
     */
    public int getIndex() {
        // The index is the position plus one, so TEXT_DETECT is 1 and SKIN_CARE is 8. Reordering
        // or inserting constants changes which data-map key matches each ability.
        return this.ordinal() + 1;
    }
}
