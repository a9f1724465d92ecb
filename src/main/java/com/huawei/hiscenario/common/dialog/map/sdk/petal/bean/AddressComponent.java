package com.huawei.hiscenario.common.dialog.map.sdk.petal.bean;

/**
 * Administrative areas of a reverse-geocoded address: level 1 province, level 2 city, level 3
 * district.
 */
public class AddressComponent {
    private String adminLevel1;

    private String adminLevel2;

    private String adminLevel3;

    public String getAdminLevel1() {
        return adminLevel1;
    }

    public String getAdminLevel2() {
        return adminLevel2;
    }

    public String getAdminLevel3() {
        return adminLevel3;
    }
}
