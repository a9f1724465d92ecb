/*
 * Maps named constants to fixed int codes through several enums, plus an empty ProxyFeature
 * holder. Each enum stores its code in a field set by its constructor and returns it from a
 * getter. ShareType, Source, Type, NotifyType and RuleCategory also offer a static intToEnum that
 * turns a code back into a constant and returns null for any unknown code. WeatherSource,
 * SubsystemControlChannel and SubsystemSource offer only the getter.
 */
package com.huawei.hilink.framework.kit.constants;

/**
 * Api Constants
 *
 */
public class ApiConstants {
    /**
     * 代理提供的属性
     */
    public static class ProxyFeature {
    }


    /**
     * ShareType
     */
    public enum ShareType {
        /**
         * Codes are 0 and 1; intToEnum must stay in step with these numbers when a constant is
         * added.
         */
        SHARE_TO_MEMBER(0),
        SHARE_TO_HUAWEI_ACCOUNT(1);

        private final int mShareType;

        ShareType(int code) {
            mShareType = code;
        }

        public int getShareType() {
            return mShareType;
        }

        /**
         * intToEnum
         *
         * @param code code
         * @return ShareType type
         */
        public static ShareType intToEnum(int code) {
            // Any code other than 0 or 1 yields null, e.g. intToEnum(2) returns null, so callers
            // must check before using the result.
            switch (code) {
                case 0:
                    return SHARE_TO_MEMBER;
                case 1:
                    return SHARE_TO_HUAWEI_ACCOUNT;
                default:
                    return null;
            }
        }
    }

    /**
     * 消息来源
     */
    public enum Source {
        FROM_LOCAL(0),
        FROM_CLOUD(1);

        private final int mSource;

        Source(int code) {
            mSource = code;
        }

        public int getSource() {
            return mSource;
        }

        /**
         * intToEnum
         *
         * @param code code
         * @return Source type
         */
        public static Source intToEnum(int code) {
            // Same mapping rule as ShareType: 0 and 1 map, everything else returns null.
            switch (code) {
                case 0:
                    return FROM_LOCAL;
                case 1:
                    return FROM_CLOUD;
                default:
                    return null;
            }
        }
    }

    /**
     * HiLink sdk 消息类型
     */
    public enum Type {
        USER(0),
        DEVICE(1);

        private final int mType;

        Type(int code) {
            mType = code;
        }

        public int getType() {
            return mType;
        }

        /**
         * intToEnum
         *
         * @param code code
         * @return Type type
         */
        public static Type intToEnum(int code) {
            // Negative or out-of-range codes, such as -1, fall to the default and return null.
            switch (code) {
                case 0:
                    return USER;
                case 1:
                    return DEVICE;
                default:
                    return null;
            }
        }
    }

    /**
     * 上报消息类型
     */
    public enum NotifyType {
        CLOSE(0),
        OPEN_NOTIFY(1),
        OPEN_INDICATOR(2);

        private final int mNotifyType;

        NotifyType(int code) {
            mNotifyType = code;
        }

        public int getNotifyType() {
            return mNotifyType;
        }

        public static NotifyType intToEnum(final int code) {
            // Covers 0, 1 and 2; code 3 returns null.
            switch (code) {
                case 0:
                    return CLOSE;
                case 1:
                    return OPEN_NOTIFY;
                case 2:
                    return OPEN_INDICATOR;
                default:
                    return null;
            }
        }
    }

    /**
     * Rule类型
     */
    public enum RuleCategory{
        /**
         * 自动规则
         */
        AUTO_RULE_CATEGORY(0),

        /**
         * 手动规则
         */
        MANUAL_RULE_CATEGORY(1),

        /**
         * 全量数据
         */
        ALL_RULE_CATEGORY(2);

        private final int mRuleCategory;

        RuleCategory(int code) {
            mRuleCategory = code;
        }

        public int getRuleCategory() {
            return mRuleCategory;
        }

        public static ApiConstants.RuleCategory intToEnum(int code){
            // ALL_RULE_CATEGORY is reached only by code 2; codes outside 0 to 2 give null.
            switch(code){
                case 0:
                    return AUTO_RULE_CATEGORY;
                case 1:
                    return MANUAL_RULE_CATEGORY;
                case 2:
                    return ALL_RULE_CATEGORY;
                default:
                    return null;
            }
        }
    }

    /**
     * 天气数据来源
     */
    public enum WeatherSource {
        /**
         * Here the auto entry is 0 and the cloud entry 1, unlike SubsystemControlChannel where
         * CLOUD is 0 and AUTO is 2, so codes cannot be shared between these enums.
         */
        FORM_AUTO(0),
        FROM_CLOUD(1),
        FROM_HUB(2);

        /**
         * Not final, but only the constructor assigns it.
         */
        private int mSource;

        WeatherSource(int source) {
            mSource = source;
        }

        public int getSource() {
            return mSource;
        }
    }

    /**
     * 子系统控制通道
     */
    public enum SubsystemControlChannel {
        /**
         * Has no reverse lookup; getChannel gives 0, 1 or 2 for CLOUD, HUB and AUTO.
         */
        CLOUD(0),
        HUB(1),
        AUTO(2);

        private int mChannel;

        SubsystemControlChannel(final int channel) {
            mChannel = channel;
        }

        public int getChannel() {
            return mChannel;
        }
    }

    /**
     * 子系统数据来源
     */
    public enum SubsystemSource{
        /**
         * FROM_CLOUD is 1 here as in Source, but the two are distinct types; FROM_HUB 2 and
         * FROM_AUTO 3 extend that scheme.
         */
        FROM_LOCAL(0),
        FROM_CLOUD(1),
        FROM_HUB(2),
        FROM_AUTO(3);
        private int mSource;
        SubsystemSource(final int source) {
            mSource = source;
        }
        public int getSource() {
            return mSource;
        }
    }
}
