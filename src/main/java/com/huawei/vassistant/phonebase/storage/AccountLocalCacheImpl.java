/*
 * Caches ResponseCacheBean objects in the secondary app KV store, encrypted with AesGcmAlg.
 * cacheResponse stamps the bean, serializes it to JSON, encrypts it and stores it under the bean's
 * key. getCachedResponse reads that key back, decrypts and deserializes it, and returns the bean
 * only if its key and uid match the request. Both paths reject beans that lack a uid or key.
 */
package com.huawei.vassistant.phonebase.storage;

import android.text.TextUtils;

import com.huawei.hiai.tts.common.security.AesGcmAlg;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.memory.AccountLocalCacheService;
import com.huawei.vassistant.service.bean.ResponseCacheBean;

import java.util.Optional;

/**
 * 通用缓存实现，将bean对象存储到二级存储
 *
 */
@Router(target = AccountLocalCacheService.class)
public class AccountLocalCacheImpl implements AccountLocalCacheService {
    private static final String TAG = "AccountLocalCacheImpl";

    /**
     * An entry counts as the same only if both key and uid match, so a value stored under the same
     * key for a different uid is not returned.
     */
    public static boolean isSameEntry(ResponseCacheBean expected, ResponseCacheBean cached) {
        return TextUtils.equals(expected.getKey(), cached.getKey()) &&
            TextUtils.equals(expected.getUid(), cached.getUid());
    }

    public final boolean isValidBean(ResponseCacheBean bean) {
        if (bean == null) {
            return false;
        }
        return !TextUtils.isEmpty(bean.getUid()) && !TextUtils.isEmpty(bean.getKey());
    }

    @Override
    public boolean cacheResponse(ResponseCacheBean bean) {
        if (!isValidBean(bean)) {
            return false;
        }
        // The timestamp is set on the caller's bean itself, before serializing, so the stored copy
        // carries the write time.
        bean.setTimeStamp(System.currentTimeMillis());
        String encryptedBeanStr = AesGcmAlg.encrypt(GsonUtils.toJson(bean));
        VaLog.v(TAG, "cached key:{}", bean.getKey());
        return AppManager.BaseStorage.appShareKvSecondary.set(bean.getKey(), encryptedBeanStr);
    }

    @Override
    public Optional<ResponseCacheBean> getCachedResponse(ResponseCacheBean bean) {
        if (!isValidBean(bean)) {
            return Optional.empty();
        }
        // A missing key gives null here, which leads to an empty Optional below.
        String cachedBeanStr = AppManager.BaseStorage.appShareKvSecondary.getString(bean.getKey(), null);
        if (TextUtils.isEmpty(cachedBeanStr)) {
            return Optional.empty();
        }

        // decrypt
        String decryptedBeanStr = AesGcmAlg.decrypt(cachedBeanStr);
        VaLog.v(TAG, "get key:{}, value is empty?:{}", bean.getKey(), TextUtils.isEmpty(decryptedBeanStr));

        // deserialize
        Optional<ResponseCacheBean> cachedBean = Optional.ofNullable(GsonUtils.fromJsonSanitized(decryptedBeanStr,
            ResponseCacheBean.class));

        // verification
        return cachedBean.filter(cachedResponseBean -> isSameEntry(bean, cachedResponseBean));
    }
}
