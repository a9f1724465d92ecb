/*
 * Maps a page-type string to a data model. "SkillHomePage" and "OperateListPage" get their own
 * models, while null, empty or any other type gets a PseudoPageDataModel.
 */
package com.huawei.vassistant.platform.ui.help.model;

import android.text.TextUtils;

public class SkillModelFactory {
    public static SkillBaseDataModel createModel(String type) {
        if (TextUtils.isEmpty(type)) {
            return new PseudoPageDataModel();
        }

        switch (type) {
            case "SkillHomePage":
                return new SkillHomePageDataModel();
            case "OperateListPage":
                return new OperateListPageDataModel();
            default:
                return new PseudoPageDataModel();
        }
    }
}
