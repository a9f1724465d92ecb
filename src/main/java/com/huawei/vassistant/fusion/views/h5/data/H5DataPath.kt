/*
 * Binds an H5 data path key to a new H5DataFetcher, paired with H5ViewPath.
 */
package com.huawei.vassistant.fusion.views.h5.data

import com.huawei.vassistant.service.inject.InjectPath

object H5DataPath: InjectPath("Data.Path.BASIC_H5_DATA", H5ViewPath) {
    override fun create(): H5DataFetcher {
        return H5DataFetcher()
    }
}
