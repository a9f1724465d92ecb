/*
 * Saves the company address, home address and parking text of the user profile. Each save first
 * writes the value to one of two stores, chosen by ProfileUtil.isIdsAvailable(). It then records a
 * presence flag, "1" or "0", both as cloud entity data and in MemoryCache under companyAddress,
 * homeAddress or parkingAddress. The flag reflects only whether the saved value is empty, never
 * whether the write succeeded.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.ziri.util.ProfileAddress;

/**
 * 个人档案分区采集的信息
 *
 */
public class RegionProfileUtil {
    /**
     * 在档案存储公司信息
     *
     * @param companyAddress 档案地址
     */
    public static void saveCompanyAddress(ProfileAddress companyAddress) {
        // When the check passes, the address goes out three ways: as local JSON, as cloud data via
        // addressToJson, and as a write mark on the voice-user data switch.
        if (ProfileUtil.isIdsAvailable()) {
            ProfileIdsUtil.updateEntityData("local", "key_profile_company_address", GsonUtils.toJson(companyAddress));
            ProfileIdsUtil.updateDataToCloud(ProfileUtil.toIdsKey("key_profile_company_address"),
                    ProfileUtil.addressToJson(companyAddress));
            ProfileIdsUtil.updateVoiceUserDataSwitch("write");
        } else {
            // Otherwise the address is stored as a bean through ProfileUtil.encryptAddress under
            // the same profile key.
            ProfileUtil.saveBean("key_profile_company_address",
                    ProfileUtil.encryptAddress(companyAddress, "encryptedLocationCompany"));
        }
        // The flag is "0" when the address is null or its detail address is empty, even if other
        // fields are set. The write above still ran with that value.
        if (companyAddress == null || TextUtils.isEmpty(companyAddress.getDetailAddress())) {
            ProfileIdsUtil.updateEntityData("cloud",
                ProfileUtil.toIdsKey("key_profile_company_address"), "0");
            MemoryCache.put("companyAddress", "0");
            return;
        }
        if (TextUtils.isEmpty(companyAddress.getDetailAddress())) {
            return;
        }
        // Reached only with a non-empty detail address, so the flag is "1".
        ProfileIdsUtil.updateEntityData("cloud",
            ProfileUtil.toIdsKey("key_profile_company_address"), "1");
        MemoryCache.put("companyAddress", "1");
    }

    /**
     * 家庭地址
     *
     * @param homeAddress address
     */
    public static void saveHomeAddress(ProfileAddress homeAddress) {
        // Same order as saveCompanyAddress, with home keys and "encryptedLocationHome".
        if (ProfileUtil.isIdsAvailable()) {
            ProfileIdsUtil.updateEntityData("local", "key_profile_home_address", GsonUtils.toJson(homeAddress));
            ProfileIdsUtil.updateDataToCloud(ProfileUtil.toIdsKey("key_profile_home_address"),
                    ProfileUtil.addressToJson(homeAddress));
            ProfileIdsUtil.updateVoiceUserDataSwitch("write");
        } else {
            ProfileUtil.saveBean("key_profile_home_address", ProfileUtil.encryptAddress(homeAddress, "encryptedLocationHome"));
        }
        // A null address or an empty detail address gives the flag "0".
        if (homeAddress == null || TextUtils.isEmpty(homeAddress.getDetailAddress())) {
            ProfileIdsUtil.updateEntityData("cloud",
                ProfileUtil.toIdsKey("key_profile_home_address"), "0");
            MemoryCache.put("homeAddress", "0");
            return;
        }
        if (TextUtils.isEmpty(homeAddress.getDetailAddress())) {
            return;
        }
        ProfileIdsUtil.updateEntityData("cloud",
            ProfileUtil.toIdsKey("key_profile_home_address"), "1");
        MemoryCache.put("homeAddress", "1");
    }

    /**
     * saveParkingAddress
     *
     * @param parkingAddress address
     */
    public static void saveParkingAddress(String parkingAddress) {
        // The flag below is judged on the text after truncateText, not on the raw argument.
        String newParkingText = ProfileUtil.truncateText(parkingAddress);
        // Unlike the address saves, parking text is not sent through updateDataToCloud or
        // updateVoiceUserDataSwitch.
        if (ProfileUtil.isIdsAvailable()) {
            ProfileIdsUtil.updateEntityData("local", "key_profile_user_parking",
                GsonUtils.toJson(newParkingText));
        } else {
            ProfileUtil.saveBean("key_profile_user_parking", newParkingText);
        }
        // An empty truncated text gives "0"; any other text gives "1".
        if (TextUtils.isEmpty(newParkingText)) {
            ProfileIdsUtil.updateEntityData("cloud",
                ProfileUtil.toIdsKey("key_profile_user_parking"), "0");
            MemoryCache.put("parkingAddress", "0");
        } else {
            ProfileIdsUtil.updateEntityData("cloud",
                ProfileUtil.toIdsKey("key_profile_user_parking"), "1");
            MemoryCache.put("parkingAddress", "1");
        }
    }
}
