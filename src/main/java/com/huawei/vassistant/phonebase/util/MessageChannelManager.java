/*
 * Tracks message channels opened by quick apps so the assistant can query and send to them.
 * initChannelManager registers a checker and an event handler with HapChannelManager. The checker
 * admits only allow-listed packages, onOpen caches each allowed channel by package name, and
 * onClose drops it. isFastAppOpen and sendMessageToFastApp both look channels up in that cache.
 * The cache is a Hashtable, so each get, put and remove is synchronized on it.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.fastapp.messagechannel.channel.ChannelMessage;
import com.huawei.fastapp.messagechannel.channel.HapChannelManager;
import com.huawei.fastapp.messagechannel.channel.InterfaceHapChannel;
import com.huawei.fastapp.messagechannel.channel.appinfo.HapApplication;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 快应用消息通道管理
 *
 */
public class MessageChannelManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static MessageChannelManager instance;

    /**
     * Holds one channel per package: a second onOpen for the same package replaces the first
     * entry.
     */
    private Map<String, InterfaceHapChannel> openChannels = new Hashtable<>();

    // 允许连接的快应用包名
    private static final List<String> allowedPackages = Arrays.asList("com.application.leting");

    /**
     * Passed to HapChannelManager together with eventHandler by initChannelManager.
     */
    private HapChannelManager.ApplicationChecker applicationChecker = new VoiceApplicationChecker();

    private HapChannelManager.EventHandler eventHandler = new HapChannelManager.EventHandler() {
        @Override
        public void onOpen(InterfaceHapChannel channel) {
            // A channel without a HapApplication has no package name to key it by, so it is
            // ignored.
            if (channel == null || channel.getHapApplication() == null) {
                return;
            }
            String appPkgName = channel.getHapApplication().getPkgName();
            VaLog.debug("MessageChannelManager","onOpen, appPkgName: " + appPkgName + ", channel:" + channel);
            if (allowedPackages.contains(appPkgName)) {
                // 允许的包名才加入缓存
                openChannels.put(appPkgName, channel);
            }
        }

        @Override
        public void onReceiveMessage(InterfaceHapChannel channel, ChannelMessage message) {
            if (channel == null) {
                return;
            }
            // Incoming messages are only logged by code; nothing is forwarded to the rest of the
            // assistant.
            if (message != null) {
                VaLog.info("MessageChannelManager","onReceiveMessage, code: " + message.getCode());
            }
        }

        @Override
        public void onClose(InterfaceHapChannel channel, int code, String reason) {
            if (channel == null || channel.getHapApplication() == null) {
                return;
            }
            String appPkgName = channel.getHapApplication().getPkgName();
            VaLog.debug("MessageChannelManager","onClose, appPkgName: " + appPkgName + ", code: "
                    + code + ", reason: " + reason + ", channel: " + channel);
            // The entry is removed only when it still holds this channel, so closing an older
            // channel of that package keeps a newer cached entry.
            if (allowedPackages.contains(appPkgName)) {
                // 允许的包名才删除缓存
                openChannels.remove(appPkgName, channel);
            }
        }

        @Override
        public void onError(InterfaceHapChannel channel, int errorCode, String errorMessage) {
            // Errors only log; the channel stays cached until onClose removes it.
            if (channel == null || channel.getHapApplication() == null) {
                return;
            }
            String appPkgName = channel.getHapApplication().getPkgName();
            VaLog.debug("MessageChannelManager","onClose, appPkgName: " + appPkgName + ", errorCode: "
                    + errorCode + ", errorMessage: " + errorMessage + ", channel: " + channel);
        }
    };

    private MessageChannelManager() {
    }

    public static synchronized MessageChannelManager getInstance() {
        // getInstance is synchronized on the class, so concurrent first calls cannot create two
        // instances.
        if (instance == null) {
            instance = new MessageChannelManager();
        }
        return instance;
    }

    /**
     * 检查对应的packageName的快应用连接是否打开
     * @param appPkgName 快应用包名
     * @return 连接状态
     */
    public boolean isFastAppOpen(String appPkgName) {
        // status 2 means the channel is open
        boolean isOpen = Optional.ofNullable(appPkgName).map(
                openChannels::get).map(InterfaceHapChannel::getStatus).map(
                integer -> integer == 2).orElse(false);
        // A null package name, or one with no cached channel, reports false.
        VaLog.info("MessageChannelManager", "isFastAppOpen, appPkgName: " + appPkgName + ", is open:" + isOpen);
        return isOpen;
    }

    /**
     * 向对应packageName的快应用发消息
     * @param appPkgName 快应用包名
     * @param message 发送消息
     */
    public void sendMessageToFastApp(String appPkgName, ChannelMessage message) {
        // With no cached channel or a null message, nothing is sent and nothing signals it; the
        // status that isFastAppOpen reads is not consulted here.
        Optional.ofNullable(appPkgName).map(openChannels::get).ifPresent(channel -> {
            if (message != null) {
                VaLog.info("MessageChannelManager", "send message to fastapp, appPkgName: "
                        + appPkgName + ", code: " + message.getCode());
                channel.send(message);
            }
        });
    }

    /**
     * 初始化
     */
    public void initChannelManager() {
        VaLog.info("MessageChannelManager", "init HapChannelManager");
        // The event handler is registered only here, so the cache can fill only after this call.
        HapChannelManager.get().initialize(VassistantConfig.getInstance().getContext(), applicationChecker, eventHandler);
    }

    private static class VoiceApplicationChecker implements HapChannelManager.ApplicationChecker {
        @Override
        public boolean accept(HapApplication application) {
            if (application == null) {
                return false;
            }
            VaLog.info("MessageChannelManager", "accept app: " + application.getPkgName() + "sign: " + application.getSignature());
            // Acceptance matches the package name against the same allow list that onOpen and
            // onClose use, so only a package admitted here can be cached.
            return allowedPackages.contains(application.getPkgName());
        }
    }
}
