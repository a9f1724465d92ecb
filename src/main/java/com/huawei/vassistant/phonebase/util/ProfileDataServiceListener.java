/*
 * Handles the completion callback of a profile data request and reacts according to which store
 * the request targeted. For "local" with result code 0, it clears the saved profile bean for the
 * home address, company address or parking key. It then posts UPDATE_PROFILE_DATA to the voice UI
 * unit with that key in the extra exKey1; other keys do nothing. For "cloud", it records an update
 * time through ProfileIdsUtil: the current time on success, 0 on any other result code.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

/**
 * The listening of IDS
 */
public class ProfileDataServiceListener extends BaseDataServiceListener {
    public String profileKey;
    public String dataSource;

    public ProfileDataServiceListener(String profileKey, String dataSource) {
        this.profileKey = profileKey;
        this.dataSource = dataSource;
    }

    @Override
    public void onResult(int resultCode, String resultJson) {
        VaLog.debug("ProfileDataServiceListener", "BaseDataServiceListener resultCode {}", resultCode);
        // A local result with a non-zero code skips this block and then fails the cloud check
        // below, so it is ignored.
        if (TextUtils.equals(dataSource, "local") && resultCode == 0) {
            switch (profileKey) {
                case "key_profile_home_address":
                    ProfileUtil.saveBean("key_profile_home_address", null);
                    sendProfileUpdate("key_profile_home_address");
                    break;
                case "key_profile_company_address":
                    ProfileUtil.saveBean("key_profile_company_address", null);
                    sendProfileUpdate("key_profile_company_address");
                    break;
                case "key_profile_user_parking":
                    ProfileUtil.saveBean("key_profile_user_parking", null);
                    sendProfileUpdate("key_profile_user_parking");
                    break;
                default:
                    break;
            }
            return;
        }
        if (TextUtils.equals(dataSource, "cloud")) {
            if (resultCode == 0) {
                saveUpdateTime(profileKey, System.currentTimeMillis());
            } else {
                VaLog.error("ProfileDataServiceListener", "netWork not available, or upload fail, resultCode: {}", resultCode);
                // On failure the update time is overwritten with 0 rather than keeping the
                // previous timestamp.
                saveUpdateTime(profileKey, 0L);
            }
        }
    }

    public final void sendProfileUpdate(@NonNull String key) {
        Intent intent = new Intent();
        intent.putExtra("exKey1", key);
        // A new Intent is built on each call and carries only the key, not the profile data
        // itself.
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.UPDATE_PROFILE_DATA, intent));
    }

    public final void saveUpdateTime(String key, long time) {
        if (key == null) {
            VaLog.error("ProfileDataServiceListener", "key error");
            return;
        }
        VaLog.info("ProfileDataServiceListener", "save time {}", time);
        // Only homeAddress and companyAddress have their own time keys; any other non-null key,
        // such as key_profile_user_parking, is written to parkingAddress_updateTime.
        switch (key) {
            case "homeAddress":
                ProfileIdsUtil.updateEntityData("local",
                    "homeAddress_updateTime", Long.toString(time));
                break;
            case "companyAddress":
                ProfileIdsUtil.updateEntityData("local",
                    "companyAddress_updateTime", Long.toString(time));
                break;
            default:
                ProfileIdsUtil.updateEntityData("local",
                    "parkingAddress_updateTime", Long.toString(time));
                break;
        }
    }
}
