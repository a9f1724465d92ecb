package com.huawei.hiscenario;

import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;

/**
 * Data helper of the add-event page: dialog items are loaded from the device's events rather
 * than its actions.
 */
public class EventDataHelper extends ActionDataHelper {
    @Override
    public Object loadData(UIListMetaInfo item) {
        return loadEventData(item);
    }
}
