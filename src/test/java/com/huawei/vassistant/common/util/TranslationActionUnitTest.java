package com.huawei.vassistant.common.util;

import static org.junit.Assert.assertFalse;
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
 * Translation speech unit: the router puts it on the bus under TRANSLATION, on the main thread; on a
 * system below EMUI 10.1 (Robolectric reports no EMUI level) it drops every event, a teardown request too.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationActionUnitTest {
    @Test
    public void routerRegistersUnitAndOldSystemDropsTeardown() {
        AppConfig.initAppContext(RuntimeEnvironment.getApplication());
        RouterMappingTranslation.registerTranslationUnit();

        VaUnit unit = VaMessageBus.getUnit(PhoneUnitName.TRANSLATION.type()).orElse(null);
        assertTrue(unit instanceof TranslationActionUnit);
        assertTrue(unit.isRunInMainThread());

        VaEventInterface destroy = () -> "DESTROY_TRANSLATION_ENGINE";
        unit.process(new VaMessage(destroy));
        assertFalse(((TranslationActionUnit) unit).handler.hasMessages(100));
    }
}
