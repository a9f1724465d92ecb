/*
 * Keeps the open message channels to fast apps, keyed by package name, and lets music code check
 * and use them. initChannelManager registers an application checker and an event handler with
 * HapChannelManager. The checker admits only packages in allowedPackages, onOpen stores each
 * admitted channel in channels, and onClose removes it again. isFastAppOpen and sendMessage read
 * that map, so until initChannelManager has run and a channel has opened, a package reads as not
 * open and sends do nothing. A single shared instance comes from getInstance.
 */
package com.huawei.vassistant.phoneaction.music;

import com.huawei.fastapp.messagechannel.channel.ChannelMessage;
import com.huawei.fastapp.messagechannel.channel.HapChannelManager;
import com.huawei.fastapp.messagechannel.channel.InterfaceHapChannel;
import com.huawei.fastapp.messagechannel.channel.appinfo.HapApplication;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class MessageChannelManager {
    /**
     * Hashtable synchronizes each call and throws on null keys or values, which is why the lookups
     * below wrap the package name in Optional before calling get.
     */
    public Map<String, InterfaceHapChannel> channels = new Hashtable<>();

    private static final String TAG = "MessageChannelManager";
    public static MessageChannelManager instance;

    /**
     * Lazily creates the single instance; the method is synchronized so that two concurrent first
     * calls cannot each create one.
     */
    public static synchronized MessageChannelManager getInstance() {
        if (instance == null) {
            instance = new MessageChannelManager();
        }
        return instance;
    }

    /**
     * The same allow-list gates the checker, onOpen and onClose, so a package must be listed here
     * before its channel can be admitted or tracked.
     */
    public static final List<String> allowedPackages = Arrays.asList(
            "com.application.leting"
    );

    public static class VoiceApplicationChecker implements HapChannelManager.ApplicationChecker {
        @Override
        public boolean accept(HapApplication hapApplication) {
            if (hapApplication == null) {
                return false;
            }
            VaLog.d(TAG, "accept app:{} sign:{}", hapApplication.getPkgName(), hapApplication.getSignature());
            // Admission depends on the package name alone; the signature is only logged.
            return allowedPackages.contains(hapApplication.getPkgName());
        }
    }

    public HapChannelManager.ApplicationChecker applicationChecker = new VoiceApplicationChecker();

    public HapChannelManager.EventHandler eventHandler = new HapChannelManager.EventHandler() {
        @Override
        public void onOpen(InterfaceHapChannel channel) {
            if (channel == null || channel.getHapApplication() == null) {
                return;
            }
            String appPkgName = channel.getHapApplication().getPkgName();
            VaLog.debug(TAG, "onOpen, appPkgName:{}, channel:{}", appPkgName, channel);
            if (allowedPackages.contains(appPkgName)) {
                // A second open for the same package replaces the channel stored for it.
                channels.put(appPkgName, channel);
            }
        }

        @Override
        public void onReceiveMessage(InterfaceHapChannel channel, ChannelMessage message) {
            // Incoming messages are only logged; nothing is passed back to callers of sendMessage.
            if (channel != null && message != null) {
                VaLog.d(TAG, "onReceiveMessage, code: {}", message.getCode());
            }
        }

        @Override
        public void onError(InterfaceHapChannel channel, int errorCode, String errorMessage) {
            if (channel == null || channel.getHapApplication() == null) {
                return;
            }
            // Errors leave the map unchanged, since only onClose removes entries; after an error,
            // isFastAppOpen therefore depends on the channel's own status.
            String appPkgName = channel.getHapApplication().getPkgName();
            VaLog.debug(TAG, "onClose, appPkgName: {}, errorCode: {}, errorMessage: {}, channel: {}",
                    appPkgName, errorCode, errorMessage, channel);
        }

        @Override
        public void onClose(InterfaceHapChannel channel, int code, String reason) {
            if (channel == null || channel.getHapApplication() == null) {
                return;
            }
            String appPkgName = channel.getHapApplication().getPkgName();
            VaLog.debug(TAG, "onClose, appPkgName: {}, code: {}, reason: {}, channel: {}", appPkgName, code, reason, channel);
            if (allowedPackages.contains(appPkgName)) {
                // Removes the mapping only if the package is still mapped to this channel.
                channels.remove(appPkgName, channel);
            }
        }
    };

    /**
     * 初始化通道管理
     */
    public void initChannelManager() {
        VaLog.d(TAG, "init HapChannelManager");
        // This must run before any channel can open and be recorded. It passes the application
        // context along with the checker and the handler.
        HapChannelManager.get().initialize(AppConfig.getAppContext(),
                applicationChecker,
                eventHandler);
    }

    public static Boolean isStatusOpen(Integer status) {
        // Only a status of exactly 2 counts as open. status must be non-null, which isFastAppOpen
        // guarantees by mapping through Optional.
        return status.intValue() == 2;
    }

    /**
     * 判断应用是否已经创建连接
     *
     * @param appPkgName 应用包名
     * @return 是否已经创建连接
     */
    public boolean isFastAppOpen(String appPkgName) {
        // Each step turns a null into an empty Optional, whether it is a null package name, a
        // missing map entry or a null status, and the chain then ends in false. Example: a package
        // whose channel opened and then closed has no entry, so the result is false.
        boolean isOpen = Optional.ofNullable(appPkgName)
                .map(channels::get)
                .map(InterfaceHapChannel::getStatus)
                .map(MessageChannelManager::isStatusOpen)
                .orElse(false);
        VaLog.d(TAG, "isFastAppOpen, appPkgName:{}, is open:{}", appPkgName, isOpen);
        return isOpen;
    }

    public static void sendToChannel(ChannelMessage message, String appPkgName, InterfaceHapChannel channel) {
        if (message != null) {
            VaLog.d(TAG, "send message to fastapp, appPkgName:{}, code:{}", appPkgName, message.getCode());
            // channel must be non-null; sendMessage calls this only with a channel found in the
            // map.
            channel.send(message);
        }
    }

    /**
     * 发送快应用消息
     *
     * @param appPkgName 应用包名
     * @param message    消息体
     */
    public void sendMessage(String appPkgName, ChannelMessage message) {
        // Does nothing when the package is null or has no stored channel, and returns no result.
        // For that reason LetingtoutiaoImpl checks isFastAppOpen before calling it.
        Optional.ofNullable(appPkgName)
                .map(channels::get)
                .ifPresent(channel -> sendToChannel(message, appPkgName, channel));
    }

}
