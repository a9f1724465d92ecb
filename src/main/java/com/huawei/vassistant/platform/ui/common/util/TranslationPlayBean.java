package com.huawei.vassistant.platform.ui.common.util;

/**
 * 卡片内翻译播放请求（ContentContract.onJsViewCardPlay的参数）
 */
public class TranslationPlayBean {
}
