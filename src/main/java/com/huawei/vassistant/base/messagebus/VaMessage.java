/*
 * Carries one event through the bus. Each message has a Header stamped at construction with the
 * current session, dialog and front-agent ids, an immutable payload, and routing fields that the
 * dispatcher fills in. The payload accessors all narrow the payload to a requested type through
 * ClassUtil.castToOptional. reply builds a new message with sendType 1 and either hands it to the
 * callback set by a synchronous ask or posts it back to caller, where dispatch routes it to
 * processResponse and onResponse.
 */
package com.huawei.vassistant.base.messagebus;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;
import java.util.function.Consumer;

public class VaMessage {
    /**
     * Shared instance that getEmpty returns and that askMessage and sendForResult hand back when
     * there is no unit or no reply, so every such result is the same object with the same header.
     */
    public static final VaMessage EMPTY = new VaMessage(VaEvent.NONE);

    public final Header header = new Header();

    // 0: normal message, 1: reply
    public int sendType = 0;

    /**
     * Set by VaMessageStub to the receiving unit's name just before the unit processes the
     * message.
     */
    public VaUnitNameInterface target;

    /**
     * When true and no listener accepts the message on dispatch, the stub keeps it for redelivery
     * once a listener registers.
     */
    public boolean sticky;

    /**
     * sendForResult sets this to capture a reply; when it is non-null, reply calls it directly on
     * the replying thread instead of posting.
     */
    public Consumer<VaMessage> callback;

    public final Object payload;

    /**
     * Destination for reply when there is no callback; if it is null, post logs an error and the
     * reply is dropped.
     */
    public VaUnitNameInterface caller;

    public VaMessage(VaEventInterface event) {
        this(event, null);
    }

    public static VaMessage getEmpty() {
        return EMPTY;
    }

    public String getAgentId() {
        return header.getAgentId();
    }

    public Object getPayload() {
        return payload;
    }

    public <T> T getPayloadOrDefault(Class<T> type, T def) {
        return ClassUtil.castToOptional(payload, type).orElse(def);
    }

    public <T> Optional<T> findPayload(Class<T> type) {
        return ClassUtil.castToOptional(payload, type);
    }

    public <T> Optional<T> getPayload(Class<T> type) {
        return findPayload(type);
    }

    public <T> Optional<T> toOptional(Class<T> type) {
        return findPayload(type);
    }

    public <T> T getResult(Class<T> type, T def) {
        return getPayloadOrDefault(type, def);
    }

    public <T> T getValue(Class<T> type, T def) {
        return getPayloadOrDefault(type, def);
    }

    @NonNull
    public VaEventInterface getEvent() {
        return Header.eventOf(header);
    }

    public Header getHeader() {
        return header;
    }

    public int getSendType() {
        return sendType;
    }

    public VaUnitNameInterface getTarget() {
        return target;
    }

    public boolean isSticky() {
        return sticky;
    }

    /**
     * The reply starts with event NONE. On the posted path it copies this message's event, so the
     * caller can tell which request is being answered, while the callback path receives it with
     * NONE.
     */
    public void reply(Object payload) {
        VaMessage message = new VaMessage(VaEvent.NONE, payload);
        message.sendType = 1;
        if (callback != null) {
            callback.accept(message);
        } else {
            Header.assignEvent(message.getHeader(), getEvent());
            VaUnitManager.getInstance().post(caller, message);
        }
    }

    public void setCallback(Consumer<VaMessage> callback) {
        this.callback = callback;
    }

    public VaMessage setAgentId(String agentId) {
        getHeader().setAgentId(agentId);
        return this;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setTarget(VaUnitNameInterface target) {
        this.target = target;
    }

    @Override
    public String toString() {
        return "VaMessage{" +
                "header=" + header +
                ", sendType=" + sendType +
                ", target=" + target +
                ", caller=" + caller +
                ", callback=" + callback +
                '}';
    }

    public VaMessage(VaEventInterface event, Object payload) {
        this(event, payload, null);
    }

    /**
     * A null event leaves the header at NONE from the Header initializer, because assignEvent is
     * skipped. The agent id set here belongs to the front agent at construction time, not at
     * dispatch time.
     */
    public VaMessage(VaEventInterface event, Object payload, VaUnitNameInterface caller) {
        if (event != null) {
            Header.assignEvent(header, event);
        }
        header.setSessionId(BusinessSession.getSessionId());
        header.setDialogId(BusinessDialog.getDialogId());
        header.setDialogType(BusinessDialog.getInteractionId());
        header.setAgentId(BusinessSession.getFrontAgent().getId());
        this.payload = payload;
        this.caller = caller;
    }

    public static class Header {
        public String sessionId;

        public String agentId;

        public long dialogId;

        public int dialogType;

        public VaEventInterface event;

        public long timestamp;

        public static VaEventInterface eventOf(Header header) {
            return header.event;
        }

        public static void assignEvent(Header header, VaEventInterface event) {
            header.setEvent(event);
        }

        public String getAgentId() {
            String id = agentId;
            // An empty stored id falls back to the current front agent's id on each call without
            // being written back, and stays empty or null when there is no front agent.
            if (TextUtils.isEmpty(id)) {
                VaLog.i("VaMessage", "getAgentId is empty, use front agentId");
                if (BusinessSession.getFrontAgent() != null) {
                    id = BusinessSession.getFrontAgent().getId();
                }
            }
            return id;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getDialogType() {
            return dialogType;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setAgentId(String agentId) {
            this.agentId = agentId;
        }

        public void setDialogId(long dialogId) {
            this.dialogId = dialogId;
        }

        public final void setEvent(VaEventInterface event) {
            this.event = event;
        }

        public void setDialogType(int dialogType) {
            this.dialogType = dialogType;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        {
            // Runs before any constructor body, so every Header starts with event NONE and a
            // creation timestamp in epoch milliseconds.
            event = VaEvent.NONE;
            timestamp = System.currentTimeMillis();
        }
    }
}
