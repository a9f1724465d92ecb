/*
 * Binds the H5 view path key to a new H5ViewProvider.
 */
package com.huawei.vassistant.fusion.views.h5.data

import com.huawei.vassistant.service.inject.InjectPath

object H5ViewPath: InjectPath("View.Path.BASIC_H5_VIEW") {
    override fun create(): H5ViewProvider {
        return H5ViewProvider()
    }
}
