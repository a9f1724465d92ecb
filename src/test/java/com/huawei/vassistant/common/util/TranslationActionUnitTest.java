package com.huawei.vassistant.common.util;

import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnit;
import com.huawei.vassistant.base.router.RouterMappingTranslation;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Translation speech unit: the router puts it on the bus under TRANSLATION, on the main thread; on the
 * set-up phone (EMUI 10.1 or later) a teardown request waits its delay, so that a new start can cancel it.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationActionUnitTest {
    @Test
    public void routerRegistersUnitAndTeardownWaits() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        RouterMappingTranslation.registerTranslationUnit();

        VaUnit unit = VaMessageBus.getUnit(PhoneUnitName.TRANSLATION.type()).orElse(null);
        assertTrue(unit instanceof TranslationActionUnit);
        assertTrue(unit.isRunInMainThread());

        VaEventInterface destroy = () -> "DESTROY_TRANSLATION_ENGINE";
        unit.process(new VaMessage(destroy));
        assertTrue(((TranslationActionUnit) unit).handler.hasMessages(100));
    }
}
