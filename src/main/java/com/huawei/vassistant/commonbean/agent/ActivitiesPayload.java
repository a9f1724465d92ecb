/*
 * Holds an agent's toolbar activity data as plain mutable objects with public fields and no logic
 * beyond storage. The top-level payload keeps the agent id and the activity list as raw strings.
 * The nested types form a tree: an Activity (type "panel", content "" and position "BOTTOM" by
 * default) points to ActivityParameters, whose ColumnContent entries hold a PanelParam with
 * Features, banner images built from Small entries, and a ClickAction wrapping a
 * ClickActionCommand. Types not declared static can only be created through an enclosing
 * ActivitiesPayload instance.
 */
package com.huawei.vassistant.commonbean.agent;

/**
 * 智能体Activities 主页面活动工具栏扩展数据
 *
 */
public class ActivitiesPayload {
    /**
     * 智能体Id
     */
    public String agentId;

    /**
     * 工具栏活动列表
     */
    public String activities;

    /**
     * 构造函数
     *
     * @param agentId 智能体Id
     * @param activities 工具栏活动列表
     */
    public ActivitiesPayload(String agentId, String activities) {
        // Both values are stored exactly as passed, null included, and the activities string is
        // kept unparsed.
        this.agentId = agentId;
        this.activities = activities;
    }

    /**
     * 展开项
     */
    public class Features {
        /**
         * 底板特征词标识
         */
        public String featureWordSign;

        /**
         * 显示名称
         */
        public String displayName;

        /**
         * 候选项
         */
        public String[] options;

        /**
         * 当前选中项，默认为空
         */
        public String currentOption = "";

        /**
         * 前缀提示内容
         */
        public String prefixContent;

        /**
         * 是否选中
         */
        public Boolean isSelect = false;
    }

    /**
     * 活动状态信息
     */
    public class AgentActivityStatusInfo {
        /**
         * Primitive, so it reads false until set, while the sibling key and value strings start as
         * null.
         */
        public boolean isSelected;

        public String statusKey;

        public String statusValue;
    }

    /**
     * 活动面板：面板数据，其中基础的面板数据
     *
     */
    public static class ActivityParameters {
        public String columnIdentifier;

        /**
         * 操作
         */
        public String action;

        /**
         * 打开页面的链接信息
         */
        public String deeplink;

        public String page;

        /**
         * packageName
         */
        public String packageName;

        /**
         * isSelected
         */
        public boolean isSelected;

        /**
         * statusInfo
         */
        public AgentActivityStatusInfo statusInfo;

        /**
         * columns
         */
        public ColumnContent[] contents;

        /**
         * 点击Action
         */
        public ClickAction clickAction;

        /**
         * Starts as an empty string rather than null, unlike the other String fields of this
         * class.
         */
        public String business = "";

        public String agentOption;


        public String appName;
        public String directType;
        public String minAppVersion;
        public String minSystemVersion;

        /**
         * Null until assigned, and an empty array and null remain distinct states.
         */
        public String[] languages;

    }


    /**
     * Static, so it can be created without an ActivitiesPayload instance, even though its
     * panelParam, image and clickAction types are inner classes that do need one.
     */
    public static class ColumnContent {
        public String columnId;
        public String title;
        /**
         * Primitive int, so an order that was never set reads as 0.
         */
        public int order;
        public PanelParam panelParam;
        public ExtBannerImage[] extbackgroundImages;

        public ClickAction clickAction;

        public String pkgName;

        public String contentId;
    }

    /**
     * Inner class: creating one outside ActivitiesPayload takes the form outerInstance.new
     * PanelParam().
     */
    public class PanelParam {
        /**
         * 模式默认的发送内容
         */
        public String dialogContent;

        /**
         * 展开项
         */
        public Features[] features;
    }

    public class Small {
        public String colorMode;
        public String imageStatus;
        public String url;
    }

    public class ExtBannerImage {
        public Small small;
    }

    public class ClickAction {
        public String type;

        public ClickActionCommand action;
    }

    public class ClickActionCommand {
        public String commandValue;
        public String commandKey;
        public String type;

        public String pickerType;
    }

    /**
     * Each constant's value equals its name, for example PICKER.getValue() returns "PICKER", so
     * name() and getValue() give the same text.
     */
    public enum ClickActionType {
        COMMAND("COMMAND"),
        PICKER("PICKER");

        private final String value;

        ClickActionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ToolBarPickerType {
        DOCUMENT("DOCUMENT"),
        PICTURE("PICTURE"),
        CAMERA("CAMERA");

        private final String value;

        ToolBarPickerType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 活动对象
     *
     */
    public static class Activity {
        /**
         * 活动业务类型
         */
        public String type = "panel";

        /**
         * 跟随意图，没用为空
         */
        public String content = "";

        /**
         * 图片部分
         */
        public String icon;

        /**
         * 活动面板基本数据
         */
        public ActivityParameters parameters;

        /**
         * 工具栏位置信息“BOTTOM”代表底板
         */
        public String position = "BOTTOM";
    }


}
