/*
 * Bean holding one nullable Boolean grant flag, with a builder and equality, hashing and text
 * output over that flag.
 */
package com.huawei.hiscenario.service.bean;

import com.huawei.hiscenario.service.StringBuilders;

public class AppDataGrantInfo {
    /**
     * Boxed, so null is a possible value alongside true and false, and equals and hashCode both
     * handle it.
     */
    private Boolean grantFlag;

    public static class AppDataGrantInfoBuilder {
        private Boolean grantFlag;

        /**
         * A builder whose flag was never set yields an instance with a null flag.
         */
        public AppDataGrantInfo build() {
            return new AppDataGrantInfo(this.grantFlag);
        }

        public AppDataGrantInfoBuilder grantFlag(Boolean bool) {
            this.grantFlag = bool;
            return this;
        }

        public String toString() {
            StringBuilder stringBuilderA = StringBuilders.create("AppDataGrantInfo.AppDataGrantInfoBuilder(grantFlag=");
            stringBuilderA.append(this.grantFlag);
            stringBuilderA.append(")");
            return stringBuilderA.toString();
        }
    }

    public AppDataGrantInfo() {
    }

    public static AppDataGrantInfoBuilder builder() {
        return new AppDataGrantInfoBuilder();
    }

    public boolean canEqual(Object obj) {
        return obj instanceof AppDataGrantInfo;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AppDataGrantInfo)) {
            return false;
        }
        AppDataGrantInfo appDataGrantInfo = (AppDataGrantInfo) obj;
        // Lets a subclass refuse equality by overriding canEqual.
        if (!appDataGrantInfo.canEqual(this)) {
            return false;
        }
        Boolean grantFlag = getGrantFlag();
        Boolean grantFlag2 = appDataGrantInfo.getGrantFlag();
        // Two null flags are equal; a null and a non-null flag are not.
        return grantFlag != null ? grantFlag.equals(grantFlag2) : grantFlag2 == null;
    }

    public Boolean getGrantFlag() {
        return this.grantFlag;
    }

    @Override // java.lang.Object
    public int hashCode() {
        Boolean grantFlag = getGrantFlag();
        // Null hashes to 59 + 43 = 102; otherwise Boolean.hashCode applies, so TRUE gives 59 +
        // 1231 = 1290 and FALSE 59 + 1237 = 1296.
        return 59 + (grantFlag == null ? 43 : grantFlag.hashCode());
    }

    public void setGrantFlag(Boolean bool) {
        this.grantFlag = bool;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder stringBuilderA = StringBuilders.create("AppDataGrantInfo(grantFlag=");
        // A null flag prints as the text null.
        stringBuilderA.append(getGrantFlag());
        stringBuilderA.append(")");
        return stringBuilderA.toString();
    }

    public AppDataGrantInfo(Boolean bool) {
        this.grantFlag = bool;
    }
}
