/*
 * Routes UI payloads from voice kit messages to processors registered under a composite key of
 * target and message type, and holds payloads for a processor that is temporarily absent. A
 * message enters through sendToHandler and reaches dispatchMessage on the main thread. From there
 * it goes to a snapshot of the processors under its key, or into the pending cache when that key
 * has none, and in both cases to every global processor. Caching is opt-in per processor and type:
 * unregisterProcessorWithCache opens an empty list under the processor's name through
 * enableMsgCache, cachePayload fills such lists, and registerProcessor with a true flag replays
 * and empties them. The maps and list are shared state; keyed register and unregister synchronize
 * on this instance.
 */
package com.huawei.vassistant.phonebase.sdkframe.message;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.phonebase.messagebus.VaEvent;
import com.huawei.vassistant.phonebase.messagebus.VaMessage;
import com.huawei.vassistant.phonebase.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.messagebus.VaUnitName;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.OperationReportAbility;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.util.VaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * kit ui msg handler center
 *
 */
public class KitUiMessageDispatcher {
    /**
     * Messages of these types are still dispatched in full but are left out of the per-message
     * debug log in dispatchMessage.
     */
    public static final Set<String> silentMsgTypes = new HashSet<String>() {
        {
            add(UiMessageType.VOICE_VOLUME_DISPLAY.getName());
        }
    };

    // 缓存数量
    public final int cacheLimit = 100;
    // 组合KEY的格式
    public final String keyFormat = "%s:%s";

    /**
     * 组合KEY与消息处理者的对应
     */
    public Map<String, List<UiMsgProcessorInterface>> processorsByKey = new ConcurrentHashMap<>();

    /**
     * Cache
     * Key是组合键
     * 表现为： key - [ 处理者名称，消息列表]
     */
    public Map<String, Map<String, List<UiPayload>>> pendingPayloads = new ConcurrentHashMap<>();
    /**
     * Global processors: each one receives every dispatched payload whatever its target or type,
     * on top of any keyed delivery; the list is synchronized because the global register and
     * unregister methods do not lock this instance.
     */
    public List<UiMsgProcessorInterface> allProcessors = Collections.synchronizedList(new ArrayList<>(16));

    /**
     * Bound to the main looper, so a message queued by sendToHandler is dispatched on the main
     * thread and processors with isUiLoop true run there inline.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ClassUtil.castToOptional(msg.obj, VoiceKitMessage.class)
                    .ifPresent(message -> {
                        KitUiMessageDispatcher.this.dispatchMessage((VoiceKitMessage) message);
                    });
        }
    };

    /**
     * UI-loop processors, the interface default, run inline on the calling thread; the others are
     * queued on the shared single-thread pool, so their process must not assume the main thread.
     */
    public final void dispatchToProcessor(UiMsgProcessorInterface umpi, String msgType, UiPayload payload) {
        if (umpi.isUiLoop()) {
            umpi.process(msgType, payload);
        } else {
            PlatformAppMgr.Tools.singleThreadPool.execute(() -> umpi.process(msgType, payload), "processMsg");
        }
    }

    /**
     * unregisterProcessor
     *
     * @param umpi umpi
     */
    public synchronized void unregisterProcessor(UiMsgProcessorInterface umpi) {
        // Unregisters every key of the processor and also drops its pending lists, so payloads for
        // those keys stop being held for it.
        removeProcessor(umpi, true);
    }

    /**
     * unregisterGlobalProcessor
     *
     * @param umpi umpi
     */
    public void unregisterGlobalProcessor(UiMsgProcessorInterface umpi) {
        VaLog.d("KitUiMessageDispatcher", "unRegisterAllMsgProcessor");
        if (umpi == null) {
            return;
        }
        // Only the global list is touched; keyed registrations of the same processor stay in
        // place.
        allProcessors.remove(umpi);
    }

    /**
     * unregisterProcessorWithCache
     *
     * @param umpi umpi
     */
    public synchronized void unregisterProcessorWithCache(UiMsgProcessorInterface umpi) {
        // Unregisters, then for each type whose flag is true opens an empty pending list under the
        // processor's name, so payloads arriving meanwhile can be replayed when it registers
        // again.
        removeProcessor(umpi, false);
    }

