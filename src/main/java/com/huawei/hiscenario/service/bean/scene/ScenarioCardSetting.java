/*
 * Holds the display and run settings of one scene card as public Lombok-generated fields, with a
 * nested category record and an enum for quick-menu visibility. myClone builds a new instance
 * field by field. The category gets its own copy, while Strings and Integers are shared; both
 * types are immutable, so the two cards stay independent.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ScenarioCardSetting {
    public String devices;
    /**
     * Boxed, so unlike the int flags it can be null.
     */
    public Integer enableVoice;
    public String devSn;
    public Integer desklink;
    public int quickMenu;
    public boolean supportFormat;
    public String edgeDeviceId;
    /**
     * The phone a "switch phone" scene is pointed at.
     */
    public String targetDevId;
    public String cardType;
    public String packageName;
    public String from;
    public boolean isOldAiScene;
    public Classify classify;
    /**
     * 1 when no ongoing notification is shown while the scene runs.
     */
    public int disableOngoing;
    /**
     * 1 when the user confirms before the scene runs.
     */
    public int enableConfirm;

    /**
     * Whether the scene is offered in the quick menu (quickMenu).
     */
    public enum DisplayInQuickMenu {
        HIDE(0),
        SHOW(1);

        private final int value;

        DisplayInQuickMenu(int value) {
            this.value = value;
        }

        /**
         * Numeric form matching the int quickMenu field, so SHOW gives 1 and HIDE gives 0.
         */
        public int value() {
            return value;
        }
    }

    @Data
    @NoArgsConstructor
    public static class Classify {
        public String id;
        public String name;

        /**
         * Both fields are immutable Strings, so copying the references yields an independent
         * category.
         */
        public Classify myClone() {
            Classify instance = new Classify();
            instance.id = id;
            instance.name = name;
            return instance;
        }
    }

    /**
     * Copies each field by hand, so a field added to this class must also be copied here, or
     * clones will silently keep its default.
     */
    public ScenarioCardSetting myClone() {
        ScenarioCardSetting scenarioCardSetting = new ScenarioCardSetting();
        scenarioCardSetting.devices = devices;
        scenarioCardSetting.enableVoice = enableVoice;
        scenarioCardSetting.devSn = devSn;
        scenarioCardSetting.desklink = desklink;
        scenarioCardSetting.quickMenu = quickMenu;
        scenarioCardSetting.supportFormat = supportFormat;
        scenarioCardSetting.edgeDeviceId = edgeDeviceId;
        scenarioCardSetting.targetDevId = targetDevId;
        scenarioCardSetting.cardType = cardType;
        scenarioCardSetting.packageName = packageName;
        scenarioCardSetting.from = from;
        scenarioCardSetting.isOldAiScene = isOldAiScene;
        scenarioCardSetting.disableOngoing = disableOngoing;
        scenarioCardSetting.enableConfirm = enableConfirm;
        // The category is mutable, so it is cloned rather than shared, and a null category stays
        // null.
        scenarioCardSetting.classify = classify == null ? null : classify.myClone();
        return scenarioCardSetting;
    }

}
