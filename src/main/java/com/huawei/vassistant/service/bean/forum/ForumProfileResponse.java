package com.huawei.vassistant.service.bean.forum;

/**
 * 花粉论坛个人信息请求的响应
 */
public class ForumProfileResponse {
    private ForumProfile data;

    public ForumProfile getData() {
        return data;
    }
}