    public final void dispatchMessage(VoiceKitMessage message) {
        // Only the first directive is read, so the directive list must hold at least one element.
        HeaderPayload headerPayload = (HeaderPayload) message.getDirectives().get(0);
        if (headerPayload == null) {
            return;
        }
        String msgType = headerPayload.getHeader().getName();
        if (TextUtils.isEmpty(msgType)) {
            VaLog.w("KitUiMessageDispatcher", "msgType is empty");
            return;
        }

        if (!(headerPayload.getPayload() instanceof UiPayload)) {
            VaLog.w("KitUiMessageDispatcher", "error ui payload type");
            return;
        }
        UiPayload uiPayload = (UiPayload) headerPayload.getPayload();
        // 上传前端session
        if (UiMessageType.SYS_FLOW_STATE.getName().equals(msgType)) {
            // A flow-state message also records its session and publishes its interaction and
            // dialog ids as shared report data.
            reportSession(message.getSession());
        }

        if (!silentMsgTypes.contains(msgType)) {
            VaLog.d("KitUiMessageDispatcher", "process msgType: {}", msgType);
        }

        // 悬浮卡片延迟上报
        if (TextUtils.equals(UiMessageType.CARD_DISPLAY.getName(), msgType)) {
            DelayReporter.getInstance().recordSession(message.getSession());
            // Card-display payloads are additionally posted to the voice UI unit on the message
            // bus, independent of the keyed dispatch below.
            VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                    new VaMessage(VaEvent.FLOAT_CARD_DISPLAY, uiPayload));
        }

        // 通过UiPayload把interactionId往下游传递
        attachInteractionId(message, uiPayload);

