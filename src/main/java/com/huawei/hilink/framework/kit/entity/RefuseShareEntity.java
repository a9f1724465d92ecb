package com.huawei.hilink.framework.kit.entity;

/**
  * 拒绝分享的好友信息
  *
 */
public class RefuseShareEntity {
}
