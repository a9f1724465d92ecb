/*
 * Carries one bus message: a header with the event type and creation time, a final content object,
 * routing fields set along the way, an optional callback and a mode that marks replies. reply
 * builds the answer message and either hands it to the callback, as askMessage arranges, or posts
 * it back to the caller unit.
 */
package com.huawei.vassistant.phonebase.messagebus;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.phonebase.messagebus.event.VaEventInterface;

import java.util.Optional;

public class VaMessage {
    /**
     * One shared instance, returned by empty() and used as the fallback result of asks that find
     * no unit or get no reply.
     */
    public static final VaMessage EMPTY = new VaMessage(VaEvent.NONE);
    public final Header header = new Header();
    public final Object content;
    public VaUnitName target;
    public VaUnitName caller;
    public VaMsgCallback callback;
    // 0 为普通消息，1 为回复消息
    public int mode = 0;

    public VaMessage(VaEventInterface event) {
        this(event, null);
    }

    public VaMessage(VaEventInterface event, Object content) {
        this(event, content, null);
    }

    public VaMessage(VaEventInterface event, Object content, VaUnitName caller) {
        // A null event leaves the header at its default NONE.
        if (event != null) {
            Header.setEvent(header, event);
        }
        this.content = content;
        this.caller = caller;
    }

    public static VaMessage empty() {
        return EMPTY;
    }

    public Object getContent() {
        return content;
    }

    public <T> Optional<T> findContent(Class<T> clazz) {
        return ClassUtil.castToOptional(content, clazz);
    }

    /**
     * Maps the stored event through VaEvent.findEvent, so an event interface whose type names no
     * VaEvent constant reads as NONE; getEventType returns the raw value.
     */
    @NonNull
    public VaEvent getEvent() {
        return header.getVaEvent();
    }

    @NonNull
    public VaEventInterface getEventType() {
        return Header.getEvent(header);
    }

    public Header getHeader() {
        return header;
    }

    public void setTarget(VaUnitName target) {
        this.target = target;
    }

    public int getMode() {
        return mode;
    }

    public <T> T getContentAs(Class<T> clazz, T def) {
        return ClassUtil.castToOptional(content, clazz).orElse(def);
    }

    public void setCallback(VaMsgCallback callback) {
        this.callback = callback;
    }

    public void reply(Object result) {
        VaMessage message = new VaMessage(VaEvent.NONE, result);
        message.mode = 1;
        // With a callback, the reply is delivered synchronously on the current thread. Otherwise
        // it takes the original event type and is posted to caller, and a null caller means the
        // manager logs an error and drops it.
        if (this.callback != null) {
            this.callback.onResult(message);
        } else {
            Header.setEvent(message.getHeader(), getEventType());
            VaUnitManager.getInstance().postMessage(caller, message);
        }
    }

    @Override
    public String toString() {
        return "VaMessage{" + "type=" + header.getVaEvent() + ", target=" + target + ", caller=" + caller + ", callback=" + callback
            + '}';
    }

    public static class Header extends Session {
        public VaEventInterface event = VaEvent.NONE;
        public long timestamp = System.currentTimeMillis();

        private Header() {
        }

        public static void setEvent(Header header, VaEventInterface event) {
            header.setEventType(event);
        }

        public static VaEventInterface getEvent(Header header) {
            return header.event;
        }

        public VaEvent getVaEvent() {
            return VaEvent.findEvent(event.type());
        }

        public final void setEventType(VaEventInterface event) {
            this.event = event;
        }
    }
}
