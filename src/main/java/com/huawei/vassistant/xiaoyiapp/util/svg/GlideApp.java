package com.huawei.vassistant.xiaoyiapp.util.svg;

/**
 * SVG图片导入
 *
 */
public final class GlideApp {
}
