/* Stand-in for the phone maker's framework extension AuthAttributes (com.huawei.coauth.pool.helper); no registry serves it. Collects attributes and writes them as type-length-value bytes under "msgData". */
package com.huawei.coauth.pool.helper;

import android.os.Bundle;

import com.huawei.coauth.pool.types.AuthAttributeType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.function.UnaryOperator;

public class AuthAttributes {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final UnaryOperator<byte[]> encoder;

    private AuthAttributes(UnaryOperator<byte[]> encoder) {
        this.encoder = encoder;
    }

    public static AuthAttributes create(UnaryOperator<byte[]> encoder) {
        return new AuthAttributes(encoder);
    }

    public void setIntArrayValue(AuthAttributeType type, int[] values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        for (int value : values) {
            buffer.putInt(value);
        }
        setByteArrayValue(type, buffer.array());
    }

    public void setByteArrayValue(AuthAttributeType type, byte[] value) {
        byte[] head = ByteBuffer.allocate(8).putInt(type.getValue()).putInt(value.length).array();
        out.write(head, 0, head.length);
        out.write(value, 0, value.length);
    }

    public Bundle setTlvtoBundle() {
        Bundle bundle = new Bundle();
        bundle.putByteArray("msgData", encoder.apply(out.toByteArray()));
        return bundle;
    }
}
