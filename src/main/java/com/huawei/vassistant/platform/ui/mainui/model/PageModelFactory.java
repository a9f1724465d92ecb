/*
 * Maps a page-type string to a model: "DETAIL" to DetailPageModel, "HOMEPAGE" to HomePageModel,
 * and null, empty or any other value to PseudoPageModel.
 */
package com.huawei.vassistant.platform.ui.mainui.model;

import android.text.TextUtils;

/**
 * 数据模型工厂
 *
 */
public class PageModelFactory {
    /**
     * 构建新版主UI的数据模型
     *
     * @param pageType 页面类型
     * @return PageDataModel 页面数据模型
     */
    public static PageDataModel createPageModel(String pageType) {
        if (TextUtils.isEmpty(pageType)) {
            return new PseudoPageModel();
        }
        switch (pageType) {
            case "DETAIL":
                return new DetailPageModel();
            case "HOMEPAGE":
                return new HomePageModel();
            default:
                return new PseudoPageModel();
        }
    }
}
