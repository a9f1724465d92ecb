/*
 * Lists each screen-detection service the card can show. Every constant pairs the actionName value
 * it matches with an icon resource and the row-map keys used for the title and subtitle.
 * DetectServiceViewHolder picks the constant whose service name equals the parsed actionName,
 * falling back to INVALID_SERVICE. DetectServiceAdapter reads the keys and icon to fill each row.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.servicecard;

import com.huawei.vassistant.xiaoyiapp.R;

public enum ImageDetectAbility {
    /**
     * search company info
     */
    SEARCH_COMPANY_INFO("SearchCompanyInfo", R.drawable.ic_service_search, "companyName",
        ""),

    /**
     * CheckLogistics
     */
    CHECK_LOGISTICS("CHECK_LOGISTICS", R.drawable.ic_service_search, "expressNumber",
        ""),

    /**
     * Call
     */
    CALL("CALL", R.drawable.ic_service_phone, "phoneNumber", "contactName"),

    /**
     * navigation
     */
    NAVIGATE("NAVIGATE", R.drawable.ic_service_navigation, "addressName", "location"),

    /**
     * open web
     */
    WEB("OpenWebsite", R.drawable.ic_service_arrow_right, "url", ""),

    /**
     * add contact
     */
    CONTACT("AddAddressBook", R.drawable.ic_service_add, "contactName", "phoneNumber"),

    /**
     * invalid detect service
     */
    INVALID_SERVICE("", 0, "", "");

    /**
     * Matched exactly against actionName. CALL's name also picks the single-item click query.
     */
    private final String serviceName;

    /**
     * Drawable resource set on each row's icon view. It is 0 for INVALID_SERVICE.
     */
    private final int serviceIcon;

    /**
     * Key looked up in each row map to get the row's title text.
     */
    private final String title;

    /**
     * Key for the optional subtitle. If a row has no value under it, the subtitle is hidden.
     */
    private final String subTitle;

    ImageDetectAbility(String serviceName, int serviceIcon, String title, String subTitle) {
        this.serviceName = serviceName;
        this.serviceIcon = serviceIcon;
        this.title = title;
        this.subTitle = subTitle;
    }

    public int getServiceIcon() {
        return serviceIcon;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }
}
