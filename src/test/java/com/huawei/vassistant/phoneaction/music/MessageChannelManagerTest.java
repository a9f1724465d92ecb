package com.huawei.vassistant.phoneaction.music;

import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.messagechannel.channel.ChannelMessage;
import com.huawei.fastapp.messagechannel.channel.InterfaceHapChannel;
import com.huawei.fastapp.messagechannel.channel.appinfo.HapApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Leting quick app reconnects: the close of its old channel, arriving after the new one opened,
 * must not make the app count as closed.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageChannelManagerTest {
    private static InterfaceHapChannel openChannel(String pkg) {
        HapApplication app = new HapApplication(pkg, "");
        return new InterfaceHapChannel() {
            @Override
            public HapApplication getHapApplication() {
                return app;
            }

            @Override
            public Integer getStatus() {
                return 2;
            }

            @Override
            public void send(ChannelMessage message) {
            }
        };
    }

    @Test
    public void lateCloseOfTheOldChannelKeepsTheNewOneOpen() {
        MessageChannelManager manager = new MessageChannelManager();
        InterfaceHapChannel oldChannel = openChannel("com.application.leting");
        InterfaceHapChannel newChannel = openChannel("com.application.leting");
        manager.eventHandler.onOpen(oldChannel);
        manager.eventHandler.onOpen(newChannel);

        manager.eventHandler.onClose(oldChannel, 0, "reconnected");

        assertTrue(manager.isFastAppOpen("com.application.leting"));
    }
}
