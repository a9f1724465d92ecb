/*
 * Holds one subscription item, as returned in lists by
 * HiCardHolderManager.getAllSubscriptionItems: naming and description text for display, an icon
 * URL, an intent target and two flags. It is a plain mutable value with no validation, so unset
 * strings stay null and unset flags stay false.
 */
package com.huawei.hicardholder;

public class HiSubscription {
    private String mDescription;

    private String mIconUrl;

    /**
     * The intent action and package are stored separately, and nothing here checks that both are
     * set together.
     */
    private String mIntentAction;

    private String mIntentPackage;

    private boolean mIsDefaultCheck;

    private boolean mIsNewType;

    private String mSubTypeName;

    private String mType;

    private String mTypeName;

    /**
     * Getter names drop the field's Is prefix: getDefaultCheck reads mIsDefaultCheck and
     * getNewType reads mIsNewType.
     */
    public boolean getDefaultCheck() {
        return this.mIsDefaultCheck;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public String getIconUrl() {
        return this.mIconUrl;
    }

    public String getIntentAction() {
        return this.mIntentAction;
    }

    public String getIntentPackage() {
        return this.mIntentPackage;
    }

    public boolean getNewType() {
        return this.mIsNewType;
    }

    public String getSubTypeName() {
        return this.mSubTypeName;
    }

    public String getType() {
        return this.mType;
    }

    public String getTypeName() {
        return this.mTypeName;
    }

    public void setDefaultCheck(boolean isDefaultCheck) {
        this.mIsDefaultCheck = isDefaultCheck;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public void setIntentAction(String intentAction) {
        this.mIntentAction = intentAction;
    }

    public void setIntentPackage(String intentPackage) {
        this.mIntentPackage = intentPackage;
    }

    public void setNewType(boolean isNewType) {
        this.mIsNewType = isNewType;
    }

    public void setSubTypeName(String subTypeName) {
        this.mSubTypeName = subTypeName;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setTypeName(String typeName) {
        this.mTypeName = typeName;
    }
}
