// Stand-in for the maker's app update SDK bean ApkUpgradeInfo: the upgrade the app market offers,
// passed as a Serializable intent extra (its version name). The update service does not run here, so
// no such extra ever arrives.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String version_;

    public String getVersion_() {
        return version_;
    }
}
