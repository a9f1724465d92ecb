/*
 * Shared constants for chat templates: a video type code, report field names, media-type labels,
 * and the method, field and namespace names used for a link-jump call.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.chat;

public interface Constant {
    int VIDEO = 1;
    String DURATION = "duration";
    String CLICK_TYPE = "click";
    String MEDIA_TYPE = "mediatype";
    String TYPE_IMAGE = "图片";
    String TYPE_VIDEO = "视频";
    String LINK_JUMP_METHOD_NAME = "JumpToLink";

    String LINK_JUMP_FILED_NAME = "jumpLinkString";

    String LINK_JUMP_NAME_SPACE_NAME = "UiOperator";
}
