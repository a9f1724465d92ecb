/*
 * Gives banner items a named list type with all ArrayList behaviour.
 */
package com.huawei.vassistant.fusion.repository.data.banner

class BannerCloudBean : ArrayList<BannerCloudBeanItem>()
