/* Stand-in for the phone maker's framework extension NodeBasicInfoList (com.huawei.hwddmp.deviceinfo); no registry serves it. */
package com.huawei.hwddmp.deviceinfo;

import java.util.ArrayList;
import java.util.List;

public class NodeBasicInfoList {
    private final List<NodeBasicInfo> list = new ArrayList<>();

    public List<NodeBasicInfo> getList() {
        return list;
    }
}
