/*
 * Brand display settings carried in ReaderParam: a type, an icon and a name, each public and read
 * through a getter.
 */
package com.huawei.vassistant.readersdk.bean.config;

/**
 * 品牌展示相关参数
 *
 */
public class BusinessBrandInfo {
    public int brandType;
    public String brandIcon;

    public String brandName;

    public int getBrandType() {
        return brandType;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public String getBrandName() {
        return brandName;
    }
}
