package com.huawei.operationapi.data.banner

/**
 * A banner list is just an ArrayList of banner items, so all list operations apply directly.
 */
class BannerCloudBean : ArrayList<BannerCloudBeanItem>()
