package io.noties.markwon.ext.imagebanner;

/**
 * 常量
 *
 */
public interface Constant {
    /**
     * 图片
     */
    String TYPE_IMAGE = "图片";

    /**
     * 视频
     */
    String TYPE_VIDEO = "视频";

    /**
     * 视频对应的类型值
     */
    int VIDEO = 1;

    /**
     * 时长
     */
    String DURATION = "duration";

    /**
     * 多媒体类型
     */
    String MEDIA_TYPE = "mediatype";

    /**
     * 点击类型
     */
    String CLICK_TYPE = "click";

    /**
     * 调用打开连接指令名称
     */
    String LINK_JUMP_METHOD_NAME = "JumpToLink";

    /**
     * 调用打开连接指令命名空间
     */
    String LINK_JUMP_NAME_SPACE_NAME = "UiOperator";

    /**
     * 调用打开连接指令字段名称
     */
    String LINK_JUMP_FILED_NAME = "jumpLinkString";

}
