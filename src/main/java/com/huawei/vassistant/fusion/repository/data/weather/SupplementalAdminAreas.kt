/*
 * Holds one extra admin area's localized name, which may be null.
 */
package com.huawei.vassistant.fusion.repository.data.weather

data class SupplementalAdminAreas(
        val localizedname: String?
)