        // 组合消息KEY
        String msgKey = buildKey(uiPayload.getTarget(), msgType);
        // 按找事先注册的进行响应处理，如果请求此消息类型的进行消息分发
        List<UiMsgProcessorInterface> processors;
        // Copy under the lock because registration mutates these lists; iterating the snapshot
        // lets a processor register or unregister from inside process without disturbing this
        // round.
        synchronized (this) {
            processors = new ArrayList<>(
                    processorsByKey.getOrDefault(msgKey, Collections.emptyList()));
        }
        if (processors.isEmpty()) {
            VaLog.d("KitUiMessageDispatcher", "no processors: {}", msgKey);
            synchronized (this) {
                // With no keyed processor, the payload is kept only for processors that opened a
                // pending list for this key; otherwise keyed delivery simply skips it.
                cachePayload(msgKey, uiPayload);
            }
        } else {
            for (UiMsgProcessorInterface processor:processors) {
                dispatchToProcessor(processor, msgType, uiPayload);
            }
        }
        // Global processors get every payload, including ones that were just cached instead of
        // delivered.
        allProcessors.forEach(processor -> dispatchToProcessor(processor, msgType, uiPayload));
    }

    /**
     * 把消息发送到主线程处理
     *
     * @param message voiceKitMessage
     */
    public synchronized void sendToHandler(VoiceKitMessage message) {
        // 通知处理消息
        handler.obtainMessage(0, message).sendToTarget();
    }

    /**
     * registerProcessor，注册消息处理者
     *
     * @param processor processor
     */
    public synchronized void registerProcessor(UiMsgProcessorInterface processor) {
        if (processor == null) {
            return;
        }
        String processorName = processor.getName();
        String target = processor.getTarget();
        Map<UiMessageType, Boolean> acceptMsgTypes = processor.getAcceptMsgTypes();
        // One key per accepted type, so a processor accepting types A and B under target t is
        // added to the lists for t:A and t:B.
        for (Map.Entry<UiMessageType, Boolean> entry : acceptMsgTypes.entrySet()) {
            String messageType = entry.getKey().getName();
            String msgKey = buildKey(target, messageType);
            List<UiMsgProcessorInterface> entries = processorsByKey.get(msgKey);
            if (entries == null) {
                entries = new LinkedList<>();
            }
            // A second registration of an equal processor under a key is logged and ignored, so
            // that key never calls it twice for one payload.
            if (!entries.contains(processor)) {
                entries.add(processor);
                processorsByKey.put(msgKey, entries);
                VaLog.d("KitUiMessageDispatcher", "{} register msg processor: {}", msgKey, processorName);
            } else {
                VaLog.e("KitUiMessageDispatcher", msgKey + " contain process: " + processorName);
            }
            // A true flag asks for cached payloads. Those held under this processor's name are
            // delivered directly through process on the calling thread, without consulting
            // isUiLoop. Then every list under the key is emptied, including lists that other
            // processors are waiting on.
            if (entry.getValue()) {
                replayCached(msgKey, processor);
                clearCacheForKey(msgKey);
            }
        }
    }

    /**
     * Returns the type part of a key made by buildKey: platform:X gives X, but a target containing
     * a colon, such as a:b:X, splits into three parts and yields an empty string.
     */
    public final String parseKeyType(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String[] parts = key.split(":");
        if (parts.length == 2) {
            return parts[1];
        }
        return "";
    }

    // interactionId放到uiPayload中向业务推送
    public final void attachInteractionId(VoiceKitMessage apiKitMessage, UiPayload uiPayload) {
        // The payload is changed in place, so every processor and any cache list holding this
        // payload sees the same intent.
        Intent intent = uiPayload.getIntent();
        if (null == intent) {
            intent = new Intent();
        }

        Session session = apiKitMessage.getSession();
        // Without a session nothing is attached, and an intent created just above is not set on
        // the payload.
        if (session == null) {
            VaLog.e("KitUiMessageDispatcher", "session is null");
            return;
        }
        intent.putExtra("interactionId", session.getInteractionId());
        uiPayload.setIntent(intent);
    }

    /**
     * 创建复合KEY （跳转:设置）
     */
    public final String buildKey(String target, String type) {
        // An empty or null target maps to platform, so processors keeping the default empty
        // getTarget share keys like platform:X with payloads that carry no target.
        String finalTarget = TextUtils.isEmpty(target) ? "platform" : target;
        return String.format(Locale.ROOT, keyFormat, finalTarget, type);
    }

    public final void reportSession(Session session) {
        if (session == null) {
            VaLog.e("KitUiMessageDispatcher", "session is null");
            return;
        }
        DelayReporter.getInstance().recordSession(session);
        OperationReportAbility.getInstance().putSharedData("interaction",
            String.valueOf(session.getInteractionId()));
        OperationReportAbility.getInstance().putSharedData("dialog",
            String.valueOf(session.getDialogId()));
    }

    /**
     * registerAllMsgProcessor 注册全量消息
     *
     * @param processor UiMsgProcessorInterface
     */
    public void registerGlobalProcessor(UiMsgProcessorInterface processor) {
        VaLog.d("KitUiMessageDispatcher", "registerAllMsgProcessor");
        if (processor == null) {
            return;
        }
        // No duplicate check: adding the same processor twice makes it receive each payload twice.
        allProcessors.add(processor);
    }

    public final void removeProcessor(UiMsgProcessorInterface processor, boolean isClear) {
        // Without accept types there are no keys to remove from, so the call only logs.
        if (processor == null || processor.getAcceptMsgTypes() == null) {
            VaLog.w("KitUiMessageDispatcher", "unRegisterMsgProcessor processor is null or msg types is null");
            return;
        }
        String processorName = processor.getName();
        String target = processor.getTarget();
        Map<UiMessageType, Boolean> acceptMsgTypes = processor.getAcceptMsgTypes();
        for (Map.Entry<UiMessageType, Boolean> entry : acceptMsgTypes.entrySet()) {
            String messageType = entry.getKey().getName();
            String msgKey = buildKey(target, messageType);
            List<UiMsgProcessorInterface> entries = processorsByKey.get(msgKey);
            if (entries != null) {
                entries.remove(processor);
            }
            VaLog.d("KitUiMessageDispatcher", "{} unregister msg processor: {}", msgKey, processorName);
            // isClear drops this processor's pending list; otherwise a true flag opens one through
            // enableMsgCache.
            if (isClear) {
                if (pendingPayloads.get(msgKey) != null) {
                    pendingPayloads.get(msgKey).remove(processorName);
                }
            } else if (entry.getValue()) {
                enableMsgCache(target, entry.getKey(), processorName);
            }
        }
    }

    /**
     * Delivers one processor's held payloads for a key in arrival order, then removes that
     * processor's list. This also ends caching for it under that key until enableMsgCache opens a
     * new list.
     */
    public final void replayCached(String key, UiMsgProcessorInterface recvMsgProcessor) {
        String name = recvMsgProcessor.getName();
        Map<String, List<UiPayload>> uuidToPayloads = pendingPayloads.get(key);
        if (uuidToPayloads == null) {
            return;
        }
        List<UiPayload> payloads = uuidToPayloads.get(name);
        if (payloads == null) {
            return;
        }

        // 拷贝出来再发送
        List<UiPayload> pendingPayloads = new ArrayList<>(uuidToPayloads.getOrDefault(name, Collections.emptyList()));
        for (UiPayload payload : pendingPayloads) {
            // The type passed to process is recovered from the key, not stored with each payload.
            recvMsgProcessor.process(parseKeyType(key), payload);
        }
        // 清理缓存
        uuidToPayloads.remove(name);
    }

    /**
     * enableMsgCache
     *
     * @param target target
     * @param type type
     * @param tag tag
     */
    public void enableMsgCache(String target, UiMessageType type, String tag) {
        if (type == null) {
            return;
        }
        String msgKey = buildKey(target, type.getName());
        // 如果消息处理者已经存在，就不再需要加入累积消息队列
        if (hasProcessor(msgKey, tag)) {
            VaLog.i("KitUiMessageDispatcher", "msg processor " + tag + " has exists, don't need msg cache list");
            return;
        }

        Map<String, List<UiPayload>> payloadByProcessor = pendingPayloads.get(msgKey);
        if (payloadByProcessor == null) {
            payloadByProcessor = new HashMap<>();
        }
        // An existing list is kept, so payloads already held survive a repeated enable.
        if (payloadByProcessor.get(tag) == null) {
            payloadByProcessor.put(tag, new ArrayList<>());
        }
        pendingPayloads.put(msgKey, payloadByProcessor);
    }

    /**
     * Appends the same payload object to every open list under the key. A list already holding
     * cacheLimit (100) entries ignores it, so when a 101st payload arrives the oldest 100 are kept
     * and the new one is lost.
     */
    public final void cachePayload(String key, UiPayload payload) {
        Map<String, List<UiPayload>> cacheMsg = pendingPayloads.get(key);
        if (cacheMsg == null) {
            return;
        }
        for (Map.Entry<String, List<UiPayload>> entry : cacheMsg.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (entry.getValue().size() < cacheLimit) {
                entry.getValue().add(payload);
                VaLog.d("KitUiMessageDispatcher", "cache msg {} - {}", key, entry.getKey());
            }
        }
    }

    /**
     * Empties the lists but keeps them, so the key stays enabled and later payloads are still
     * cached for each listed processor.
     */
    public final void clearCacheForKey(String key) {
        Map<String, List<UiPayload>> cacheMsg = pendingPayloads.get(key);
        if (cacheMsg == null) {
            return;
        }
        for (Map.Entry<String, List<UiPayload>> entry : cacheMsg.entrySet()) {
            List<UiPayload> values = entry.getValue();
            values.clear();
            VaLog.d("KitUiMessageDispatcher", "clear msg cache {}-{}", key, entry.getKey());
        }
    }

    /**
     * clearAll
     */
    public void clearAll() {
        // Removes all keyed and global processors and every pending list, which also disables
        // caching until enableMsgCache is called again.
        pendingPayloads.clear();
        processorsByKey.clear();
        allProcessors.clear();
    }

    /**
     * clearMsgCache
     *
     * @param target target
     * @param messageType messageType
     */
    public void clearMsgCache(String target, UiMessageType messageType) {
        // messageType must be non-null.
        clearCacheForKey(buildKey(target, messageType.getName()));
    }

    /**
     * Compares by getName, so two distinct processor objects with the same name count as the same.
     */
    public final boolean hasProcessor(String key, String processorName) {
        List<UiMsgProcessorInterface> processors = processorsByKey.get(key);
        if (processors == null) {
            return false;
        }
        for (UiMsgProcessorInterface processor : processors) {
            if (TextUtils.equals(processor.getName(), processorName)) {
                return true;
            }
        }
        return false;
    }
}
