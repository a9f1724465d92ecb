package com.huawei.vassistant.base.messagebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message bus: units registered by name answer asks, and posted messages reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class VaMessageBusTest {
    private static final class Name implements VaUnitNameInterface {
        private final String type;

        Name(String type) {
            this.type = type;
        }

        @Override
        public String type() {
            return type;
        }
    }

    private static final class EchoUnit extends BaseVaUnit {
        final List<Object> received = new CopyOnWriteArrayList<>();
        private final VaUnitNameInterface name;

        EchoUnit(VaUnitNameInterface name) {
            this.name = name;
        }

        @Override
        public VaUnitNameInterface unitName() {
            return name;
        }

        @Override
        public void process(VaMessage message) {
            received.add(message.getPayload());
            message.reply("echo " + message.getPayload());
        }
    }

    @Test
    public void askGetsTheUnitsReplyAndUnknownUnitsGiveEmpty() {
        Name name = new Name("echo_ask");
        VaMessageBus.registerUnit(new EchoUnit(name));

        VaMessage answer = VaMessageBus.ask(name, new VaMessage(VaEvent.NONE, "hello"));

        assertEquals("echo hello", answer.getPayload());
        assertSame(VaMessage.getEmpty(), VaMessageBus.ask(new Name("nobody"), new VaMessage(VaEvent.NONE)));
    }

    @Test
    public void postReachesAUnitOnTheMainThread() {
        Name name = new Name("echo_post");
        EchoUnit unit = new EchoUnit(name);
        unit.setRunInMainThread(true);
        VaMessageBus.registerUnit(unit);

        VaMessageBus.post(name, new VaMessage(VaEvent.NONE, "first"));
        assertTrue(unit.received.isEmpty());
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("first"), unit.received);
    }
}
