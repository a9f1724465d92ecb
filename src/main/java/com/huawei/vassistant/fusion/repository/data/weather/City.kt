/*
 * Holds a city's name, province name and supplemental admin areas, and every field may be null.
 */
package com.huawei.vassistant.fusion.repository.data.weather

data class City(
    val provincename: String?,
    val supplementalAdminAreas: List<SupplementalAdminAreas>?,
    val name: String?
)
