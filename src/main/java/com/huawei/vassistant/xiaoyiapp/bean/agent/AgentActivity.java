/*
 * Holds fields of an agent activity with defaults, a panel type, empty label and BOTTOM position,
 * plus nested types for click actions, features and parameters.
 */
package com.huawei.vassistant.xiaoyiapp.bean.agent;

/**
 * 应用透出动态信息的部分字段
 *
 */

public class AgentActivity {
    public String type = "panel";
    public String label = "";
    public String position = "BOTTOM";

    /**
     * ClickActionType
     */
    public enum ClickActionType {
        /**
         * Each constant's value is the same text as its name.
         */
        COMMAND("COMMAND"), PICKER("PICKER");

        private final String value;

        ClickActionType(String cardType) {
            value = cardType;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Small {
    }

    public interface ExtBannerImage {
        Small getSmall();
    }

    public static class Features {
        /**
         * Defaults leave the feature off with empty text.
         */
        public boolean enabled = false;
        public String text = "";
    }

    public static class PickerParam {
    }

    public static class PanelParam {
    }

    public static class ColumnContent {
    }

    public static class ClickAction {
    }

    public static class ActivityParameters {
        public String value = "";
    }

    public static class ClickActionCommand {
    }

}
