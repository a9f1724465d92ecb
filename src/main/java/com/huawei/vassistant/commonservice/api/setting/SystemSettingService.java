package com.huawei.vassistant.commonservice.api.setting;

/**
 * System settings
 *
 */
public interface SystemSettingService extends SettingService {
}
