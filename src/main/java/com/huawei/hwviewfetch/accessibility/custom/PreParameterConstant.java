/*
 * Shared constants for the rule commands parsed by PreParameterHelper: the enable values of a
 * rule, the state values that pick the label blacklist or whitelist, and the action names that
 * choose which dictionary a rule is stored in.
 */
package com.huawei.hwviewfetch.accessibility.custom;

/**
 * 辅功功能下发的指令中的参数符号保持一致
 */
public class PreParameterConstant {
    /**
     * Private constructor; the class only holds constants.
     */
    private PreParameterConstant() {
    }

    /**
     * 自定义规则 被启用
     */
    public static final int RULE_STATE_ENABLE = 1;

    /**
     * 自定义规则 被禁用
     */
    public static final int RULE_STATE_DISABLE = 0;

    /**
     * state == 0 时，ID保存到label节点黑名单
     */
    public static final int FLAG_LABEL_NEED_HIDE = 0;

    /**
     * state == 1 时，ID保存到label节点白名单
     */
    public static final int FLAG_LABEL_NEED_SHOW = 1;

    /**
     * 点击文案匹配的字典名
     */
    public static final String KEY_TEXT_ITEM = "set_click_text_item";

    /**
     * 标签匹配的黑名单/白名单的字典名
     */
    public static final String KEY_LABEL_ITEM = "set_label_item_id";

    /**
     * 无业务的节点或者无文案节点匹配的字典名
     */
    public static final String KEY_NO_TEXT_NODE_ITEM = "set_no_text_node_item";

    /**
     * 根据内容特征匹配关联节点的字段名
     */
    public static final String KEY_RELATIVE_NODE_ITEM = "set_relative_node_item";
}
