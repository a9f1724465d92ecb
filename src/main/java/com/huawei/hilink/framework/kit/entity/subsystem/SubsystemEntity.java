/*
 * Groups the subsystem types. Only ServiceEntity carries data: its activeStatus starts at -1 and
 * its reportId at an empty string until fastjson fills them.
 */
package com.huawei.hilink.framework.kit.entity.subsystem;

import com.alibaba.fastjson.annotation.JSONField;

public class SubsystemEntity {
    @Deprecated
    public static class Capability {
    }

    @Deprecated
    public static class Attribute {
    }

    public static class ServiceEntity {
        @JSONField(name = "activeStatus")
        public int activeStatus = -1;
        @JSONField(name = "reportId")
        public String reportId = "";
    }

    public static class BaseInfo {

    }
}
