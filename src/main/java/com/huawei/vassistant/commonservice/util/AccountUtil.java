/*
 * Caches one signed-in HMS account and a failure counter in the private SharedPreferences file
 * named by ACCOUNT. saveAccountInfo serializes chosen fields to JSON, encrypts the text with
 * AesGcmAlg and stores it under INFO_BEAN. getAccountInfo reverses those steps, and isAccountValid
 * builds on it by requiring a non-empty uid. The failure counter sits beside the account under
 * FAIL_COUNT and is read, incremented and removed through its own methods. Every write goes
 * through Editor.apply, so the in-memory preferences change at once while the disk write happens
 * in the background.
 */
package com.huawei.vassistant.commonservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;

import java.util.Optional;

/**
 * Huawei Account 工具类
 */
public class AccountUtil {
    private static final String ACCOUNT = "cache_account";

    private static final String INFO_BEAN = "info_bean";

    private static final String FAIL_COUNT = "fail_count";

    /**
     * 清除缓存的华为账户
     */
    public static void clearAccountCache() {
        // clear() drops every key in the file, so this also resets the failure count, not only the
        // cached account.
        Optional.ofNullable(AppConfig.getAppContext().getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE))
                .map(SharedPreferences::edit)
                .map(SharedPreferences.Editor::clear)
                .ifPresent(SharedPreferences.Editor::apply);
    }

    /**
     * 清空失败次数
     */
    public static void clearFailCount() {
        // Only FAIL_COUNT is removed; the encrypted account stays in place.
        Optional.ofNullable(AppConfig.getAppContext().getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE))
                .map(SharedPreferences::edit)
                .map(AccountUtil::removeFailCount)
                .ifPresent(SharedPreferences.Editor::apply);
    }

    /**
     * 获取缓存的华为账户
     *
     * @return 华为账户对象
     */
    public static Optional<HmsAccountBean> getAccountInfo() {
        // A missing key yields "", and a null from decrypt makes the Optional empty, so both cases
        // end in the empty-string check below.
        String res = Optional.ofNullable(AppConfig.getAppContext().getSharedPreferences(ACCOUNT,
                Context.MODE_PRIVATE))
                .map(AccountUtil::loadEncryptedInfo)
                .map(AesGcmAlg::decrypt)
                .orElse("");
        if (TextUtils.isEmpty(res)) {
            return Optional.empty();
        }
        // If fromJsonSanitized returns null, ofNullable turns it into an empty result instead of a
        // null bean.
        return Optional.ofNullable(GsonUtils.fromJsonSanitized(res, HmsAccountBean.class));
    }

    /**
     * 获取失败次数
     *
     * @return 失败次数
     */
    public static int getFailCount() {
        // Gives 0 when the key has never been written or has been removed.
        return Optional.ofNullable(AppConfig.getAppContext().getSharedPreferences(ACCOUNT,
                        Context.MODE_PRIVATE))
                .map(AccountUtil::loadFailCount)
                .orElse(0);
    }

    /**
     * 失败次数加1
     */
    public static void increaseFailCount() {
        // The count is read and then written in a separate edit, so the stored value becomes
        // whatever getFailCount returned plus one; for example, a stored 2 becomes 3.
        int countIncrement = getFailCount() + 1;
        Optional.ofNullable(AppConfig.getAppContext().getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE))
                .map(SharedPreferences::edit)
                .map(item -> putFailCount(countIncrement, item))
                .ifPresent(SharedPreferences.Editor::apply);
    }

    /**
     * 当前账号是否可用
     *
     * @return 是否可用
     */
    public static boolean isAccountValid() {
        // True only when a cached account decodes and its uid is non-empty; an absent cache, a
        // failed decryption or a null uid all give false.
        return getAccountInfo()
                .map(HmsAccountBean::getUid)
                .map(AccountUtil::isNotEmpty)
                .orElse(false);
    }

    /**
     * Returns a boxed Boolean so that it can serve as an Optional.map function.
     */
    public static Boolean isNotEmpty(String uid) {
        return !TextUtils.isEmpty(uid);
    }

    public static String loadEncryptedInfo(SharedPreferences sp) {
        return sp.getString(INFO_BEAN, "");
    }

    public static Integer loadFailCount(SharedPreferences sp) {
        return sp.getInt(FAIL_COUNT, 0);
    }

    public static SharedPreferences.Editor putEncryptedInfo(String accountStr,
                                                            SharedPreferences.Editor editor) {
        return editor.putString(INFO_BEAN, AesGcmAlg.encrypt(accountStr));
    }

    public static SharedPreferences.Editor putFailCount(int count,
                                                        SharedPreferences.Editor editor) {
        return editor.putInt(FAIL_COUNT, count);
    }

    public static SharedPreferences.Editor removeFailCount(SharedPreferences.Editor editor) {
        return editor.remove(FAIL_COUNT);
    }

    /**
     * 保存华为账户信息
     *
     * @param info HmsAccountBean对象
     */
    public static void saveAccountInfo(HmsAccountBean info) {
        // A null argument leaves the existing cache untouched.
        if (info == null) {
            return;
        }
        // Only uid, photo URI, display name and age range flag are copied into a fresh bean, so
        // only these four values reach the JSON that is encrypted and stored.
        HmsAccountBean accountInfo = new HmsAccountBean();
        accountInfo.setUid(info.getUid());
        accountInfo.setPhotoUriString(info.getPhotoUriString());
        accountInfo.setDisplayName(info.getDisplayName());
        accountInfo.setAgeRangeFlag(info.getAgeRangeFlag());
        String accountStr = GsonUtils.toJson(accountInfo);
        Optional.ofNullable(AppConfig.getAppContext().getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE))
                .map(SharedPreferences::edit)
                .map(item -> putEncryptedInfo(accountStr, item))
                .ifPresent(SharedPreferences.Editor::apply);
    }
}
