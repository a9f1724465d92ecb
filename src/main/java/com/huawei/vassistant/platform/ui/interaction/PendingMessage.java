/*
 * Holds one queued assistant message with an integer type code and creation time, and its toString
 * prints the content's type name from MessageSparse rather than the full message.
 */
package com.huawei.vassistant.platform.ui.interaction;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;

public class PendingMessage {
    public int msgType;

    public long createTime;

    public AssistantMessage<?> content;

    @Override
    public String toString() {
        return "PendingMessage{" + "createTime=" + createTime + ", content="
            + MessageSparse.getName(content.getType()) + ", msgType=" + msgType + '}';
    }
}
