/*
 * Caches response beans, reporting success as a boolean, and retrieves a matching cached bean as
 * an Optional.
 */
package com.huawei.vassistant.service.api.memory;

import com.huawei.vassistant.service.bean.ResponseCacheBean;

import java.util.Optional;

public interface AccountLocalCacheService {
    boolean cacheResponse(ResponseCacheBean responseCacheBean);

    Optional<ResponseCacheBean> getCachedResponse(ResponseCacheBean cardData);
}
