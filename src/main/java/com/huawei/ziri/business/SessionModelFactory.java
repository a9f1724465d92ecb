/*
 * Maps an integer session type to a new BusinessModel bound to the given ModuleController: type 2
 * yields IncomingCallModel, types 1 and 30 yield CallModel, and type 36 yields FindMyPhoneModel.
 */
package com.huawei.ziri.business;

import com.huawei.ziri.business.base.BusinessModel;
import com.huawei.ziri.business.module.call.CallModel;
import com.huawei.ziri.business.module.call.IncomingCallModel;
import com.huawei.ziri.business.module.findphone.FindMyPhoneModel;

/**
 * SessionModelFactory
 */
public final class SessionModelFactory {
    /**
     * Private, so the class is used only through its static factory method.
     */
    private SessionModelFactory() {
    }

    /**
     * createBusinessModel by session type
     *
     * @param moduleCtrl params
     * @param sessionType params
     * @return result
     */
    public static BusinessModel createBusinessModel(final ModuleController moduleCtrl, final int sessionType) {
        // Stays null for any session type not matched below, so callers must be ready to receive a
        // null model.
        BusinessModel newBusinessModel = null;
        switch (sessionType) {
            case 2:
                newBusinessModel = new IncomingCallModel(moduleCtrl);
                break;
            case 1:
            case 30:
                newBusinessModel = new CallModel(moduleCtrl);
                break;
            case 36:
                newBusinessModel = new FindMyPhoneModel(moduleCtrl);
                break;
            default:
                break;
        }

        return newBusinessModel;
    }
}
