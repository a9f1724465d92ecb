/*
 * A message-bus unit that registers under the NUANCE unit name. Its process method ignores every
 * message it receives, so the unit only claims that name and has no handling behind it.
 */
package com.huawei.vassistant.nuance;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.router.UnitTag;

@UnitTag
public class BetaNuanceUnit extends BaseVaUnit {
    @Override
    public VaUnitNameInterface unitName() {
        return PhoneUnitName.NUANCE;
    }

    @Override
    public void process(VaMessage message) {
    }
}
