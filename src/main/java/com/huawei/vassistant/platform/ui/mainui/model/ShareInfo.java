/*
 * Holds the data used to share a page. The title and content getters substitute localized default
 * strings when their field is empty and store that default back into the field, so later calls
 * return it without looking it up again. getRealSharedTitle returns the raw title without a
 * default. @Keep stops code shrinking from removing or renaming the class.
 */
package com.huawei.vassistant.platform.ui.mainui.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;

import java.util.Optional;

/**
 * 分享的数据
 *
 */
@Keep
public class ShareInfo {
    private String sharedTitle;

    private String sharedContent;

    private String sharedH5LinkUrl;

    private String sharedPic;

    private String sharedWord;

    /**
     * Unlike getSharedTitle, this returns the stored title as-is, which may be null or empty.
     */
    public String getRealSharedTitle() {
        return this.sharedTitle;
    }

    public String getSharedContent() {
        if (TextUtils.isEmpty(sharedContent)) {
            sharedContent = AppConfig.getAppContext().getString(R.string.h5_share_default_content);
        }
        return sharedContent;
    }

    public String getSharedH5LinkUrl() {
        return sharedH5LinkUrl;
    }

    /**
     * A null picture gives an empty Optional, and no default is supplied.
     */
    public Optional<String> getSharedPic() {
        return Optional.ofNullable(this.sharedPic);
    }

    public String getSharedTitle() {
        if (TextUtils.isEmpty(sharedTitle)) {
            // The app name resource is chosen by the brand check in PropertyUtil and then
            // formatted into the default title prefix string.
            String appName = AppConfig.getAppContext().getString(PropertyUtil.isHonor() ? R.string.profile_yoyo : R.string.profile_xiaoyi);
            sharedTitle = AppConfig.getAppContext().getString(R.string.h5_share_default_title_prefix, appName);
        }
        return sharedTitle;
    }

    public String getSharedWord() {
        return sharedWord;
    }

    public void setSharedContent(String sharedContent) {
        this.sharedContent = sharedContent;
    }

    public void setSharedH5LinkUrl(String sharedH5LinkUrl) {
        this.sharedH5LinkUrl = sharedH5LinkUrl;
    }

    public void setSharedPic(String sharedPic) {
        this.sharedPic = sharedPic;
    }

    public void setSharedTitle(String sharedTitle) {
        this.sharedTitle = sharedTitle;
    }

    public void setSharedWord(String sharedWord) {
        this.sharedWord = sharedWord;
    }
}
