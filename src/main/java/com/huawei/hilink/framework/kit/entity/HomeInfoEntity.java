package com.huawei.hilink.framework.kit.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

import java.io.Serializable;

/**
 * HomeInformation entity class
 *
 */
public class HomeInfoEntity implements Serializable {
    /**
     * HomeInfoEntity Serial Version ID
     */
    private static final long serialVersionUID = 5340831758441413791L;

    /**
     * Home ID
     */
    @JSONField(name = "homeId")
    public String homeId;

    /**
     * Home name
     */
    @JSONField(name = "name")
    public String name;

    /**
     * description of Home
     */
    @JSONField(name = "description")
    public String description;

    /**
     * role of the user in the home
     */
    @JSONField(name = "role")
    public String role;

    /**
     * confirm status of member whether attend in home.
     */
    @JSONField(name = "confirmStatus")
    public String confirmStatus;

    /**
     * Whether the home is merged
     */
    @JSONField(name = "merged")
    public boolean merged;

    /**
     * Home address
     */
    @JSONField(name = "address")
    public String address;

    /**
     * Home address point
     */
    @JSONField(name = "addressPoint")
    public String addressPoint;

    /**
     * homeId, address and addressPoint pass through FuzzyData.fuzzy before printing, while the
     * other fields print in plain text.
     */
    @Override
    public String toString() {
        // A new identifying or location field added here should be wrapped in FuzzyData.fuzzy like
        // its neighbours.
        return "HomeInfoEntity{" + "homeId='" + FuzzyData.fuzzy(homeId)
                + '\'' + ", name='" + name + '\''
                + ", isMerged='" + merged + '\''
                + ", description='" + description + '\''
                + ", role='" + role + '\'' + ", confirmStatus='" + confirmStatus
                + '\'' + ", address='" + FuzzyData.fuzzy(address) + '\''
                + ", addressPoint='" + FuzzyData.fuzzy(addressPoint)
                + '\'' + '}';
    }

    /**
     * HomeInfoEntity Summary class
     */
    public static class Summary implements Serializable {
        /**
         * HomeInfoEntity.summary Serial Version ID
         */
        private static final long serialVersionUID = 4412104605831858437L;

    }

    /**
     * HomeInfoEntity mergeInfo class
     */
    public static class MergeInfo implements Serializable {
        /**
         * HomeInfoEntity.mergeInfo Serial Version ID
         */
        private static final long serialVersionUID = 5173139493181519096L;

    }

}
