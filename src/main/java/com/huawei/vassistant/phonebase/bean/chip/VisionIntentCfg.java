/*
 * Carries a switch value and four string lists. Gson fills each list from the JSON key named in
 * its SerializedName annotation, so identificationList comes from OPEN_HITOUCH_IDENTIFICATION, and
 * the other lists work the same way. The switch is held as a string next to the ON and OFF
 * constants, and no method here compares it with them.
 */
package com.huawei.vassistant.phonebase.bean.chip;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 语音神经冻结返回的结果
 */
public class VisionIntentCfg {
    /**
     * 语音神经按钮开关
     */
    private String visionChipsSwitch;
    /**
     * 全局意图，文字识别
     */
    @SerializedName("OPEN_HITOUCH_IDENTIFICATION")
    private List<String> identificationList;
    /**
     * 全局意图翻译
     */
    @SerializedName("OPEN_HITOUCH_TRANSLATION")
    private List<String> translationList;
    /**
     * 全局意图，购物
     */
    @SerializedName("OPEN_HITOUCH_SHOPPING")
    private List<String> shoppingList;
    /**
     * 全局意图，扫码
     */
    @SerializedName("OPEN_HITOUCH_SCAN_CODE")
    private List<String> scanCodeList;
    /**
     * 语音神经开关开
     */
    public static final String ON = "1";
    /**
     * 语音神经开关关
     */
    public static final String OFF = "0";

    /**
     * List getters return the stored list itself, not a copy, and return null when the JSON had no
     * matching key.
     */
    public List<String> getIdentificationList() {
        return identificationList;
    }

    public List<String> getScanCodeList() {
        return scanCodeList;
    }

    public List<String> getShoppingList() {
        return shoppingList;
    }

    public List<String> getTranslationList() {
        return translationList;
    }

    /**
     * Returns the raw string, which may be null or a value other than ON or OFF. Callers must
     * compare it with those constants themselves.
     */
    public String getVisionChipsSwitch() {
        return visionChipsSwitch;
    }

    public void setIdentificationList(List<String> identificationList) {
        this.identificationList = identificationList;
    }

    public void setScanCodeList(List<String> scanCodeList) {
        this.scanCodeList = scanCodeList;
    }

    public void setShoppingList(List<String> shoppingList) {
        this.shoppingList = shoppingList;
    }

    public void setTranslationList(List<String> translationList) {
        this.translationList = translationList;
    }

    public void setVisionChipsSwitch(String visionChipsSwitch) {
        this.visionChipsSwitch = visionChipsSwitch;
    }

    /**
     * Builds the text by concatenation, so a null field prints as null and each list prints
     * through its own toString. For example, a switch of 1 with every list unset gives
     * visionChipsSwitch='1' followed by null for all four lists.
     */
    @Override
    public String toString() {
        return "VisionIntentCfg{" +
                "visionChipsSwitch='" + visionChipsSwitch + '\'' +
                ", identificationList=" + identificationList +
                ", translationList=" + translationList +
                ", shoppingList=" + shoppingList +
                ", scanCodeList=" + scanCodeList +
                '}';
    }
}
