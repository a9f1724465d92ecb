package com.huawei.vassistant.phonebase.wakeup.dynamic;

/**
 * Wakeup resource stub
 */
public interface WakeUpDynamicResource {
    /**
     * getResourcePath
     *
     * @param type resource type
     * @return full path of resource
     */
    String getResourcePath(DynamicResourceType type);

    /**
     * check all resource exist
     *
     * @return true for all exist
     */
    boolean checkAllResource();

    /**
     * Check if Dynamic resource is available
     *
     * @param type resource type
     * @return true if resource is available
     */
    boolean isResourceAvailable(DynamicResourceType type);
}
