/*
 * Gson-mapped directive of a real-time result. Only the payload is readable; the header is parsed
 * but has no getter.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 实时识别结果实体-可通过此识别结果是否为最终结果
 *
 */

public class Directives {
    @SerializedName("header")
    private HeaderContent header;

    @SerializedName("payload")
    private DirectivePayload payload;

    public DirectivePayload getPayload() {
        return payload;
    }
}
