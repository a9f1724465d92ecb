/*
 * Builds the list of permission names and descriptions for the permission guide. It pairs two
 * parallel arrays of string resource ids and resolves each pair through the application context.
 * Which arrays are used depends on whether fusion privacy is on and, if it is off, on the ROM
 * support check.
 */
package com.huawei.vassistant.voiceui.guide.permission;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PermissionUtil {

    /**
     * 描述每个权限所对应的名称和描述
     *
     * @return List<PermissionInfo>
     */
    public static List<PermissionInfo> getPermissionInfos() {
        // Default set of nine entries, used when fusion privacy is on and also when it is off on a
        // ROM that passes isRomSupported. Names and descriptions must stay in the same order,
        // because entries are paired by index.
        int[] permissionNames = new int[] {
                R.string.permission_microphone,
                R.string.permission_contacts,
                R.string.permission_sms,
                R.string.permission_call_log,
                R.string.permission_location,
                R.string.permission_device_info,
                R.string.fusion_permission_storage,
                R.string.permission_nearby_devices,
                R.string.permission_camera
        };
        int[] permissionDesc = new int[] {
                R.string.fusion_permission_microphone_desc,
                R.string.fusion_permission_contacts_desc,
                R.string.fusion_permission_sms_desc,
                R.string.fusion_permission_call_log_desc,
                R.string.fusion_permission_location_desc,
                R.string.fusion_permission_device_info_desc,
                R.string.fusion_permission_storage_desc,
                R.string.permission_nearby_devices_desc,
                R.string.permission_camera_desc
        };
        // When fusion privacy is off and the ROM check fails, both arrays are replaced by
        // ten-entry sets that add phone and app-list entries and use the voice description
        // strings.
        if (!PrivacyHelper.isFusionPrivacyOn()) {
            boolean isInternationalRo = PropertyUtil.isRomSupported();
            permissionNames = isInternationalRo ? permissionNames : new int[] {
                    R.string.permission_microphone,
                    R.string.permission_contacts,
                    R.string.permission_sms,
                    R.string.permission_call_log,
                    R.string.permission_location,
                    R.string.permission_device_info,
                    R.string.permission_phone,
                    R.string.permission_nearby_devices,
                    R.string.permission_Storage,
                    R.string.permission_list_apps
            };
            permissionDesc = isInternationalRo ? permissionDesc : new int[] {
                    R.string.voice_permission_microphone_desc,
                    R.string.voice_permission_contacts_desc,
                    R.string.voice_permission_sms_desc,
                    R.string.voice_permission_call_log_desc,
                    R.string.voice_permission_location_desc,
                    R.string.permission_device_info_desc,
                    R.string.voice_permission_phone_desc,
                    R.string.permission_nearby_devices_desc,
                    R.string.permission_Storage_desc,
                    R.string.permission_list_apps_desc
            };
        }
        // These effectively final copies are needed because the lambda cannot capture
        // permissionNames or permissionDesc, which are reassigned above.
        int[] finalPermissionNames = permissionNames;
        int[] finalPermissionDesc = permissionDesc;
        // Pairing stops at the shorter array, so a name without a description, or the reverse, is
        // dropped instead of throwing. For 9 names and 9 descriptions this yields 9 entries.
        return IntStream.range(0, Math.min(permissionNames.length, permissionDesc.length))
                .mapToObj(index -> createPermissionInfo(finalPermissionNames, finalPermissionDesc,
                        index)).collect(Collectors.toList());
    }

    /**
     * Resolves the name and description at index into a new PermissionInfo. The index must be
     * within both arrays, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static PermissionInfo createPermissionInfo(int[] permissionNames, int[] permissionDesc, int index) {
        PermissionInfo permissionInfo = new PermissionInfo();
        permissionInfo.setPermissionName(AppConfig.getAppContext().getString(permissionNames[index]));
        permissionInfo.setPermissionDesc(AppConfig.getAppContext().getString(permissionDesc[index]));
        return permissionInfo;
    }
}
