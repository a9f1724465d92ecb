package com.huawei.tts.voiceclone.utils;

import org.apache.commons.fileupload.MultipartStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 云侧multipart应答的读取流，可把当前分段的内容作为输入流取出
 */
public class AsMultipartStream extends MultipartStream {
    public AsMultipartStream(InputStream input, byte[] boundary, int bufSize) {
        super(input, boundary, bufSize, null);
    }

    /**
     * 读出当前分段的全部内容
     *
     * @return 分段内容的输入流
     * @throws IOException 读取失败
     */
    public InputStream newInputStream() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        readBodyData(outputStream);
        return new ByteArrayInputStream(outputStream.toByteArray());
    }
}
