/*
 * Wires the service module in through two static methods that share no state. registerServiceUnit
 * puts a ServiceUnit on VaMessageBus with main-thread running turned off. registerServices hands
 * VoiceRouter six InjectPath entries keyed by interface name, and each create override ignores its
 * list and returns a new object per call.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.service.ServiceUnit;
import com.huawei.vassistant.service.impl.audio.AudioTrackPlayImpl;
import com.huawei.vassistant.service.impl.child.ChildServiceImpl;
import com.huawei.vassistant.service.impl.clock.ClockProxy;
import com.huawei.vassistant.service.impl.ocr.OcrProxy;
import com.huawei.vassistant.service.impl.reader.player.ReaderPlayer;
import com.huawei.vassistant.service.impl.translation.TranslationServiceImpl;

import java.util.List;

public class RouterMappingService {
    /**
     * The thread flag is set before the unit reaches the bus, so it is already in place whenever
     * the bus reads it.
     */
    public static void registerServiceUnit() {
        final BaseVaUnit unit = new ServiceUnit();
        unit.setRunInMainThread(false);
        VaMessageBus.registerUnit(unit);
    }

    public static void registerServices() {
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.clock.ClockService",
                true, true) {
            @Override
            public ClockProxy create(List<?> params) {
                return new ClockProxy();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.commonservice.api.reader.ReaderService",
                true, true) {
            @Override
            public ReaderPlayer create(List<?> params) {
                return new ReaderPlayer();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.translation.TranslationService",
                true, true) {
            @Override
            public TranslationServiceImpl create(List<?> params) {
                return new TranslationServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.child.ChildService",
                true, true) {
            @Override
            public ChildServiceImpl create(List<?> params) {
                return new ChildServiceImpl();
            }
        });
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.ocr.OcrService",
                true, true) {
            @Override
            public OcrProxy create(List<?> params) {
                return new OcrProxy();
            }
        });
        // The only entry in this method whose first flag is false; the other five pass true, true.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.audio.AudioTrackService",
                false, true) {
            @Override
            public AudioTrackPlayImpl create(List<?> params) {
                return new AudioTrackPlayImpl();
            }
        });
    }
}
