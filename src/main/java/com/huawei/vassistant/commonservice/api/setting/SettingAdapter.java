package com.huawei.vassistant.commonservice.api.setting;

import com.huawei.vassistant.commonservice.bean.setting.Setting;

/**
 * Interface of SettingAdapter
 *
 */
public interface SettingAdapter extends SettingService {
    /**
     * Add the corresponding {@link SettingService} into the list according to the correspondence.
     *
     * @param service Instances that implement {@link SettingService} interface
     */
    void addSettingHandler(SettingService service);

    /**
     * Check whether setting can be handled
     *
     * @param setting Setting parameters
     * @return always false
     */
    @Override
    default boolean isHandleAble(Setting setting) {
        // The adapter never reports itself as able to handle a setting. An implementation must
        // override this to change that.
        return false;
    }
}
