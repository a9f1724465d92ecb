package com.huawei.vassistant.commonservice.api.setting;

/**
 * User defined setting
 *
 */
public interface CustomSettingService extends SettingService {
}
